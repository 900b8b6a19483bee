/*
 * Lets a seller change the discount on one order and send the new amount to the server. The order
 * comes in the intent, and the first price entry gives the original amount, which is count times
 * unit price truncated to a whole number. A dialog takes the discount and keeps it in couponAmount
 * as a negative number, and it updates the coupon and final amount labels. On commit, the value is
 * checked to keep the total above zero. If it differs from the value the screen opened with, it is
 * posted, and the screen closes on success.
 */
package com.peltemex.travel.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.peltemex.core.task.HttpCallbacks;
import com.peltemex.core.utils.ConvertUtils;
import com.peltemex.travel.R;
import com.peltemex.travel.model.EmptyBaseModel;
import com.peltemex.travel.model.GuestOrderDetail_3721;
import com.peltemex.travel.model.PriceModel;
import com.peltemex.travel.parser.EmptyModelParser;
import com.peltemex.travel.utils.async.TravelHttpTask;
import com.peltemex.travel.utils.DialogUtils;

public class OrderModifyActivity extends BaseActivityWrapper implements View.OnClickListener {
    /**
     * Intent key for the serialized order model that initData() reads.
     */
    public static String EXTRA_ORDER_INFO = "INTENT_ORDER_INFO";
    private TextView tvOrder;
    private TextView tvPrice;
    private TextView tvOriginalAmount;
    private TextView tvCoupon;
    private TextView tvFinalAmount;
    private TextView tvCommitModify;
    private View layInputCoupon;
    /**
     * Holds the order's coupon value from initData(); once the dialog accepts an input, it holds
     * that input with its sign flipped (50 entered becomes -50).
     */
    private int couponAmount = 0;
    /**
     * Whole-number count times unit price of the first price entry, the base that every discount
     * check is made against.
     */
    private int originalAmount = 0;
    /**
     * Copy of couponAmount as first loaded; commitModify() compares against it to skip a request
     * when nothing changed.
     */
    private int initialCouponAmount = 0;
    private String orderId;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_modify_order);
        tvOrder = (TextView) findViewById(R.id.tv_order);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        tvOriginalAmount = (TextView) findViewById(R.id.tv_original_amount);
        tvCoupon = (TextView) findViewById(R.id.tv_coupon);
        tvFinalAmount = (TextView) findViewById(R.id.tv_final_amount);
        tvCommitModify = (TextView) findViewById(R.id.tv_commit_modify);
        tvCommitModify.setOnClickListener(this);
        layInputCoupon = findViewById(R.id.lay_input_coupon);
        layInputCoupon.setOnClickListener(this);
    }

    @Override
    protected boolean initData() {
        // initData() returns false unless there is an order id and at least one price entry. Only
        // the first price entry is shown and used for the amount.
        // The guest order detail (its only caller) hands over its own model.
        GuestOrderDetail_3721 data = (GuestOrderDetail_3721) getIntent().getSerializableExtra(EXTRA_ORDER_INFO);
        boolean b = false;

        if (data != null && !TextUtils.isEmpty(data.getOrderId()) && data.getPriceList() != null && !data.getPriceList().isEmpty()) {
            orderId = data.getOrderId();
            PriceModel first = data.getPriceList().get(0);
            tvOrder.setText(first.getName() + " x " + first.getCount());
            // The price is parsed as a float and truncated, so a price of "99.5" shows as ￥99.
            tvPrice.setText("￥" + (int) ConvertUtils.parseFloat(first.getPrice(), 0));
            // The product is truncated only after multiplying: count "2" and price "99.5" give
            // (int) 199.0 = 199, not 2 × 99 = 198. Unparsable text counts as 0, as the second
            // argument gives.
            originalAmount = (int) (ConvertUtils.parseFloat(first.getCount(), 0) * ConvertUtils.parseFloat(first.getPrice(), 0));
            tvOriginalAmount.setText("￥" + originalAmount);
            couponAmount = (int) ConvertUtils.parseFloat(data.getCouponAmount(), 0);
            initialCouponAmount = couponAmount;
            tvCoupon.setText("￥" + couponAmount);
            // The final amount shown at start comes from the order itself, not from originalAmount
            // minus the coupon; it is recomputed only after the dialog accepts a value.
            int amount = (int) ConvertUtils.parseFloat(data.getAmount(), 0);
            tvFinalAmount.setText("￥" + amount);
            b = true;
        }
        return b;
    }

    private void commitModify() {
        // couponAmount is negative after the dialog, so this sum is the discounted total: 199 +
        // (-50) = 149 passes, while 199 + (-199) = 0 shows the alert and sends nothing.
        if (originalAmount + couponAmount <= 0) {
            DialogUtils.showAlertResId(getContext(), R.string.hint_order_amount_not_less_than_zero);
        } else {
            // No change from the loaded value means the screen just closes without a network
            // request.
            if (initialCouponAmount == couponAmount) {
                finish();
                return;
            }
            TravelHttpTask<EmptyBaseModel> task = TravelHttpTask.createInstance(getContext(), "modify_order_amount_for_seller_activity_manager", new EmptyModelParser());
            task.putParameter("orderid", orderId);
            // The parameter is never positive: a positive 30 is sent as "-30", and -50 or 0 is
            // sent unchanged. The subtraction runs before the string concatenation, so the sign is
            // applied to the number.
            task.putParameter("couponAmount", couponAmount > 0 ? 0 - couponAmount + "" : couponAmount + "");
            task.setOnFinishedListener(new HttpCallbacks.OnFinishedListener<EmptyBaseModel>() {
                @Override
                public void onFinished(EmptyBaseModel emptyBaseModel) {
                    // The screen stays open unless handleResponse accepts the reply, and only then
                    // is the success alert shown and the activity finished.
                    if (DialogUtils.handleResponse(getContext(), emptyBaseModel)) {
                        DialogUtils.showAlertResId(getContext(), R.string.modify_success);
                        finish();
                    }
                }
            });
            task.execute();
        }
    }

    private void showCouponDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_modify_coupon, null);
        TextView btnCancel = (TextView) view.findViewById(R.id.btn_cancel);
        TextView btnModify = (TextView) view.findViewById(R.id.btn_modify);
        EditText etInputCoupon = (EditText) view.findViewById(R.id.et_input_coupon);
        final Dialog dialog = new Dialog(getContext(), R.style.dialog_no_border_transparent_background);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        // Not cancelable, so the back key does not close it; only Cancel or an accepted value
        // dismiss it.
        dialog.setCancelable(false);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnModify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input that does not parse falls back to the 0 passed here, which leaves the
                // price equal to originalAmount.
                int amount = ConvertUtils.parseIntOrDefault(etInputCoupon.getText().toString(), 0);
                // For example, an original of 199 and an input of 50 give 149, which is accepted;
                // an input of 199 or more gives 0 or less, so the warning is shown and the dialog
                // stays open.
                int price = originalAmount - amount;
                if (price <= 0) {
                    DialogUtils.showConfirmDialog(getContext(), getString(R.string.hint_order_amount_not_less_than_zero), (DialogInterface.OnClickListener) null);
                } else {
                    // Stored negated, as commitModify() expects, and the final amount label shows
                    // the difference computed just above.
                    couponAmount = 0 - amount;
                    tvCoupon.setText("￥" + couponAmount);
                    tvFinalAmount.setText("￥" + price);
                    dialog.dismiss();
                }
            }
        });
        dialog.show();

    }

    @Override
    public void onClick(View v) {
        // Both views share this listener, and a click on any other view is ignored.
        switch (v.getId()) {
            case R.id.tv_commit_modify:
                commitModify();
                break;
            case R.id.lay_input_coupon:
                showCouponDialog();
                break;
        }
    }
}
