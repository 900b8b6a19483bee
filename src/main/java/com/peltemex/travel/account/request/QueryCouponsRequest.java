/*
 * Builds the coupon list from the response. onElement opens a new CouponModel at each
 * <coupons><coupon> element and adds it to the list at once. parseText then fills that current
 * coupon from each child's text by tag name, so every field lands on the coupon opened most
 * recently.
 */
package com.peltemex.travel.account.request;

import com.peltemex.travel.account.model.ProtocolData_3070;
import com.peltemex.travel.model.BaseModel;
import com.peltemex.travel.model.CouponModel;
import com.peltemex.travel.parser.BaseParser;

import java.util.ArrayList;

/**
 * Reads the account's coupons, one CouponModel per <coupons><coupon> element.
 */
public class QueryCouponsRequest extends BaseParser {
	private ProtocolData_3070 result = new ProtocolData_3070();
	private CouponModel coupon;

	@Override
	protected void parseText(String path, String name, String text) {
		super.parseText(path, name, text);
		// Skips text outside a coupon's children and text that comes before any coupon was opened;
		// child names not listed below match no branch and are dropped.
		if (!path.startsWith("<res><bd><coupons><coupon><") || coupon == null) {
			return;
		}
		if ("id".equals(name)) {
			coupon.id = text;
		} else if ("name".equals(name)) {
			coupon.name = text;
		} else if ("subname".equals(name)) {
			coupon.subname = text;
		} else if ("price".equals(name)) {
			coupon.price = text;
		} else if ("expire".equals(name)) {
			coupon.expire = text;
		} else if ("tip".equals(name)) {
			coupon.tip = text;
		} else if ("status".equals(name)) {
			coupon.status = text;
		} else if ("instruction".equals(name)) {
			coupon.instruction = text;
		} else if ("orderid".equals(name)) {
			coupon.orderId = text;
		}
	}

	@Override
	protected void onElement(String path, String name, org.xmlpull.v1.XmlPullParser parser) {
		if ("<res><bd><coupons>".equals(path)) {
			// A <coupons> element resets the list, so a later one drops the coupons read before
			// it, and a response with <coupons> but no <coupon> gives an empty list rather than
			// null.
			result.setCoupons(new ArrayList<CouponModel>());
		} else if ("<res><bd><coupons><coupon>".equals(path)) {
			coupon = new CouponModel();
			// Creates the list when a coupon element arrives and no coupons element has set one.
			if (result.getCoupons() == null) {
				result.setCoupons(new ArrayList<CouponModel>());
			}
			result.getCoupons().add(coupon);
		}
	}

	@Override
	public BaseModel toModel() {
		return result;
	}
}
