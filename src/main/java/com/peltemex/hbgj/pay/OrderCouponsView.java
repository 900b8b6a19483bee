/*
 * Shows the coupon line of an order payment form and lets the user pick a coupon from a list shown
 * in a bottom dialog. setCouponInfo receives the coupon group and the order total, appends a "no
 * coupon" entry if it is absent, and builds the list with the first usable coupon preselected.
 * updateDisplay then shows selectedCoupon in the label, amount and description views. Taps in the
 * list reach OnSelectUseCouponPayListener only when they change the choice, and the chosen price
 * and code are read back through isCouponCovering and getConsumeJson. setupList must run before
 * the change button is tapped or setSelectedCoupons is called, since both use objects it creates.
 */
package com.peltemex.hbgj.pay;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.peltemex.hbgj.model.CouponsInfo;
import com.peltemex.hbgj.model.Group;
import com.peltemex.hbgj.utility.AppLog;
import com.peltemex.hbgj.utility.ViewUtils2;
import com.peltemex.hbgj.view.DialogHelper;
import com.peltemex.travel.R;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderCouponsView extends LinearLayoutControlWrapView
{

	private CouponAdapter couponAdapter;
	private Dialog filterDialog;

	/**
	 * Coupon list shown in the dialog; after setCouponInfo its last item is the "no coupon" entry,
	 * which resetSelection selects.
	 */
	private Group<Coupons> coupons;
	private View changeCouponsButton;

	private TextView	nameLabel;			// 优惠劵
	private TextView	priceView;			// 优惠
	private TextView	couponDescView;		// 优惠券说明
	private double totalPrice		= 0;		// 总价
	/**
	 * Parsed from the selected coupon's type string; it is 0 when nothing is chosen or after
	 * resetSelection.
	 */
	private double selectCouponPrice	= 0;	// 优惠金额
	private Coupons selectedCoupon = null;						// 选择的优惠券
	private ListView couponListView;
	private String couponDesc = "";
	private boolean enabled 	 = true;	// 是否可用
	private DialogHelper couponDialogHelper;
	/**
	 * Enabled coupons, not counting the "no coupon" entry; it is shown in the label while no coded
	 * coupon is selected.
	 */
	private int availableCount = 0;

	private OnSelectUseCouponPayListener selectListener;
	private View payArrowView;

	public interface OnSelectUseCouponPayListener {
		void onCouponSelected(Coupons coupons);
	}

	public OrderCouponsView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		inflater.inflate(R.layout.order_coupons_pay_view, this);
		bindViews();
	}

	public void setIsEnable(boolean enable) {
		this.enabled = enable;
	}

	public void setOnSelectUseCouponPayListener(
			OnSelectUseCouponPayListener selectListener) {
		this.selectListener = selectListener;
	}

	public void bindViews() {
		changeCouponsButton = findViewById(R.id.btn_changeCoupons);
		nameLabel = (TextView) findViewById(R.id.tv_name_label);
		priceView = (TextView) findViewById(R.id.tv_price);
		couponDescView = (TextView) findViewById(R.id.tv_coupons_desc);
		changeCouponsButton.setOnClickListener(changeClickListener);
		payArrowView = findViewById(R.id.iv_coupons_pay_arrow);

	}

	@Override
	protected void initInflater() {
		super.initInflater();
		couponDialogHelper = new DialogHelper(getContext());
	}

	public void setCouponInfo(CouponsInfo couponsInfo, double totalPrice) {
		this.totalPrice = totalPrice;

		// A zero total needs no coupon, so the selection is reset and the change button disabled.
		// The same happens below for a null or empty group, which also hides the arrow.
		if (this.totalPrice == 0) {
			clearSelectionAndHide();
		} else if (couponsInfo == null
				|| couponsInfo.getCoupons() == null
				|| couponsInfo.getCoupons().size() <= 0) {
			payArrowView.setVisibility(View.GONE);
			resetSelection();
			ViewUtils2.disableViewClickable(changeCouponsButton);
		} else {
			coupons = couponsInfo.getCoupons();
			couponDesc = couponsInfo.getTitle();
			Coupons lastCoupon = coupons.getItem(coupons.size() - 1);
			// The trailing "no coupon" entry is recognised by its empty code together with its
			// name. If it is found it is reused rather than appended, so a repeated call with the
			// same group adds no duplicate.
			boolean hasDefault = TextUtils.isEmpty(lastCoupon.getCode())
					&& "不使用优惠劵".equals(lastCoupon.getName());
			// Counted before the "no coupon" entry is added, and an entry left from an earlier
			// call is subtracted, so that entry never adds to availableCount.
			getAvailableCouponsCount();
			if (hasDefault && lastCoupon.isEnabled()) {
				availableCount--;
			}
			Coupons defaultSelection = hasDefault ? lastCoupon : new Coupons();
			// Forced to enabled so it stays selectable; it remains the selection unless setupList
			// finds a usable coupon.
			defaultSelection.setEnabled(true);
			defaultSelection.setName("不使用优惠劵");
			selectedCoupon = defaultSelection;
			if (!hasDefault) {
				this.coupons.addItem(defaultSelection);
			}
			setupList();
			setVisibility(View.VISIBLE);
		}
	}

	private void getAvailableCouponsCount() {
		this.availableCount = 0;
		for (Iterator<Coupons> iterator = coupons.iterator(); iterator.hasNext();) {
			Coupons coupon = iterator.next();
			if (coupon.isEnabled()) {
				availableCount++;
			}
		}
	}

	private void setupList() {
		// A new ListView and adapter are built on every call, replacing the ones the change button
		// shows.
		couponListView = new ListView(getContext());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		couponListView.setLayoutParams(params);

		View headerView = LayoutInflater.from(getContext()).inflate(R.layout.header_filter_list, null);
		TextView title = (TextView) headerView.findViewById(R.id.tv_filterTitle);

		title.setText("选择优惠劵");
		// The header is added as not selectable, and getItemAtPosition allows for its offset, so
		// position 1 maps to the first coupon.
		couponListView.addHeaderView(headerView, null, false);
		couponListView.setHeaderDividersEnabled(true);
		couponAdapter = new CouponAdapter(getContext());
		couponListView.setAdapter(couponAdapter);
		couponListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				if(filterDialog != null) {
					filterDialog.dismiss();
				}
				Object item = adapterView.getItemAtPosition(position);
				Coupons coupon = (Coupons) item;
				// selectedCoupon is not changed here; only the listener is told, and only when
				// isNewCoupon reports a different choice.
				if(isNewCoupon(coupon) && selectListener != null) {
					selectListener.onCouponSelected(coupon);
				}
			}
		});

		// 默认选中第一个可用优惠券
		for (int i = 0, len = coupons.size(); i < len; i++) {
			Coupons coupon = coupons.getItem(i);
			if (coupon.isUsable()) {
				selectedCoupon = coupon;
				couponAdapter.setSelectedCoupon(selectedCoupon);
				// The type string holds the coupon's amount; the parsed value is the price that
				// isCouponCovering compares.
				selectCouponPrice = ViewUtils2.parseDoubleSafe(selectedCoupon
						.getType());
				break;
			}
		}

		updateDisplay();

		couponAdapter.setItems(coupons);
	}

	/**
	 * 是不是新修改的优惠券
	 */
	private boolean isNewCoupon(Coupons coupon) {
		// All entries with an empty code count as the same "no coupon" choice. Example: selected
		// "A" and tapped "A" gives false, "A" then "B" gives true, empty then empty gives false,
		// empty then "A" gives true, and with no selection the result is true.
		return selectedCoupon == null
				|| (!TextUtils.isEmpty(selectedCoupon.getCode()) ||
				!TextUtils.isEmpty(coupon.getCode())) &&
				(TextUtils.isEmpty(selectedCoupon.getCode()) ||
						TextUtils.isEmpty(coupon.getCode()) ||
						!selectedCoupon.getCode().equals(coupon.getCode()));
	}

	private void updateDisplay() {
		if (selectedCoupon != null) {
			// Only a coupon with a code shows its own name, its amount and the group description;
			// the "no coupon" entry shows how many coupons are available.
			if (!TextUtils.isEmpty(selectedCoupon.getCode())) {
				nameLabel.setText(selectedCoupon.getName());
				nameLabel.setTextColor(getContext().getResources().getColor(R.color.price_color));
				String couponAmount = selectedCoupon.getType();
				if (!TextUtils.isEmpty(couponAmount)) {
					priceView.setText(getContext().getString(R.string.coupon_amount, couponAmount));
					priceView.setVisibility(View.VISIBLE);
				} else {
					priceView.setVisibility(View.GONE);
				}

				if (!TextUtils.isEmpty(couponDesc)) {
					couponDescView.setVisibility(View.VISIBLE);
					couponDescView.setText(couponDesc);
				} else {
					couponDescView.setVisibility(View.GONE);
				}
			} else {
				nameLabel.setText(getContext().getString(R.string.coupon_count_available, availableCount));
				priceView.setVisibility(View.GONE);
				couponDescView.setVisibility(View.GONE);
			}
		} else {
			// Reached when selectedCoupon is null, for example after resetSelection runs with no
			// coupon group set.
			nameLabel.setText("无可用");
			nameLabel.setTextColor(getContext().getResources().getColor(R.color.grey_end));
		}
	}

	private OnClickListener	changeClickListener	= new OnClickListener()
	{
		public void onClick(View v)
		{
			if (filterDialog != null) {
				filterDialog.dismiss();
			}
			// Any open dialog is closed first, so repeated taps keep a single dialog; the dialog
			// shows couponListView, which setupList creates.
			filterDialog = couponDialogHelper.showBottomDialog(couponListView);
		}
	};

	public boolean isCouponCovering() {
		// Example: a total of 80 with a coupon of 100 gives true, while a total of 0 with no
		// coupon gives false because the price must be positive.
		return selectCouponPrice >= totalPrice && selectCouponPrice > 0;
	}

	/**
	 * 清除原来选中的优惠券,默认选中列表最后一项
	 */
	public void resetSelection() {
		selectCouponPrice = 0;
		// Once setCouponInfo has run, the last item is the "no coupon" entry; the listener is told
		// even when the result is null.
		selectedCoupon = coupons != null ? coupons.getItem(coupons.size() - 1) : null;
		if (couponAdapter != null) {
			couponAdapter.setSelectedCoupon(selectedCoupon);
		}
		if (selectListener != null) {
			selectListener.onCouponSelected(selectedCoupon);
		}
		updateDisplay();
	}

	public void clearSelectionAndHide() {
		resetSelection();
		ViewUtils2.disableViewClickable(changeCouponsButton);
	}

	public void showArrow() {
		// Enables the change button only when a coupon list exists; a missing or empty list leaves
		// it disabled.
		if (coupons != null && coupons.size() > 0) {
			ViewUtils2.enableViewClickable(changeCouponsButton);
		}
	}

	public JSONArray getConsumeJson() {
		JSONArray jsonArray = new JSONArray();
		// A selection without a code, such as "no coupon", yields an empty array. Example: code
		// "Q1" with type "20" gives [{"type":"1","count":"20","quanid":"Q1"}]. A JSONException
		// leaves the array empty, since the object is added only after all puts succeed.
		if (selectedCoupon != null && !TextUtils.isEmpty(selectedCoupon.getCode())) {
			JSONObject couponObj = new JSONObject();
			try {
				couponObj.put("type", "1");
				couponObj.put("count", selectedCoupon.getType());
				couponObj.put("quanid", selectedCoupon.getCode());
				jsonArray.put(couponObj);
			} catch (JSONException ignored) {
			}
		}
		AppLog.logCaller(jsonArray.toString());
		return jsonArray;
	}

	public double getSelectCouponPrice() {
		return selectCouponPrice;
	}

	public Coupons getSelectedCoupon() {
		return selectedCoupon;
	}

	public double getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(double totalPrice) {
		this.totalPrice = totalPrice;
	}

	public boolean isSelected() {
		return couponAdapter != null && couponAdapter.hasValidSelection();
	}

	/**
	 * Requires a non-null argument and a prior setupList, so that couponAdapter exists; the price
	 * and display follow the new coupon.
	 */
	public void setSelectedCoupons(Coupons coupons) {
		this.selectedCoupon = coupons;
		couponAdapter.setSelectedCoupon(selectedCoupon);
		selectCouponPrice = ViewUtils2.parseDoubleSafe(coupons.getType());
		updateDisplay();
		couponAdapter.notifyDataSetChanged();
	}
}
