/*
 * Parses a seller's order list on three nested levels. Each <res><bd><orderGroups><group> becomes
 * an OrderGroupItem through OrderGroupParser. That parser reads the group's name, id, finish flag
 * and reserve field, and turns each <orderList><order> into an OrderItem through OrderParser. Each
 * nested parser matches paths relative to its own element and returns its one model object from
 * toModel. Lists are created on first use, so a group or list with no entries stays null.
 */
package com.peltemex.travel.parser;

import com.peltemex.travel.model.BaseModel;
import com.peltemex.travel.model.SellerOrderListModel;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SellerOrderListParser extends BaseParser {

	private SellerOrderListModel sellerOrderList = new SellerOrderListModel();

	public SellerOrderListModel getSellerOrderList() {
		return this.sellerOrderList;
	}

	@Override
	protected void parseElement(String path, String name, XmlPullParser parser)
			throws XmlPullParserException, IOException, Exception {
		super.parseElement(path, name, parser);
		// String.equals is case-sensitive, so the mixed-case orderGroups tag must match exactly.
		if ("<res><bd><orderGroups><group>".equals(path)) {
			if (sellerOrderList.getOrderGrouplist() == null) {
				sellerOrderList
						.setOrderGrouplist(new ArrayList<>());
			}
			sellerOrderList.getOrderGrouplist().add(
					(SellerOrderListModel.OrderGroupItem) new OrderGroupParser().parse(parser));
		}
	}

	@Override
	public BaseModel toModel() {
		return getSellerOrderList();
	}

	/**
	 * Reads one group. Its <name> and <id> belong to the group, separate from the order names and
	 * ids that OrderParser reads one level deeper.
	 */
	private static class OrderGroupParser extends BaseParser {

		private SellerOrderListModel.OrderGroupItem orderGroup = new SellerOrderListModel.OrderGroupItem();

		public SellerOrderListModel.OrderGroupItem getOrderGroup() {
			return this.orderGroup;
		}

		@Override
		protected void parseText(String path, String name, String text) {
			super.parseText(path, name, text);
			if ("<name>".equals(path)) {
				orderGroup.setGroupName(text);
			} else if ("<isfinish>".equals(path)) {
				orderGroup.setIsFinish(text);
			} else if ("<reservefield>".equals(path)) {
				orderGroup.setReserveField(text);
			} else if ("<id>".equals(path)) {
				orderGroup.setGroupId(text);
			}
		}

		@Override
		protected void parseElement(String path, String name,
				XmlPullParser parser) throws XmlPullParserException,
				IOException, Exception {
			super.parseElement(path, name, parser);
			// The mixed-case orderList must also match exactly for orders to be collected.
			if ("<orderList><order>".equals(path)) {
				if (orderGroup.getGroupOrderList() == null) {
					orderGroup
							.setGroupOrderList(new ArrayList<>());
				}
				orderGroup.getGroupOrderList().add(
						(SellerOrderListModel.OrderItem) new OrderParser().parse(parser));
			}
		}

		@Override
		public BaseModel toModel() {
			return getOrderGroup();
		}

		/**
		 * Maps one order. Buyer fields come from the nested <user> block by path, so no separate
		 * user parser is used, and the base parseText is not called.
		 */
		private static class OrderParser extends BaseParser {

			private SellerOrderListModel.OrderItem orderItem = new SellerOrderListModel.OrderItem();

			public SellerOrderListModel.OrderItem getOrderItem() {
				return orderItem;
			}

			@Override
			protected void parseText(String path, String name, String text) {
				if ("<orderid>".equals(path)) {
					orderItem.setId(text);
				} else if ("<name>".equals(path)) {
					orderItem.setName(text);
				} else if ("<img>".equals(path)) {
					orderItem.setImgUrl(text);
				} else if ("<activitydate>".equals(path)) {
					// The activity date and time fill the order's start date and start time, and
					// <totalprice> fills the total amount.
					orderItem.setStartDate(text);
				} else if ("<activitytime>".equals(path)) {
					orderItem.setStartTime(text);
				} else if ("<sellmode>".equals(path)) {
					orderItem.setSellMode(text);
				} else if ("<totalprice>".equals(path)) {
					orderItem.setTotalAmount(text);
				} else if ("<count>".equals(path)) {
					orderItem.setCount(text);
				} else if ("<status>".equals(path)) {
					orderItem.setStatus(text);
				} else if ("<statusrgb>".equals(path)) {
					orderItem.setStatusColor(text);
				} else if ("<user><name>".equals(path)) {
					orderItem.setUserName(text);
				} else if ("<user><userid>".equals(path)) {
					orderItem.setUserId(text);
				} else if ("<user><photo>".equals(path)) {
					orderItem.setUserIcon(text);
				}
			}

			@Override
			public BaseModel toModel() {
				return getOrderItem();
			}

		}

	}

}
