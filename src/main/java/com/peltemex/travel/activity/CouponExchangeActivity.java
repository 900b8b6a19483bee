/*
 * Lets the user enter a coupon code and redeem it through an ExchangeCoupon HTTP request. The
 * exchange button is enabled only while the field holds text: bindData sets it once, and every
 * edit updates it. A click sends the trimmed code. A successful response shows a confirmation and
 * sends message 401 to MyWalletActivity.
 */
package com.peltemex.travel.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.peltemex.core.task.HttpCallbacks;
import com.peltemex.travel.MainApplication;
import com.peltemex.travel.R;
import com.peltemex.travel.model.EmptyBaseModel;
import com.peltemex.travel.parser.EmptyModelParser;
import com.peltemex.travel.utils.async.TravelHttpTask;
import com.peltemex.travel.utils.DialogUtils;
import com.peltemex.travel.account.activity.MyWalletActivity;

public class CouponExchangeActivity extends BaseActivityWrapper implements View.OnClickListener {

    /**
     * The code is trimmed before sending. DialogUtils.handleResponse decides success, and only
     * then is the wallet notified.
     */
    private void exchangeCoupon() {
        TravelHttpTask task = TravelHttpTask.createInstance(this, "ExchangeCoupon",
                new EmptyModelParser());
        task.putParameter("code", codeInput.getText().toString().trim());
        task.setOnFinishedListener(new HttpCallbacks.OnFinishedListener<EmptyBaseModel>() {

            @Override
            public void onFinished(EmptyBaseModel model) {
                if (DialogUtils.handleResponse(getActivityContext(), model)) {
                    DialogUtils.showAlertResId(getActivityContext(), R.string.exchange_coupon_success);
                    MainApplication.sendMessageTo(MyWalletActivity.class.getName(), 401, null);
                }
            }
        });
        task.execute();
    }

    private EditText codeInput;
    private View exchangeButton;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_exchange_coupon);
        codeInput = (EditText) findViewById(R.id.input_code);
        // afterTextChanged reads exchangeButton, which is assigned a few lines below.
        codeInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                exchangeButton.setEnabled(s.length() > 0);
            }
        });
        exchangeButton = findViewById(R.id.btn_exchange);
        exchangeButton.setOnClickListener(this);
    }

    @Override
    protected boolean bindData() {
        // Covers text already present before any edit, which the watcher would not report.
        exchangeButton.setEnabled(!TextUtils.isEmpty(codeInput.getText().toString()));
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_exchange:
                exchangeCoupon();
                break;
            default:
                break;
        }

    }

}
