/*
 * Shows the payment screen for an activity order, built on the shared pay base class, which drives
 * the payment itself through the hooks overridden here. loadOrderData picks one of two order
 * summaries from the intent: an H5 order, or an app order that also supplies the order id. The
 * payment view lists the pay ways and keeps the displayed price in step with the selected way.
 * After a successful payment an H5 caller just gets RESULT_OK, while an app caller is sent on to
 * an order detail screen.
 */
package com.peltemex.travel.discovery.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.peltemex.hbgj.pay.HBPayOrderBaseActivity;
import com.peltemex.hbgj.pay.OrderPaymentView;
import com.peltemex.hbgj.pay.PayStateHolder;
import com.peltemex.travel.R;
import com.peltemex.travel.activity.GoodsOrderDetailActivity;
import com.peltemex.travel.activity.OrderDetailActivity;
import com.peltemex.travel.model.OrderModelForAppPay;
import com.peltemex.travel.model.OrderModelForH5Pay;
import com.peltemex.travel.model.TravelPayResultModel;
import com.peltemex.travel.view.OrderInfoSummaryAppView;
import com.peltemex.travel.view.OrderInfoSummaryH5View;
import com.peltemex.utils.ActivityNavigator;
import com.peltemex.utils.Analytics;
import com.peltemex.utils.UiUtils;

import java.util.HashMap;

public class ActivityOrderPayActivity extends HBPayOrderBaseActivity<TravelPayResultModel> implements View.OnClickListener {
    private OrderPaymentView paymentView;
    private TextView priceText;
    private Button payButton;

    private OrderInfoSummaryAppView appOrderSummary;
    private OrderInfoSummaryH5View h5OrderSummary;

    /**
     * The title comes from either order model, but desc only from the H5 one; the getters turn
     * null into an empty string.
     */
    private String title, desc;
    private boolean fromH5 = false;
    /**
     * Set only on the app path and passed to the order detail screen after payment.
     */
    private String orderId;

    private void initViews() {
        findViewById(R.id.tv_title).setOnClickListener(this);
        findViewById(R.id.btn_help).setOnClickListener(this);
        paymentView = (OrderPaymentView) findViewById(R.id.v_travel_pay_view);
        priceText = (TextView) findViewById(R.id.tv_real_price);
        payButton = (Button) findViewById(R.id.btn_pay);
        appOrderSummary = (OrderInfoSummaryAppView) findViewById(R.id.v_app_order);
        h5OrderSummary = (OrderInfoSummaryH5View) findViewById(R.id.v_h5_order);
        payButton.setOnClickListener(this);
    }

    /**
     * Returns false when the order extra is absent, which makes onCreate show a tip and finish the
     * screen.
     */
    private boolean loadOrderData() {
        // The H5 pay path (TravelActions.openOrderPayment) opens this screen with last page 3.
        fromH5 = getIntent().getIntExtra("INTENT_EXTRA_LAST_PAGE", 0) == 3;
        if (fromH5) {
            appOrderSummary.setVisibility(View.GONE);
            h5OrderSummary.setVisibility(View.VISIBLE);
            // The same extra key holds a different model type on each path, so the branch decides
            // the cast.
            OrderModelForH5Pay orderModelH5 = (OrderModelForH5Pay) getIntent().getSerializableExtra("INTENT_EXTRA_ORDER_INFO");
            if (orderModelH5 == null) {
                return false;
            }
            h5OrderSummary.bind(orderModelH5);
            this.title = orderModelH5.getTitle();
            this.desc = orderModelH5.getDesc();
        } else {
            h5OrderSummary.setVisibility(View.GONE);
            appOrderSummary.setVisibility(View.VISIBLE);
            OrderModelForAppPay orderModel = (OrderModelForAppPay) getIntent().getSerializableExtra("INTENT_EXTRA_ORDER_INFO");
            if (orderModel == null) {
                return false;
            }
            appOrderSummary.bindPay(orderModel);
            this.title = orderModel.getTitle();
            this.orderId = orderModel.getOrderid();
        }
        // The pay view refreshes itself on every pay way change; the price changes only when flag
        // is true.
        paymentView.showPayment(getPayPattern(), getOrderTotalPrice(), new OrderPaymentView.PayWayChangeListener() {
            @Override
            public void onPayWaySelected(PayStateHolder paymentButton, boolean flag) {
                if (flag) {
                    priceText.setText(paymentView.getPayPrice());
                }
            }
        });
        // Shows the initial price once, before any pay way change has happened.
        priceText.setText(paymentView.getPayPrice());
        return true;
    }

    @Override
    public OrderPaymentView getPaymentView() {
        return paymentView;
    }

    @Override
    public String getOrderType() {
        return "4";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pay:
                onPayClick();
                break;
            case R.id.tv_title:
                confirmExitDialog();
                break;
            case R.id.btn_help:
                ActivityNavigator.openHelp();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activityorderpay_activity);
        initViews();
        if (!loadOrderData()) {
            UiUtils.showMessage(getActivityContext(), R.string.no_data_tips);
            finish();
        }
    }

    @Override
    public HashMap<String, String> getWapPayParams() {
        // No extra parameters are added for the web pay flow; the map is returned empty.
        HashMap<String, String> extMap = new HashMap<>();

        return extMap;
    }

    @Override
    public void onBeforePaySuccess() {
        Analytics.trackEvent("android.activity.pay.success");
    }

    @Override
    public void onPayBegin() {
    }

    @Override
    public String getTitleText() {
        return title == null ? "" : title;
    }

    @Override
    public String getSubtitleText() {
        return desc == null ? "" : desc;
    }

    /**
     * On the H5 path the screen closes itself with RESULT_OK and returns no intent, so no detail
     * screen is built.
     */
    @Override
    public Intent createResultIntent(TravelPayResultModel paySuccessModel) {
        if (fromH5) {
            setResult(Activity.RESULT_OK);
            finish();
            return null;
        }
        // A goods order is booked by quantity (last page 2) or paid from its own page (5).
        int lastPage = getIntent().getIntExtra("INTENT_EXTRA_LAST_PAGE", 0);
        // Defaults to the general order detail screen; only last page 2 or 5 switches it.
        Intent intent = new Intent(this.getActivityContext(), OrderDetailActivity.class);
        if (lastPage == 2 || lastPage == 5) {
            intent.setClass(this.getActivityContext(), GoodsOrderDetailActivity.class);
        }
        intent.putExtra("INTENT_EXTRA_ORDER_ID", orderId);
        // Tells the detail screen it was not opened from the order list and should show its hint.
        intent.putExtra("intent_extra_from_order_list", false);
        intent.putExtra("intent_extra_pop_hint", true);
        return intent;
    }

    @Override
    public void showPayError(String msg) {
        // Records a failure event only; this override does not use msg.
        Analytics.trackEvent("android.activity.pay.fail");
    }
}
