/*
 * Wraps a single CouponModel in the coupon field of the response body.
 */
package com.peltemex.travel.model;

/**
 * 优惠券详情 (GetCouponDetail)
 */
public class CouponDetail extends BaseModel {
    public CouponModel coupon;
}
