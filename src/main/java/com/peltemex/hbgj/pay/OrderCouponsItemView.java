/*
 * Lets the pay item view carry a Coupons value and a coupon click listener; both are only stored
 * here and read back through the getter, and the listener interface declares no methods of its
 * own.
 */
package com.peltemex.hbgj.pay;

import android.content.Context;
import android.util.AttributeSet;

public class OrderCouponsItemView extends OrderPayItemView {
    private Coupons coupons;
    private OnCouponItemClickListener couponItemClickListener;

    public OrderCouponsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Coupons getCoupons() {
        return coupons;
    }

    public void setCoupons(Coupons coupons) {
        this.coupons = coupons;
    }
    
    public void setOnCouponItemClickListener(OnCouponItemClickListener listener){
        this.couponItemClickListener = listener;
    }

    public static interface OnCouponItemClickListener {
        
    }
}
