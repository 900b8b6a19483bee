/*
 * Manages an order's payment panel: it splits the order price across a coupon, points, account
 * balance and one external pay way, and keeps the remaining pay price and the set of selectable
 * pay ways consistent. showPayment loads a PayPattern and wires the coupon, balance and point
 * child views; their callbacks (onCouponChosen and the balance and point listeners) recompute each
 * child's price cap and then run refreshPayState. Selecting corppay or grouppay (codes 6 and 11)
 * resets points, balance and coupon and charges the full order price. payTypeCode, selectedPayWay
 * and payWayEnabled together decide what getPayType and getSelectPayway report, and the reset
 * methods clear all three.
 */
package com.peltemex.hbgj.pay;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.peltemex.hbgj.model.Group;
import com.peltemex.hbgj.model.PayPattern;
import com.peltemex.hbgj.model.PayWay;
import com.peltemex.hbgj.utility.AppLog;
import com.peltemex.hbgj.utility.PayHttpApi;
import com.peltemex.hbgj.utility.TextFormatUtils;
import com.peltemex.hbgj.view.DialogHelper;
import com.peltemex.travel.R;
import com.peltemex.travel.utils.DialogUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Payment panel composed of coupon, point, balance and pay-way child views, which bindViews looks
 * up after inflation.
 */
public class OrderPaymentView extends LinearLayoutControlWrapView {
	/**
	 * Numeric code of the chosen pay way as set by applySelectedPayWay; -1 after a reset, and the
	 * int default 0 before any selection.
	 */
	private int payTypeCode;
	private PayPattern payPattern;
	private PayWayChangeListener payWayChangeListener;

	private OrderPointPayView pointPayView;
	private OrderCouponsView couponsView;
	private OrderBalancePayView balancePayView;
	private TextView totalPriceView;
	private double orderPrice;
	private Group<PayWay> payWays = null;
	/**
	 * Pay ways shown in the container; the same holder objects are checked, unchecked and made
	 * available in place, then pushed back with updatePayWays.
	 */
	private ArrayList<PayStateHolder> payWayList = new ArrayList<PayStateHolder>();
	private PayStateHolder selectedPayWay;
	private DialogHelper payWayHelper;
	private PayWayContainerView payWayContainer;
	/**
	 * When false, getPayType returns "" and getSelectPayway returns null, whatever the stored
	 * selection is.
	 */
	private boolean payWayEnabled = true;

	public OrderPaymentView(Context context) {
		super(context);
		initInflater();
	}

