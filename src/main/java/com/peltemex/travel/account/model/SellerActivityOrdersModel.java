/*
 * The result of one seller-activity orders query: the activity's cover URL, name and online flag,
 * plus its sessions as Goods. Each Goods carries the date, time and count inherited from
 * SellerActivityOrderGoodsModel.Goods, along with a mode and its own order groups, so a session
 * and its groups are read from one element.
 */
package com.peltemex.travel.account.model;

import com.peltemex.travel.model.BaseModel;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.ArrayList;

/**
 * 达人某个活动的封面、名称、上线状态和各场次的订单 (get_seller_orders)
 */
public class SellerActivityOrdersModel extends BaseModel {

	private String url;

	private String name;

	private boolean online;

	private ArrayList<Goods> goodslist;

	public String getUrl() {
		return url;
	}

	public String getName() {
		return name;
	}

	public boolean isOnline() {
		return online;
	}

	public ArrayList<Goods> getGoodslist() {
		return goodslist;
	}

	/**
	 * mode 0 为线上场次, 1 为线下场次
	 */
	@XStreamAlias("goods")
	public static class Goods extends SellerActivityOrderGoodsModel.Goods {
		private int mode;
		/**
		 * Uses the same Group type as SellerActivityOrderGoodsModel, so these groups can be passed
		 * straight to its constructor.
		 */
		private ArrayList<SellerActivityOrderGoodsModel.Group> groups;

		public int getMode() {
			return mode;
		}

		public ArrayList<SellerActivityOrderGoodsModel.Group> getGroups() {
			return groups;
		}
	}
}
