/*
 * Shows the first price item of an order passed in the intent and lets the user enter a discount
 * through a dialog, then sends the changed coupon amount to the server. onCreate looks up the
 * views, and bindOrderInfo fills them from the serializable extra or closes the screen when the
 * data are incomplete. showCouponDialog stores the discount as a negative couponAmount and updates
 * the shown totals. commitModify checks the total and only sends a request when couponAmount
 * differs from the value loaded at start.
 */
package com.peltemex.travel.account.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.peltemex.travel.R;
import com.peltemex.travel.account.model.HttpResponseData_3209;
import com.peltemex.travel.async.TaskCallbacks;
import com.peltemex.travel.async.TravelHttpTask;
import com.peltemex.travel.common.base.BaseActivity;
import com.peltemex.travel.model.EmptyBaseModel;
import com.peltemex.travel.parser.CollectActivityRequest;
import com.peltemex.core.utils.ConvertUtils;
import com.peltemex.utils.UiUtils;

public class OrderModifyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent key for the HttpResponseData_3209 that bindOrderInfo reads.
     */
    public static String EXTRA_ORDER_INFO = "INTENT_ORDER_INFO";

    private TextView orderText, priceText, originalAmountText, couponText, finalAmountText, commitButton;
    private View couponLayout;

    /**
     * Starts as the server's coupon amount cast to int; after a dialog entry it holds the negative
     * of the entered discount.
     */
    private int couponAmount = 0;
    private int originalAmount = 0;
    /**
     * Snapshot of the loaded coupon amount, which commitModify uses to tell whether anything
     * changed.
     */
    private int initialCouponAmount = 0;
    private String orderId;

    /**
     * Returns false when the extra is absent, the order id is empty, or the price list is null or
     * empty; only the first price entry is used.
     */
    private boolean bindOrderInfo()
    {
        HttpResponseData_3209 orderInfo = (HttpResponseData_3209) getIntent().getSerializableExtra(EXTRA_ORDER_INFO);
        if (orderInfo == null
                || TextUtils.isEmpty(orderInfo.getOrderId())
                || orderInfo.getPriceList() == null
                || orderInfo.getPriceList().isEmpty()) {
            return false;
        } else {
            orderId = orderInfo.getOrderId();
            orderText.setText(orderInfo.getPriceList().get(0).getName() + " x " + orderInfo.getPriceList().get(0).getCount());
            priceText.setText("￥" + (int)orderInfo.getPriceList().get(0).getPrice());
            float count = orderInfo.getPriceList().get(0).getCount();
            // Price times count, truncated to int: price 99.5 and count 2 give 199, while the unit
            // price text above shows 99.
            originalAmount = (int)(orderInfo.getPriceList().get(0).getPrice() * count);
            originalAmountText.setText("￥" + originalAmount);
            couponAmount = (int)orderInfo.getCouponAmount();
            initialCouponAmount = couponAmount;
            couponText.setText("￥" + couponAmount);
            // The final amount shown comes from the server as is, not from originalAmount and
            // couponAmount.
            int amount = (int)orderInfo.getAmount();
            finalAmountText.setText("￥" + amount);

            return true;
        }
    }

    private void initViews() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        orderText = (TextView) findViewById(R.id.tv_order);
        priceText = (TextView) findViewById(R.id.tv_price);
        originalAmountText = (TextView) findViewById(R.id.tv_original_amount);
        couponText = (TextView) findViewById(R.id.tv_coupon);
        finalAmountText = (TextView) findViewById(R.id.tv_final_amount);
        commitButton = (TextView) findViewById(R.id.tv_commit_modify);
        commitButton.setOnClickListener(this);
        couponLayout = findViewById(R.id.lay_input_coupon);
        couponLayout.setOnClickListener(this);
    }

    private void commitModify() {
        // With a negative couponAmount this sum is the new total: 199 + (-50) = 149 goes on, while
        // a total of zero or less raises an alert.
        if (originalAmount + couponAmount <= 0) {
            UiUtils.showAlert(getActivityContext(), R.string.hint_order_amount_not_less_than_zero);
        } else if (initialCouponAmount == couponAmount) {//没有内容修改
            finish();
        } else {
            TravelHttpTask task = TravelHttpTask.createInstance(getActivityContext(),
                    "modify_order_amount_for_seller_activity_manager", new CollectActivityRequest());
            task.putParameter("orderid", orderId);
            // Always sends a non-positive value: -50 is sent as "-50", and a positive 30 is
            // negated to "-30".
            task.putParameter("couponAmount", "" + (couponAmount > 0 ? 0 - couponAmount : couponAmount));
            task.setOnFinishedListener(new TaskCallbacks.OnFinishedListener<EmptyBaseModel>() {
                @Override
                public void onFinished(EmptyBaseModel model) {
                    // On success it shows a toast and closes; on a failed response the screen
                    // stays open.
                    if (UiUtils.checkResponse(getActivityContext(), model)) {
                        UiUtils.showToast(getActivityContext(), R.string.modify_success);
                        finish();
                    }
                }
            });
            task.execute();
        }
    }

    private void showCouponDialog() {
        final LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.dialog_modify_coupon, null);

        final TextView cancel = (TextView) view.findViewById(R.id.btn_cancel);
        final TextView modify = (TextView) view.findViewById(R.id.btn_modify);
        final EditText etInputCoupon = (EditText) view.findViewById(R.id.et_input_coupon);

        // Not cancelable, so only the cancel and modify buttons close the dialog.
        final Dialog dialog = new Dialog(getActivityContext(), R.style.dialog_no_border_transparent_background);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCancelable(false);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });

        modify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Empty or non-numeric input becomes 0.
                int modifyFinalCouponAmount = ConvertUtils.parseIntOrDefault(etInputCoupon.getText().toString(), 0);
                // The discount must be below the original amount: with 199, an input of 199 is
                // rejected, while 150 gives coupon -150 and final 49.
                if (modifyFinalCouponAmount >= originalAmount) {
                    UiUtils.showAlertMessage(getActivityContext(),
                            getString(R.string.hint_order_amount_not_less_than_zero));
                } else {
                    // Stored as a negative value; on rejection the dialog stays open and nothing
                    // changes.
                    couponAmount = 0 - modifyFinalCouponAmount;
                    couponText.setText("￥" + couponAmount);
                    finalAmountText.setText("￥" + (originalAmount - modifyFinalCouponAmount));
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.lay_input_coupon:
                showCouponDialog();
                break;
            case R.id.tv_commit_modify:
                commitModify();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_order);
        initViews();
        // The views must exist before bindOrderInfo fills them; incomplete order data end with a
        // toast and finish.
        if(!bindOrderInfo()) {
            UiUtils.showToast(getActivityContext(), R.string.no_data_tips);
            finish();
        }
    }
}