	public OrderPaymentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initInflater();
	}

	/**
	 * Applies a coupon straight away when it fits the current pay way, points and balance, or when
	 * it carries no remark. Otherwise its remark is shown as a rule dialog and is applied only if
	 * the dialog reports button index 1. Any other answer leaves the earlier coupon and prices as
	 * they were.
	 */
	private void onCouponChosen(final Coupons coupon) {
		if (canApplyCoupon(coupon)) {
			couponsView.setSelectedCoupons(coupon);
			applyCoupon(coupon);
			// 点在优惠券之后，所以重设
			pointPayView.setOrderPrice(getPointOrderPrice());
			balancePayView.setOrderPrice(getBalanceOrderPrice());
			refreshPayState();
		} else {
			String rule = coupon.getRemark();
			if (TextUtils.isEmpty(rule)) {
				couponsView.setSelectedCoupons(coupon);
				applyCoupon(coupon);
				// 点在优惠券之后，所以重设
				pointPayView.setOrderPrice(getPointOrderPrice());
				balancePayView.setOrderPrice(getBalanceOrderPrice());
				refreshPayState();
			} else {
				DialogUtils.showTwoButtonDialog(getContext(), "使用规则", rule,
						"我要使用", "不使用", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								if (arg1 == 1) {
									couponsView.setSelectedCoupons(coupon);
									applyCoupon(coupon);
									// 点在优惠券之后，所以重设
									pointPayView
											.setOrderPrice(getPointOrderPrice());
									balancePayView
											.setOrderPrice(getBalanceOrderPrice());
									refreshPayState();
								}
							}
						}, false);
			}
		}
	}

	/**
	 * Must run before initBalanceView and initPointView, because both read the selected coupon
	 * price from couponsView. The first pay price shown is the order price minus that coupon,
	 * floored at 0.
	 */
	private void initCouponsView() {
		couponsView.setCouponInfo(payPattern.getCoupons(), orderPrice);

		double price = this.orderPrice - couponsView.getSelectCouponPrice();
		payWayContainer.setPayPrice(price >= 0 ? price : 0);
		
		couponsView
				.setOnSelectUseCouponPayListener(new OrderCouponsView.OnSelectUseCouponPayListener() {
					@Override
					public void onCouponSelected(Coupons coupons) {
						onCouponChosen(coupons);
					}
				});
	}

	/**
	 * Expects bindViews to have run already. A zero order price clears every pay way first. After
	 * that, clearAllPayWays leaves payWayEnabled false, so getPayType returns "" and the
	 * company-pay branch below is skipped.
	 */
	public void showPayment(PayPattern pattern, double order_price,
			PayWayChangeListener listener) {
		this.payPattern = pattern;
		this.orderPrice = order_price;
		if (this.orderPrice == 0) {
			clearAllPayWays();
		}
		// A null pattern hides the pay-way, balance and coupon rows. The point row is left as it
		// is.
		if (pattern != null) {

			initCouponsView();
			initBalanceView();
			initPointView();

			if (!TextUtils.isEmpty(pattern.getNotice())) {
				totalPriceView.setText(pattern.getNotice());
			} else {
				totalPriceView.setText(TextFormatUtils
						.trimTrailingZeros(String.valueOf(PayHttpApi
								.roundTwoDecimals(this.orderPrice))));
			}

			// Rebuilds the list from the pattern on every call. With no ways, the list stays empty
			// and the container is bound to nothing.
			payWayList.clear();
			if (payPattern.getPayable() != null
					&& payPattern.getPayable().getWays() != null
					&& payPattern.getPayable().getWays().size() > 0) {
				payWayContainer.setVisibility(View.VISIBLE);
				payWays = payPattern.getPayable().getWays();
				payWayList.addAll(payWays);
				selectDefaultPayWay();
				setOnPayWayChangeListener(listener);
			}
			bindPayWayContainer();
		} else {
			payWayContainer.setVisibility(View.GONE);
			balancePayView.setVisibility(View.GONE);
			couponsView.setVisibility(View.GONE);
		}

		// 6: 企业支付, 11: 团体支付
		if (getPayType().equals(String.valueOf(6))
				|| getPayType().equals(
						String.valueOf(11))) {
			balancePayView.resetBalance();
			couponsView.clearSelectionAndHide();
			payWayContainer.setPayPrice(this.orderPrice);
			balancePayView.enableBalance();
		} else {
			if (couponsView.isCouponCovering()){
				clearPayWaySelection();
			}
		}
		if (couponsView.getVisibility() == View.GONE
				&& balancePayView.getVisibility() == View.GONE) {
		}
	}

	/**
	 * Item clicks go through selectPayWay, so re-clicking the same way is ignored there.
	 */
	private void bindPayWayContainer() {
		payWayContainer.setOnClickListener(new PayWayItemView.OnItemClickListener() {
			@Override
			public void onItemClick(PayStateHolder payWay) {
				selectPayWay(payWay);
			}
		});
		payWayContainer.bindPayWays(payWayList);
	}

	/**
	 * Maps the sign text to a code: alipay 1, alipaywap 2, quickpay 4, alipayquick 5, corppay 6,
	 * flypay 7, cardnetpay 8, weixinpay 9, authpay 10, grouppay 11, and any other text 3. It then
	 * makes this way the only checked one.
	 */
	private void applySelectedPayWay(PayStateHolder payway) {
		String paySigText = payway.getSignText();
		if (paySigText.equals("alipay")) {
			payTypeCode = 1;
		} else if (paySigText.equals("alipayquick")) {
			payTypeCode = 5;
		} else if (paySigText.equals("alipaywap")) {
			payTypeCode = 2;
		} else if (paySigText.equals("corppay")) {
			payTypeCode = 6;
		} else if (paySigText.equals("quickpay")) {
			payTypeCode = 4;
		} else if (paySigText.equals("flypay")) {
			payTypeCode = 7;
		} else if (payway.getSignText().equals("cardnetpay")) {
			payTypeCode = 8;
		} else if (payway.getSignText().equals("weixinpay")) {
			payTypeCode = 9;
		} else if (payway.getSignText().equals("authpay")) {
			payTypeCode = 10;
		} else if (payway.getSignText().equals("grouppay")) {
			payTypeCode = 11;
		} else {
			payTypeCode = 3;
		}
		selectedPayWay = payway;
		for (PayStateHolder pay : payWayList) {
			pay.setChecked(false);
		}
		selectedPayWay.setChecked(true);
		payWayContainer.updatePayWays(payWayList);
	}

	/**
	 * Corppay and grouppay entries are skipped except that smsRequired makes them available. While
	 * company or group pay is selected and smsRequired is false, each other way is applied in turn, so the last
	 * non-company way in the list ends up selected.
	 */
	public void refreshPayWays(boolean smsRequired) {

		for (PayStateHolder payway : payWayList) {
			if (payway.getSignText().equals("corppay")
					|| payway.getSignText().equals("grouppay")) {
				if (smsRequired) {
					payway.setAvailable(true);
				}
				continue;
			}
			if ((payTypeCode == 6 || payTypeCode == 11)
					&& !smsRequired) {
				applySelectedPayWay(payway);
			}
			payway.setAvailable(true);
		}
		payWayContainer.updatePayWays(payWayList);
		// Turns getPayType back on even if no way is currently selected.
		payWayEnabled = true;
	}

	/**
	 * Returns false and changes nothing when the same sign text is picked again between PayWay
	 * instances. For authpay the pick is refused only when the channel is also the same, so a
	 * different authorization channel can still be chosen. showcc is true when leaving corppay or
	 * grouppay for another way.
	 */
	public boolean selectPayWay(PayStateHolder payway) {
		if (selectedPayWay != null
				&& payway.getSignText().equals(selectedPayWay.getSignText())
				&& payway instanceof PayWay
				&& selectedPayWay instanceof PayWay
				&& payway.getSignText().equals("authpay")) {
			PayWay payway_o = (PayWay) selectedPayWay;
			PayWay new_pay_way = (PayWay) payway;
			if (payway_o.getChannel().equals(new_pay_way.getChannel())) {
				return false;
			}
		}

		if (selectedPayWay != null
				&& payway.getSignText().equals(selectedPayWay.getSignText())
				&& payway instanceof PayWay
				&& selectedPayWay instanceof PayWay
				&& !payway.getSignText().equals("authpay")) {
			return false;
		}

		boolean showcc = false;

		if (selectedPayWay != null
				&& selectedPayWay.getSignText().equals("corppay")
				&& !payway.getSignText().equals("corppay")) {
			showcc = true;
		}

		if (selectedPayWay != null
				&& selectedPayWay.getSignText().equals("grouppay")
				&& !payway.getSignText().equals("grouppay")) {
			showcc = true;
		}

		// Company or group pay drops points, balance and coupon and charges the full order price.
		// refreshPayWays(true) runs before applySelectedPayWay, so it makes every way available
		// without auto-switching.
		if (payway.getSignText().equals("corppay")
				|| payway.getSignText().equals("grouppay")) {

			pointPayView.resetPointPayState();
			balancePayView.resetBalance();
			balancePayView.enableBalance();
			couponsView.clearSelectionAndHide();

			payWayContainer.setPayPrice(orderPrice);

			refreshPayWays(true);
		} else if (showcc) {
			couponsView.showArrow();
			recalculatePrices();
		}
		applySelectedPayWay(payway);
		if (payWayChangeListener != null) {
			payWayChangeListener.onPayWaySelected(payway, showcc);
		}

		return true;
	}

	public void bindViews() {
		couponsView = (OrderCouponsView) findViewById(R.id.layCouponsPay);
		balancePayView = (OrderBalancePayView) findViewById(R.id.layBalancePay);
		payWayContainer = (PayWayContainerView) findViewById(R.id.layout_others_payway);
		totalPriceView = (TextView) findViewById(R.id.tv_TotalPayPrice);
		pointPayView = (OrderPointPayView) findViewById(R.id.layPointPay);
	}

	@Override
	protected void initInflater() {
		super.initInflater();
		payWayHelper = new DialogHelper(getContext());
	}

	/**
	 * Also true when getPayType is empty, that is while the view is hidden or pay ways are
	 * disabled.
	 */
	public boolean isCompanyPay() {

		return TextUtils.isEmpty(getPayType())
				|| getPayType().equals(String.valueOf(6))
				|| getPayType().equals(
						String.valueOf(11));
	}

	/**
	 * Returns the PayWay channel, which is the authorization id that selectPayWay compares for
	 * authpay. It returns "" when nothing is selected or the selection is not a PayWay.
	 */
	public String getAuthId() {
		if (selectedPayWay != null && selectedPayWay instanceof PayWay) {
			PayWay payway = (PayWay) selectedPayWay;
			return payway.getChannel();
		} else {
			return "";
		}
	}

	public String getGroupPayId(){
		return "";
	}
	/**
	 * 获取所有的混合支付json
	 */
	public String getConsumeJsonArray() {
		JSONArray pays = new JSONArray();

		if (balancePayView != null) {
			JSONObject balanceJson = balancePayView.getConsumeJson();

			if (balanceJson != null) {
				pays.put(balanceJson);
			}
		}
		if (couponsView != null) {
			JSONArray couponsJson = couponsView.getConsumeJson();
			if (couponsJson != null && couponsJson.length() > 0) {
				for (int i = 0; i < couponsJson.length(); i++)
					try {
						pays.put(couponsJson.get(i));
					} catch (Exception e) {

					}
			}
		}
		if (pointPayView != null) {
			JSONObject pointJson = pointPayView.getConsumeJson();
			if (pointJson != null) {
				pays.put(pointJson);
			}
		}
		if (pays != null && pays.length() > 0) {
			AppLog.logDebug("OrderPaymentView", pays.toString());
			return pays.toString();
		}
		return null;
	}

	/**
	 * Unchecks every way. Corppay and grouppay become available only if smsRequired is true, and
	 * all other ways become unavailable. The code is set to -1 and pay ways are disabled.
	 */
	public void resetPayWaySelection(boolean smsRequired) {
		if (payWayList != null && payWayList.size() > 0) {
			for (PayStateHolder payway : payWayList) {
				if(payway.getSignText().equals("corppay")||payway.getSignText().equals("grouppay")){
					payway.setAvailable(smsRequired);
				}else {
					payway.setAvailable(false);
				}
				payway.setChecked(false);
			}
			payWayContainer.updatePayWays(payWayList);
		}
		selectedPayWay = null;
		payTypeCode = -1;
		payWayEnabled = false;
	}

	public void enablePayWays() {
		refreshPayWays(true);
	}

	public void clearPayWaySelection() {
		resetPayWaySelection(false);
	}

	/**
	 * Unlike resetPayWaySelection, this makes every way unavailable, company ways included.
	 */
	public void clearAllPayWays() {
		this.selectedPayWay = null;
		for (PayStateHolder payway : payWayList) {
			payway.setChecked(false);
			payway.setAvailable(false);
		}
		this.payTypeCode = -1;
		this.payWayEnabled = false;
		payWayContainer.updatePayWays(payWayList);
	}

	public PayWayChangeListener getOnPayWayChangeListener() {
		return payWayChangeListener;
	}

	public String getPayPrice() {
		return payWayContainer.getPayPrice();
	}

	/**
	 * Returns the code as a string, for example "9" for weixinpay, but only while the view is
	 * visible and pay ways are enabled.
	 */
	public String getPayType() {
		return getVisibility() == View.VISIBLE && payWayEnabled ? String
				.valueOf(payTypeCode) : "";
	}

	/**
	 * Reverse of applySelectedPayWay, except that code 3 and unknown codes give "".
	 */
	public String getPayTypeName() {
		String type = "";
		if (!TextUtils.isEmpty(getPayType())) {
			switch (payTypeCode) {
			case 3:
				break;
			case 7:
				type = "flypay";
				break;
			case 1:
				type = "alipay";
				break;
			case 4:
				type = "quickpay";
				break;
			case 2:
				type = "alipaywap";
				break;
			case 5:
				type = "alipayquick";
				break;
			case 6:
				type = "corppay";
				break;
			case 8:
				type = "cardnetpay";
				break;
			case 9:
				type = "weixinpay";
				break;
			case 10:
				type = "authpay";
				break;
			case 11:
				type = "grouppay";
				break;
			default:
				break;
			}
		}
		return type;
	}

	public PayStateHolder getSelectPayway() {
		return getVisibility() == View.VISIBLE && payWayEnabled ? selectedPayWay
				: null;
	}

	public boolean isBalanceChecked() {
		return balancePayView.isChecked();
	}

	public boolean isCouponSelected() {
		return couponsView.isSelected();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		inflater.inflate(R.layout.order_payment_view, this);
		this.bindViews();
	}

	public void setOnPayWayChangeListener(PayWayChangeListener listener) {
		this.payWayChangeListener = listener;
	}

	public void setSelectPayway(PayWay payway) {
		this.selectedPayWay = payway;
	}

	/**
	 * Here the pay price is not floored at 0. For example, order 100, coupon 20, points 30 and
	 * balance 10 give 40. A balance that is checked and fully applied leaves only company ways
	 * selectable. If a coupon or points are also used, refreshPayWays(false) moves the selection
	 * off any company way.
	 */
	private void refreshPayPrice() {
		double couponPrice = couponsView.getSelectCouponPrice();
		double pointPrice = pointPayView.getSelectedPrice();
		double balancePrice = balancePayView.getSelectedPrice();
		double price = this.orderPrice - couponPrice - pointPrice - balancePrice;
		payWayContainer.setPayPrice(price);

		if (balancePayView.isChecked()) {
			if (balancePayView.isBalanceApplied()) {
				resetPayWaySelection(true);
			} else {
				if (couponsView.isSelected() || pointPayView.isPointChecked()) {
					refreshPayWays(false);
				} else {
					enablePayWays();
				}
			}
		} else {
			balancePayView.enableBalance();
			if (couponsView.isSelected() || pointPayView.isPointChecked()) {
				refreshPayWays(false);
			} else {
				enablePayWays();
			}
		}
	}

	/**
	 * Amount the balance may cover. For example, order 100, coupon 20 and points 30 give 50; a
	 * negative result becomes 0.
	 */
	private double getBalanceOrderPrice() {
		double couponPrice = couponsView.getSelectCouponPrice();
		double pointPrice = this.pointPayView.getSelectedPrice();
		double balancePrice = orderPrice - couponPrice - pointPrice;
		return balancePrice >= 0 ? balancePrice : 0;
	}

	/**
	 * Amount the points may cover; the coupon comes off first, so order 100 and coupon 20 give 80.
	 */
	private double getPointOrderPrice() {
		double couponPrice = couponsView.getSelectCouponPrice();
		double price = orderPrice - couponPrice;
		return price >= 0 ? price : 0;
	}

	/**
	 * Applies the first way the server marks as selected. If none is marked, the previous
	 * selection fields are kept.
	 */
	private void selectDefaultPayWay() {
		for (PayStateHolder pay : payWayList) {
			if (pay.isSelected()) {
				applySelectedPayWay(pay);
				break;
			}
		}
	}

	/**
	 * A null coupon (no coupon) passes for every mode; otherwise the result is the coupon's
	 * isNotApplicable answer for the mode.
	 */
	private boolean isCouponAllowed(Coupons coupon, String mode) {
		if (coupon == null) {
			return true;
		} else {
			return coupon.isNotApplicable(mode);
		}
	}

	/**
	 * Disables points and balance with the coupon's remark when the coupon check fails for that
	 * mode, and re-enables them otherwise. If it fails for the current way, the first available
	 * way that passes and is accepted by selectPayWay becomes selected.
	 */
	private void applyCoupon(Coupons coupon) {
		if (!isCouponAllowed(coupon, "points")) {
			pointPayView.setUnChooseWithCoupon(coupon.getRemark());
		} else {
			pointPayView.resetPointPay();
		}
		if (!isCouponAllowed(coupon, "balance")) {
			balancePayView.setUnChooseWithCoupon(coupon.getRemark());
		} else {
			balancePayView.clearCoupon();
		}

		// When the coupon excludes the current pay way, the first shown way that the coupon
		// allows is selected instead. Corppay and grouppay are skipped while points or balance are
		// checked.
		if (!couponMatchesSelectedWay(coupon)) {
			for (PayStateHolder pay : payWayList) {
				if (pay.isAvailable()
						&& isCouponAllowed(couponsView.getSelectedCoupon(),
								pay.getSignText())) {
					if ((pointPayView.isPointChecked() || balancePayView
							.isChecked())
							&& (pay.getSignText().equals("corppay") || pay
									.getSignText().equals("grouppay"))) {
						continue;
					}
					if (selectPayWay(pay)) {
						break;
					}
				}
			}
		}
	}

	/**
	 * All three checks must pass for the coupon to be applied without asking.
	 */
	private boolean canApplyCoupon(Coupons coupon) {
		return couponMatchesSelectedWay(coupon) && isPointCompatible(coupon)
				&& isBalanceCompatible(coupon);
	}

	/**
	 * With no way selected, any coupon matches.
	 */
	private boolean couponMatchesSelectedWay(Coupons coupon) {
		return selectedPayWay == null
				|| isCouponAllowed(coupon, selectedPayWay.getSignText());
	}

	private boolean isPointCompatible(Coupons coupon) {
		return !pointPayView.isPointChecked()
				|| isCouponAllowed(coupon, "points");
	}

	private boolean isBalanceCompatible(Coupons coupon) {
		return !balancePayView.isChecked()
				|| isCouponAllowed(coupon, "balance");
	}

	/**
	 * On each balance toggle the point cap is recomputed as order minus coupon, and the balance
	 * cap as that minus points, both floored at 0. Checking the balance also drops a corppay
	 * selection.
	 */
	private void initBalanceView() {
		balancePayView
				.setClicklistener(new OrderBalancePayView.OnBalanceCheckListener() {
					@Override
					public void onBalanceCheck(boolean checked,
							boolean isUsedBalance) {
						couponsView.showArrow();

						double original_price = orderPrice
								- couponsView.getSelectCouponPrice();

						pointPayView
								.setOrderPrice((original_price >= 0) ? original_price
										: 0);
						double temp_order_price = original_price
								- pointPayView.getSelectedPrice();
						balancePayView
								.setOrderPrice((temp_order_price >= 0) ? temp_order_price
										: 0);
						if (checked) {
							clearCorpPay();
						}
						refreshPayState();
					}
				});
		balancePayView.setVisibility(View.VISIBLE);
		balancePayView.setBalanceInfo(payPattern.getBalancePay(),
				getBalanceOrderPrice());
	}

	/**
	 * Point info is loaded with order minus coupon, not floored here; setOrderPrice floors later
	 * updates at 0.
	 */
	private void initPointView() {
		pointPayView.setPointInfo(payPattern.getPayPoint(), orderPrice
				- couponsView.getSelectCouponPrice());
		pointPayView
				.setPointPayClicklistener(new OrderPointPayView.PointPayListener() {
					@Override
					public void onPointPayToggled(boolean isChecked) {
						// Same recomputation as the balance listener, so the two caps stay in step
						// whichever one is toggled.
						couponsView.showArrow();

						double original_price = orderPrice
								- couponsView.getSelectCouponPrice();
						pointPayView
								.setOrderPrice((original_price >= 0) ? original_price
										: 0);
						double temp_order_price = original_price
								- pointPayView.getSelectedPrice();
						balancePayView
								.setOrderPrice((temp_order_price >= 0) ? temp_order_price
										: 0);

						if (isChecked) {
							clearCorpPay();
						}
						refreshPayState();
					}
				});
	}

	/**
	 * A coupon covering the order, or points covering it fully, sets the pay price to 0 and leaves
	 * only company ways selectable. Every other case goes through refreshPayPrice.
	 */
	private void refreshPayState() {
		if (!couponsView.isCouponCovering()) {
			if (pointPayView.isPointChecked()) {
				if (pointPayView.isPointFullyCovered()) {
					payWayContainer.setPayPrice(0);
					resetPayWaySelection(true);
				} else {
					refreshPayPrice();
				}
			} else {
				refreshPayPrice();
			}
		} else {
			resetPayWaySelection(true);
			payWayContainer.setPayPrice(0);
		}
	}

	/**
	 * Only entries with sign text corppay are unchecked, and the selection is dropped only when
	 * the current code is 6.
	 */
	private void clearCorpPay() {
		for (PayStateHolder payway : payWayList) {
			if (payway.getSignText().equals("corppay")) {
				payway.setChecked(false);
			}
		}

		if (payTypeCode == 6) {
			selectedPayWay = null;
			payTypeCode = -1;
			payWayEnabled = false;
		}
	}

	/**
	 * Balance cap excludes the balance itself, but the pay price subtracts it and is not floored.
	 * For example, order 100, coupon 20, points 30 and balance 10 give a balance cap of 50 and a
	 * pay price of 40.
	 */
	private void recalculatePrices() {
		double original_price = orderPrice - couponsView.getSelectCouponPrice();
		couponsView.setTotalPrice(orderPrice);

		pointPayView.setOrderPrice((original_price >= 0) ? original_price : 0);
		double temp_order_price = original_price
				- pointPayView.getSelectedPrice();

		double temp_order_price3 = temp_order_price
				- balancePayView.getSelectedPrice();
		balancePayView.setOrderPrice((temp_order_price >= 0) ? temp_order_price
				: 0);

		payWayContainer.setPayPrice(temp_order_price3);
	}

	/**
	 * showcc reports that the user moved away from corppay or grouppay.
	 */
	public interface PayWayChangeListener {

		void onPayWaySelected(PayStateHolder type, boolean showcc);
	}

}
