/*
 * Shows and controls paying part of an order with points. It holds the point balance (pointCount),
 * the most money points may cover (pointValue), the points per currency unit (pointRate) and the
 * order amount left for points. getSelectedPrice derives the deducted amount from these,
 * updatePointLabel renders it, and getConsumeJson reports it as a type "2" entry. Tapping the row
 * flips pointChecked and notifies PointPayListener. Two flags gate the row: usable comes from the
 * server's PayPoint, and enabled is cleared by disablePointPay, for example for a zero price or a
 * conflicting coupon.
 */
package com.peltemex.hbgj.pay;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.peltemex.hbgj.model.PayPoint;
import com.peltemex.hbgj.utility.AppLog;
import com.peltemex.hbgj.utility.TextFormatUtils;
import com.peltemex.hbgj.utility.ViewUtils2;
import com.peltemex.travel.R;
import com.peltemex.travel.utils.DialogUtils;

import java.text.NumberFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderPointPayView extends LinearLayoutControlWrapView {
	private TextView pointLabel; // 积分本身信息
	private TextView pointCountView; // 现有积分
	private CheckBox pointCheckBox;
	private View pointLayout;
	private double pointValue = 0;	//积分最多可抵扣的金额
	private double orderPrice = 0;	//订单的总金额
	private boolean pointChecked = false;

	private String pointRuleText = "";
	private int pointCount = 0;
	private String pointInfoText; // 积分基本信息
	private Button pointHelpButton;
	private int pointRate = 0;
	private boolean enabled = true;
	private boolean usable=true;
	private String showText="";
	private String couponRemark="";
	
	public OrderPointPayView(Context context) {
		this(context, null);
	}

	public OrderPointPayView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The checkbox is flipped first and pointChecked is read back from it, so the two stay equal
	 * before the listener is called.
	 */
	private void togglePointPay() {
		pointCheckBox.setChecked(!pointCheckBox.isChecked());
		pointChecked = pointCheckBox.isChecked();
		refreshPointState();

		if (pointPayListener != null) {
			pointPayListener.onPointPayToggled(pointChecked);
		}
	}

	private void refreshPointState() {
		if (pointChecked) {
			pointLabel.setVisibility(View.VISIBLE);
			updatePointLabel(getSelectedPrice());
		} else {
			updatePointLabel(pointValue);
		}
	}

	/**
	 * A non-empty server label overrides the computed text, and a price of 0 or less leaves the
	 * label unchanged. Any exception falls back to the plain "积分支付" label.
	 */
	private void updatePointLabel(double price) {
		if(getVisibility()==View.VISIBLE){
			try {
				if(!TextUtils.isEmpty(showText)){
					pointLabel.setText(showText);
				}else{
					if (price > 0) {
	
						double p = price * pointRate;
						// 积分不足时按现有积分折算
						if (p > pointCount) {
							// pointCount and pointRate are both ints, so this divides whole units.
							// For example, rate 100, count 250 and price 5 need 500 points, so
							// price becomes 2 and p becomes 200. A price of 3.5 that fits shows
							// 350 points against 3.
							price = pointCount / pointRate;
							p = (int) price * pointRate;
						}
						String rt = "";
						if (price >= 1) {
							NumberFormat nf = NumberFormat.getInstance();  
							nf.setGroupingUsed(false);
							rt = nf.format(p);
							rt = TextFormatUtils.trimTrailingZeros(rt);
							this.pointLabel.setText(rt + "积分抵 "
									+ this.getContext().getResources()
											.getString(R.string.RMB_symbol) + " "
									+ TextFormatUtils.trimTrailingZeros(String.valueOf((int)price)));
						} else {
							this.pointLabel.setText("积分低于兑换标准");
						}
					}
				}
			} catch (Exception ex) {
				this.pointLabel.setText("积分支付");
			}
		}
	}

	/**
	 * The coupon remark takes precedence over the point rule text, and nothing is shown when both
	 * are empty.
	 */
	private void showPointRule() {
		String message = "";

		if (!TextUtils.isEmpty(couponRemark)) {
			message = couponRemark;
		} else if (!TextUtils.isEmpty(pointRuleText)) {
			message = pointRuleText;
		}

		if (!TextUtils.isEmpty(message)) {
			DialogUtils.showMessageDialog(this.getContext(), "积分规则",
					TextFormatUtils.toHalfWidth(message), null);
		}
	}
	
	private void updateHelpButton(){
		if (TextUtils.isEmpty(couponRemark)
				&& TextUtils.isEmpty(pointRuleText)) {
			pointHelpButton.setVisibility(View.GONE);
		} else {
			pointHelpButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Must run after bindViews, because it writes to the bound views. Points are disabled when
	 * their value is 0, the order price is 0 or less, the count is below one rate unit, or the
	 * server marks them unusable. A null PayPoint disables them and hides help.
	 */
	public void setPointInfo(PayPoint payPoint, double orderPrice) {
		if (payPoint != null) {
			pointCount = ViewUtils2.parseIntSafe(payPoint.getDetail()); // 积分额
			pointValue = ViewUtils2.parseDoubleSafe(payPoint.getCode());
			this.orderPrice = orderPrice;	//订单的价格
			pointRuleText = payPoint.getHint(); // 积分使用的规则
			pointRate = payPoint.getOrder();	//积分转换的比率
			usable=payPoint.getEnabled();
			showText=payPoint.getLabel();

			String pointDetail = payPoint.getDetail();
			if (!TextUtils.isEmpty(pointDetail)) {
				this.pointCountView.setVisibility(VISIBLE);
				this.pointInfoText = "现有积分 " + pointDetail;
				this.pointCountView.setText(this.pointInfoText);// 积分详细信息
			} else {
				this.pointCountView.setVisibility(GONE);
			}
			if (!TextUtils.isEmpty(pointRuleText)) {
				pointHelpButton.setVisibility(VISIBLE);
			} else {
				pointHelpButton.setVisibility(GONE);
			}

			updatePointLabel(pointValue);

			if (pointValue == 0 || this.orderPrice <= 0
					|| pointCount < pointRate || !usable) {
				disablePointPay();
			}
		} else {
			disablePointPay();
			pointHelpButton.setVisibility(GONE);
		}
	}

	/**
	 * The deduction is min(order price, point value), further capped by count divided by rate, and
	 * truncated only when that cap applies. For example, value 50, order 80, count 2500 and rate
	 * 100 give 25.
	 */
	public double getSelectedPrice() {
		double price = 0;
		if (enabled&&usable&&pointChecked) {
			double maxPrice = (double) pointCount / pointRate;
			price = orderPrice > pointValue ? pointValue : orderPrice;
			price = price > maxPrice ? (int)maxPrice : price;
		}
		return price;
	}

	/**
	 * True only when checked and both the point value and the point count cover the whole order.
	 * For example, order 20 at rate 100 needs a value of at least 20 and a count of at least 2000.
	 */
	public boolean isPointFullyCovered() {
		if (getVisibility() == View.GONE||!usable||!enabled)
			return false; // 没看做false
		double pointPrice = pointValue * pointRate;
		double orderprice = orderPrice * pointRate;
		return pointChecked && pointPrice >= orderprice
				&& pointCount >= orderprice;
	}

	public boolean isPointChecked() {
		return pointChecked;
	}

	public void setIsCheck(boolean isCheck) {
		this.pointChecked = isCheck;
		pointCheckBox.setChecked(this.pointChecked);
	}

	/**
	 * The price is always stored, but the state is left alone while points are unusable or
	 * disabled, so a coupon-imposed disable survives later price updates.
	 */
	public void setOrderPrice(double orderPrice) {
		this.orderPrice = orderPrice > 0 ? orderPrice : 0;
		if(usable&&enabled){
			if (this.orderPrice <= 0) {
				this.orderPrice = 0;
				setIsCheck(false);
				disablePointPay();
			} else {
				enablePointPay();
			}
			refreshPointState();
		}
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		inflater.inflate(R.layout.order_pay_point_view, this);
		this.bindViews();
	}

	public void bindViews() {
		pointLabel = (TextView) findViewById(R.id.tv_pointLabel);
		pointCountView = (TextView) findViewById(R.id.tv_point_count);
		pointCheckBox = (CheckBox) findViewById(R.id.cb_pay_point);
		pointLayout = findViewById(R.id.layPoint);
		pointLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OrderPointPayView.this.togglePointPay();
			}
		});
		pointHelpButton = (Button) findViewById(R.id.btn_pointPayHelp);
		pointHelpButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OrderPointPayView.this.showPointRule();
			}
		});
	}

	public interface PointPayListener {
		public void onPointPayToggled(boolean isChecked);
	}

	private PointPayListener pointPayListener;

	@Override
	protected void initInflater() {
		super.initInflater();
	}

	public void setPointPayClicklistener(PointPayListener l) {
		this.pointPayListener = l;
	}

	public void resetPointPay() {
		enablePointPay();
		couponRemark = "";
		updateHelpButton();
	}

	/**
	 * The checkbox is shown only if points are worth something and at least one rate unit is held,
	 * but enabled becomes true either way while usable.
	 */
	public void enablePointPay() {
		if(usable){
			if (pointValue > 0 && pointCount >= pointRate) {
				pointLayout.setClickable(true);
				pointCheckBox.setVisibility(View.VISIBLE);
				ViewUtils2.enableViewClickable(pointLayout);
			} else {
				pointCheckBox.setVisibility(View.GONE);
			}
			enabled = true;
		}
	}

	/**
	 * Runs even when not usable. pointChecked is cleared before the label refresh, so the label
	 * shows the full point value again.
	 */
	public void disablePointPay() {
		if (pointValue > 0 && pointCount >= pointRate) {
			pointLayout.setClickable(false);
			pointCheckBox.setChecked(false);
		} else {
			pointCheckBox.setVisibility(View.GONE);
		}
		pointChecked = false;
		updatePointLabel(pointValue);
		enabled = false;
		ViewUtils2.disableViewClickable(pointLayout);
	}

	public void resetPointPayState() {
		if(usable){
			if (pointValue > 0 && pointCount >= pointRate) {
				pointLayout.setClickable(true);
				pointCheckBox.setChecked(false);
				pointLabel.setTextColor(getContext().getResources().getColor(R.color.txt_title));
				ViewUtils2.enableViewClickable(pointLayout);
			} else {
				pointCheckBox.setVisibility(View.GONE);
			}
			updatePointLabel(pointValue);
			pointChecked = false;
			enabled=true;
		}
		
	}

	/**
	 * The remark is stored only while usable, but the help button is refreshed in every case.
	 */
	public void setUnChooseWithCoupon(String remark) {
		if(usable){
			couponRemark = remark;
			disablePointPay();
		}
		updateHelpButton();
	}

	/**
	 * Count is the truncated deduction written via String.valueOf(double), so 25 gives "25.0". A
	 * JSON failure returns null, as does an unchecked, unusable or disabled state.
	 */
	public JSONObject getConsumeJson() {
		JSONObject res = new JSONObject();
		
		if (pointChecked&&usable&&enabled) {
			try {
				double price = (int) getSelectedPrice();
				res.put("type", "2");
				res.put("count", String.valueOf(price));
			} catch (JSONException e) {
				return null;
			}
			AppLog.logCaller(res.toString());
			return res;
		} else {
			return null;
		}
	}

}
