/*
 * Shows the payment page for a travel order from two serializable intent extras: the order itself
 * and a payment summary. onCreate binds the views and checks that both extras are present. It then
 * fills in the name, date and price text from the order, and the payment remark, coupons and
 * account-deduction amount from the summary's pay pattern. If either extra is missing, it shows a
 * toast and finishes. Taps on the back image, coupon selector, coupon toggle and deduct checkbox
 * all go to onClick.
 */
package com.peltemex.travel.discovery.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.peltemex.hbgj.model.Group;
import com.peltemex.hbgj.model.CouponsInfo;
import com.peltemex.hbgj.model.PayPattern;
import com.peltemex.hbgj.pay.Coupons;
import com.peltemex.travel.R;
import com.peltemex.travel.common.base.BaseActivity;
import com.peltemex.travel.model.ActivityOrderModel;
import com.peltemex.travel.model.ActivityPriceModel;
import com.peltemex.travel.model.OrderSummaryModel;
import com.peltemex.core.view.CheckableLinearLayout;
import com.peltemex.travel.utils.DateUtils;
import com.peltemex.utils.UiUtils;
import com.peltemex.core.utils.ConvertUtils;

import java.util.List;

/**
 * @brief 旅游订单支付页面
 */
public class NewOrderPayActivity extends BaseActivity implements
		OnClickListener {

	private TextView orderNameText;		//旅游名称Text
	private TextView orderDateText;		//旅游日期
	private TextView priceText;			//价格
	private TextView payInfoText;		//支付方式
	private TextView couponHintText;	//优惠券标题
	private View couponSelectView;		//点击选择Text
	private TextView couponCountText;	//可用张数
	private TextView couponNameText;	//优惠券名字Text
	private TextView discountText;		//可抵扣金额
	private TextView payButton;			//确认支付Btn
	private View couponToggleView;		//显示全部优惠券
	
	private CheckableLinearLayout deductCheckBox;		//使用抵扣

	private ActivityOrderModel orderModel; 		//订单
	private OrderSummaryModel paymentSummary	;	//订单综合信息

	/**
	 * Stays null when no enabled coupon exists and is created only when the first one is added, so
	 * null means "no usable coupons" throughout onCreate.
	 */
	private Group<Coupons> coupons = null;		//优惠券列表
	
	/**
	 * 账户抵扣金额
	 */
	private int discountAmount = 0;

	/**
	 * 刷新价格显示
	 */
	private void showPrices(ActivityOrderModel orderinfo) {
		// Appends each item's count followed by a ticket or package label, with no separator. For
		// example, items (count 2, type 0) and (count 1, type 1) give "2" + ticket label + "1" +
		// package label. A null list leaves the price text empty.
		List<ActivityPriceModel> orderactivitypricelist = orderinfo.orderActivityPriceList;
		StringBuilder builder = new StringBuilder();
		if (orderactivitypricelist != null)
		{
			for (ActivityPriceModel item : orderactivitypricelist) {
				// Goods type 0 selects the ticket label, and any other value selects the package
				// label.
				builder.append(item.getCount()).append(item.getGoodstype() == 0?getString(R.string.string_ticket):getString(R.string.string_package));
			}
		}
		priceText.setText(builder.toString());
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_orderpay_activity);
		
		findViewById(R.id.back_img).setOnClickListener(this);
		orderNameText = (TextView) findViewById(R.id.order_name);
		orderDateText = (TextView) findViewById(R.id.order_date);
		priceText = (TextView) findViewById(R.id.price);
		payInfoText = (TextView) findViewById(R.id.pay_style);
		couponHintText = (TextView) findViewById(R.id.coupon_hint);
		couponSelectView = (TextView) findViewById(R.id.coupon_select);
		couponSelectView.setOnClickListener(this);
		couponCountText = (TextView) findViewById(R.id.coupon_count);
		couponNameText = (TextView) findViewById(R.id.coupon_name);
		discountText = (TextView) findViewById(R.id.discount);
		payButton = (Button) findViewById(R.id.btn_pay);
		couponToggleView = findViewById(R.id.coupon_show);
		deductCheckBox = (CheckableLinearLayout)findViewById(R.id.chk_hotel_order_deduct);
		
		couponToggleView.setOnClickListener(this);
		deductCheckBox.setOnClickListener(this);
		
		// Both extras must be present or the activity shows an error and finishes after the setup
		// block below.
		orderModel = (ActivityOrderModel)getIntent().getSerializableExtra("intent_order_info");
		paymentSummary = (OrderSummaryModel)getIntent().getSerializableExtra("intent_pay_info");
		
		boolean isValid = (orderModel != null && paymentSummary != null);
		if (isValid) {
			// When orderActivity is null, the name, date and price views keep their layout
			// defaults, but the payment and coupon section below is still filled.
			ActivityOrderModel.OrderActivity orderactivity = orderModel.orderActivity;
			if (orderactivity != null)
			{
				orderNameText.setText(orderactivity.name);       
				
				orderDateText.setText(DateUtils.formatDateTime(orderactivity.time));			
				
				showPrices(orderModel);
			}
				
			// The pay pattern supplies the amount to pay, the coupons and the account (balance)
			// amount used below.
			PayPattern payPattern = paymentSummary.getPaymentModel().getPayPattern();
			
			String payment = payPattern.getRemark();
			payInfoText.setText(getString(R.string.txt_pay_info, payment));
			
			// This local shadows the coupons field, which is why the field is reached through
			// NewOrderPayActivity.this below.
			CouponsInfo coupons = payPattern.getCoupons();
			// The toggle starts disabled and is enabled only if at least one enabled coupon is
			// collected.
			couponToggleView.setEnabled(false);
			if (coupons != null && coupons.getCoupons() != null){
				// This unchecked cast is why onCreate carries @SuppressWarnings("unchecked").
				for(Coupons coupon : (Iterable<Coupons>) coupons.getCoupons()) {
					if(coupon.isEnabled()) {
						if(NewOrderPayActivity.this.coupons == null) {
							NewOrderPayActivity.this.coupons = new Group<Coupons>();
						}
						NewOrderPayActivity.this.coupons.add(coupon);
					}
				}
			}
			
			int couponCount = 0;
			if (NewOrderPayActivity.this.coupons != null) {
				couponToggleView.setEnabled(true);
				couponCount = NewOrderPayActivity.this.coupons.size();

				// The group is created immediately before its first add, so index 0 always exists
				// here and shows the first enabled coupon's name.
				Coupons coupon = NewOrderPayActivity.this.coupons.get(0);
				couponNameText.setText(coupon.getName());
			}
			// Shows 0 when no coupon qualified.
			couponCountText.setText(getString(R.string.txt_coupon_count, couponCount));

			//可抵扣金额处理
			discountAmount = ConvertUtils.parseIntOrDefault(payPattern.getDeductAmount(), 0);
			// The checkbox always starts unchecked. It is enabled and the discount text is set
			// only for a positive amount, e.g. a parsed 12 enables it, while 0 or a negative
			// result disables it and leaves the discount text unset.
			deductCheckBox.setChecked(false);
			if (discountAmount > 0) {
				discountText.setText(getString(R.string.txt_hotel_order_info_discount, discountAmount));
				deductCheckBox.setEnabled(true);
			} else
				deductCheckBox.setEnabled(false);
		}

		// The fields stay null in this case, and return stops any further setup.
		if (!isValid) {
			UiUtils
					.showToast(this, R.string.txt_arg_error);
			finish();
			return;
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id, and every listener registered in onCreate routes
		// here.
		switch (v.getId()) {
		}
	}

}
