/*
 * Binds a list of Coupons to the rows of a coupon picker and marks the row that matches the coupon
 * passed to setSelectedCoupon. Rows are recycled through a ViewHolder stored in the view tag, so
 * getView resets every text, visibility and image each time it binds a row. A coupon with no code
 * stands for using no coupon. Disabled coupons are dimmed and made non-clickable through
 * isEnabled.
 */
package com.peltemex.hbgj.pay;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltemex.hbgj.utility.ViewUtils2;
import com.peltemex.travel.R;

public class CouponAdapter extends GroupBaseAdapter<Coupons> {
	
	/**
	 * Null means no row is checked; a selected coupon with an empty code checks the row that has
	 * no code.
	 */
	private Coupons selectedCoupon;
	
	private Context context;

	public CouponAdapter(Context context) {
		super(context);
		this.context = context;
	}
	
	public void setSelectedCoupon(Coupons coupon){
		selectedCoupon = coupon;
	}
	
	/**
	 * True only when the selection has a non-empty code, so choosing the codeless row counts as no
	 * coupon.
	 */
	public boolean hasValidSelection(){
		return null != selectedCoupon && !TextUtils.isEmpty(selectedCoupon.getCode());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		View rowView = convertView;
		
		ViewHolder viewHolder = null;
		if(rowView == null){
			rowView = LayoutInflater.from(context).inflate(R.layout.order_pay_coupons_list_item, null);
			viewHolder = new ViewHolder();
			
			viewHolder.contentLayout = rowView.findViewById(R.id.lay_content);
			viewHolder.titleText = (TextView)rowView.findViewById(R.id.tv_name);
			viewHolder.checkIcon = (ImageView)rowView.findViewById(R.id.iv_check);
			viewHolder.priceText = (TextView) rowView.findViewById(R.id.tv_price);
			viewHolder.expireText = (TextView) rowView.findViewById(R.id.tv_expire);
			viewHolder.descText = (TextView) rowView.findViewById(R.id.tv_desc);
			viewHolder.statusView = rowView.findViewById(R.id.tv_status);
			
			rowView.setTag(viewHolder);
		}else{
			
			viewHolder = (ViewHolder)rowView.getTag();
		}
		
		Coupons coupon = (Coupons) getItem(position);
		
		// 两者都没有券码时视为选中"不使用优惠券"
		boolean checked = false;
		// Example: a selected code "A1" checks only the row whose code is "A1"; a selected coupon
		// with an empty code checks every row whose code is also empty.
		if(null != selectedCoupon){
			if(!TextUtils.isEmpty(selectedCoupon.getCode()) && !TextUtils.isEmpty(coupon.getCode())
					&& selectedCoupon.getCode().equals(coupon.getCode()))
				checked = true;
			else if(TextUtils.isEmpty(selectedCoupon.getCode()) && TextUtils.isEmpty(coupon.getCode()))
				checked = true;
			else
				checked = false;
		}
		
		// Disabled rows hide the check icon and show the status view, but the checked branch below
		// makes the icon visible again, so a selected disabled coupon still shows its mark.
		if(coupon.isEnabled()){
			ViewUtils2.enableView(viewHolder.contentLayout);
			viewHolder.statusView.setVisibility(View.GONE);
			viewHolder.checkIcon.setVisibility(View.VISIBLE);
		}else{
			ViewUtils2.dimDisabledView(viewHolder.contentLayout);
			viewHolder.statusView.setVisibility(View.VISIBLE);
			viewHolder.checkIcon.setVisibility(View.GONE);
		}
		viewHolder.titleText.setText(coupon.getName());

		// getType supplies the amount, which is formatted through the coupon_amount string; an
		// empty value hides the price line.
		String price = coupon.getType();
		if(!TextUtils.isEmpty(price)){
			viewHolder.priceText.setText(context.getString(R.string.coupon_amount, price));
			viewHolder.priceText.setVisibility(View.VISIBLE);
		}else{
			viewHolder.priceText.setVisibility(View.GONE);
		}
		
		String desc = coupon.getScope();
		if(!TextUtils.isEmpty(desc)){
			viewHolder.descText.setText(desc);
			viewHolder.descText.setVisibility(View.VISIBLE);
		}else{
			viewHolder.descText.setVisibility(View.GONE);
		}
		
		if(checked){
			viewHolder.checkIcon.setVisibility(View.VISIBLE);
			
			viewHolder.checkIcon.setImageResource(R.drawable.discovery_city_check);
		}else{
			viewHolder.checkIcon.setImageResource(R.drawable.weixuanzhong);
		}
		
		String expire = coupon.getExpireTime();
		if(!TextUtils.isEmpty(expire)){
			viewHolder.expireText.setText(expire);
			viewHolder.expireText.setVisibility(View.VISIBLE);
		}else
			viewHolder.expireText.setVisibility(View.GONE);
		return rowView;
	}
	
	/**
	 * Tells the list that disabled coupons cannot be clicked, which matches the dimmed look that
	 * getView gives them.
	 */
	@Override
	public boolean isEnabled(int position) {
		Coupons coupon = (Coupons) getItem(position);
		return coupon.isEnabled();
	}
	
	class ViewHolder{
		TextView titleText;
		TextView priceText;
		TextView descText;
		ImageView checkIcon;
		View statusView;
		View contentLayout;
		TextView expireText;
	}
}
