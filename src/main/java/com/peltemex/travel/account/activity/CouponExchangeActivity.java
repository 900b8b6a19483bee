/*
 * Sends a coupon code typed by the user in an ExchangeCoupon request, with the exchange button
 * enabled only while the field is non-empty. When UiUtils.checkResponse accepts the response, it
 * shows a success toast and opens MyWalletActivity through MainApplication.openTarget.
 */
package com.peltemex.travel.account.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.peltemex.travel.MainApplication;
import com.peltemex.travel.R;
import com.peltemex.travel.async.TaskCallbacks;
import com.peltemex.travel.async.TravelHttpTask;
import com.peltemex.travel.common.base.BaseActivityWrapper;
import com.peltemex.travel.request.CollectActivityRequest;
import com.peltemex.travel.model.EmptyBaseModel;
import com.peltemex.utils.UiUtils;

public class CouponExchangeActivity extends BaseActivityWrapper implements View.OnClickListener {

    private EditText codeInput;
    private View exchangeButton;

    @Override
    protected void applyStatusBarPadding() {
        setContentView(R.layout.activity_exchange_coupon);
        findViewById(R.id.btn_back).setOnClickListener(this);
        codeInput = (EditText)this.findViewById(R.id.input_code);
        // Keeps the button in step with the field on each edit, while hasData sets its starting
        // state.
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                exchangeButton.setEnabled(s.length() > 0);
            }
        });
        exchangeButton = this.findViewById(R.id.btn_exchange);
        exchangeButton.setOnClickListener(this);
    }

    @Override
    protected boolean hasData() {
        // The watcher fires only on edits, so the starting state comes from the current text:
        // disabled for an empty field, enabled if a code is already present. Returns true because
        // nothing needs loading.
        exchangeButton.setEnabled(!TextUtils.isEmpty(codeInput.getText().toString()));
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_exchange:
                requestExchange();
                break;
        }
    }

    private void requestExchange() {
        TravelHttpTask task = TravelHttpTask.createInstance(this, "ExchangeCoupon", new CollectActivityRequest());
        // Leading and trailing spaces are trimmed before sending, so " AB " is sent as "AB".
        task.putParameter("code", codeInput.getText().toString().trim());
        task.setOnFinishedListener(new TaskCallbacks.OnFinishedListener<EmptyBaseModel>() {
            @Override
            public void onFinished(EmptyBaseModel model) {
                if (UiUtils.checkResponse(getActivityContext(), model)) {
                    UiUtils.showToast(getActivityContext(), R.string.exchange_coupon_success);
                    // The wallet is opened by class name through MainApplication rather than by an
                    // Intent from this activity.
                    MainApplication.openTarget(MyWalletActivity.class.getName(), 401, null);
                }
            }
        });
        task.execute();
    }
}
