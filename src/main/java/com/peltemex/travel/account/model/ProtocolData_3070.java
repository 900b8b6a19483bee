/*
 * Wraps the coupon list of a response; getCoupons returns the stored list itself, which is null
 * until setCoupons runs.
 */
package com.peltemex.travel.account.model;

import com.peltemex.travel.model.BaseModel;
import com.peltemex.travel.model.CouponModel;

import java.util.ArrayList;

public class ProtocolData_3070 extends BaseModel {
	
	private ArrayList<CouponModel> coupons;
	
	public ArrayList<CouponModel> getCoupons() {
		return coupons;
	}
	
	public void setCoupons(ArrayList<CouponModel> coupons) {
		this.coupons = coupons;
	}
	
}
