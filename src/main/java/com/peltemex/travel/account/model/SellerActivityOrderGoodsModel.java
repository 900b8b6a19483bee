/*
 * A serializable holder for one session's goods (date, time and head count) together with that
 * session's order groups, each group listing its orders. Both values are set only through the
 * constructor and returned as the same objects, so changes to the returned list reach this model.
 * Group implements NamedItem so groups can be listed and picked by name.
 */
package com.peltemex.travel.account.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 活动某一场次 (商品) 的日期、时间、人数及其分组的订单
 */
public class SellerActivityOrderGoodsModel implements Serializable {

	private Goods goods;

	private ArrayList<Group> groups;

	public SellerActivityOrderGoodsModel(Goods goods, ArrayList<Group> groups) {
		this.goods = goods;
		this.groups = groups;
	}

	public Goods getGoods() {
		return goods;
	}

	public ArrayList<Group> getGroups() {
		return groups;
	}

	/**
	 * Also the base of SellerActivityOrdersModel.Goods, which adds mode and its own groups.
	 */
	public static class Goods implements Serializable {
		private String activitydate;
		private String activitytime;
		/**
		 * The session's head count, which stays 0 when it is not filled in.
		 */
		private int count;

		public String getActivitydate() {
			return activitydate;
		}

		public String getActivitytime() {
			return activitytime;
		}

		public int getCount() {
			return count;
		}
	}

	/**
	 * msg 为 "1" 时显示分组消息入口
	 */
	@XStreamAlias("group")
	public static class Group implements NamedItem, Serializable {
		private String name;
		/**
		 * The group's own count, separate from the session count in Goods and from each order's
		 * count.
		 */
		private int count;
		private String msg;
		private ArrayList<Order> orderlist;

		@Override
		public String getName() {
			return name;
		}

		public int getCount() {
			return count;
		}

		public String getMsg() {
			return msg;
		}

		public ArrayList<Order> getOrderlist() {
			return orderlist;
		}
	}

	@XStreamAlias("order")
	public static class Order implements Serializable {
		private String orderid;
		private String name;
		/**
		 * The count for this single order.
		 */
		private int count;
		private String status;

		public String getOrderid() {
			return orderid;
		}

		public String getName() {
			return name;
		}

		public int getCount() {
			return count;
		}

		public String getStatus() {
			return status;
		}
	}
}
