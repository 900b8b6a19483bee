/*
 * Shows one coupon passed in the intent under "extra_coupon". The price is displayed with its
 * currency sign moved into a separate icon. The status value picks the status label. For a used
 * coupon, the label also carries the order id as its tag and a right arrow, so tapping it opens
 * that order's detail.
 */
package com.peltemex.travel.account.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.peltemex.travel.R;
import com.peltemex.travel.model.CouponModel;
import com.peltemex.travel.common.base.BaseActivityWrapper;
import com.peltemex.core.view.SmartTextView;
import com.peltemex.utils.ActivityNavigator;
import com.peltemex.core.utils.ConvertUtils;

/**
 * 我的优惠券详情界面
 */
public class AccountCouponDetailActivity extends BaseActivityWrapper implements View.OnClickListener {
	private TextView priceText;
	private SmartTextView titleText;
	private SmartTextView subtitleText;
	private SmartTextView instructionText;
	private SmartTextView expireText;
	private SmartTextView statusText;
	private View priceIcon;

	@Override
	protected void applyStatusBarPadding() {
		setContentView(R.layout.activity_coupon_detail);
		findViewById(R.id.btn_back).setOnClickListener(this);

		priceText = (TextView) findViewById(R.id.txt_price);
		titleText = (SmartTextView) findViewById(R.id.txt_title);
		subtitleText = (SmartTextView) findViewById(R.id.txt_subtitle);
		instructionText = (SmartTextView) findViewById(R.id.txt_instruction);
		expireText = (SmartTextView) findViewById(R.id.txt_expire);
		statusText = (SmartTextView) findViewById(R.id.txt_status);
		statusText.setOnClickListener(this);
		priceIcon = findViewById(R.id.img_price);
	}

	@Override
	protected boolean hasData() {
		final CouponModel coupon = (CouponModel) getIntent().getSerializableExtra("extra_coupon");
		if (coupon == null) {
			return false;
		} else {
			String price = coupon.getPrice();
			// With "¥20" the sign is stripped and the icon stays, showing the icon and "20". With
			// "20" or an empty price the icon is hidden and the text is shown unchanged.
			if (TextUtils.isEmpty(price) || !price.contains("\u00a5")) {
				priceIcon.setVisibility(View.GONE);
			} else {
				price = price.replace("\u00a5", "");
			}
			priceText.setText(price);
			titleText.setText(coupon.getName());
			subtitleText.setText(coupon.getSubname());
			instructionText.setText(coupon.getInstruction());
			expireText.setText(coupon.getExpire());
			// A missing or non-numeric status parses to 0 and shows as unused; values other than 0
			// to 2 leave the status text as the layout set it.
			switch (ConvertUtils.parseIntOrDefault(coupon.getStatus(), 0)) {
				case 0:
					statusText.setText(R.string.coupon_unused);
					break;
				case 1:
					// Only used coupons get the arrow and the order id tag that the click handler
					// relies on.
					statusText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sanjiao_right_xhdpi, 0);
					statusText.setText(R.string.coupon_used);
					statusText.setTag(coupon.getOrderId());
					break;
				case 2:
					statusText.setText(R.string.coupon_outtime);
					break;
			}
			return true;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:
				onBackPressed();
				break;
			case R.id.txt_status:
				// For other statuses the tag is null, isEmpty is then true, and the tap does
				// nothing.
				String orderId = (String) v.getTag();
				if(!TextUtils.isEmpty(orderId)) {
					ActivityNavigator.openOrderDetail(orderId, true);
				}
				break;
		}
	}
}
