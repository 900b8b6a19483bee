/*
 * Loads cash-out information for the device and shows its title, amount and tips, then lets the
 * user type an amount and asks the server for the ways that amount can be paid out.
 * applyStatusBarPadding binds the views and listeners, and hasData starts the info request. The
 * Next button is enabled only while the amount field is non-empty, and it triggers
 * requestCashOutWay. Both requests send the device IMEI and act only when UiUtils.checkResponse
 * accepts the parsed model. The second request hands its ProtocolData_3073 result to
 * CashOutWaySelectActivity under the extra "extra_cash_out_way".
 */
package com.peltemex.travel.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.peltemex.travel.MainApplication;
import com.peltemex.travel.R;
import com.peltemex.travel.activity.CashOutWaySelectActivity;
import com.peltemex.travel.adapter.TipAdapter;
import com.peltemex.travel.model.ProtocolData_3072;
import com.peltemex.travel.model.ProtocolData_3073;
import com.peltemex.travel.parser.CashDetailParser;
import com.peltemex.travel.parser.PayDetailParser;
import com.peltemex.travel.async.TaskCallbacks;
import com.peltemex.travel.utils.async.TravelHttpTask;
import com.peltemex.travel.common.base.BaseActivityWrapper;
import com.peltemex.core.view.InScrollListView;
import com.peltemex.travel.utils.EnvironmentUtils;
import com.peltemex.utils.UiUtils;

public class CashOutActivity extends BaseActivityWrapper implements View.OnClickListener {

    private TextView titleView;
    private TextView amountView;
    private InScrollListView tipsList;
    private EditText amountInput;
    private TextView nextButton;

    @Override
    protected void applyStatusBarPadding() {
        // The content view is set first so that the findViewById calls below resolve against
        // activity_cash_out.
        setContentView(R.layout.activity_cash_out);
        findViewById(R.id.btn_back).setOnClickListener(this);
        titleView = (TextView)this.findViewById(R.id.txt_title);
        amountView = (TextView) this.findViewById(R.id.txt_amount);
        tipsList = (InScrollListView) this.findViewById(R.id.list_tips);
        amountInput = (EditText) this.findViewById(R.id.input_amount);
        // Enables Next only while the field holds at least one character, so an empty amount is
        // never sent. The text itself is not checked or trimmed here.
        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                nextButton.setEnabled(s.length() > 0);
            }
        });
        nextButton = (TextView)this.findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);
    }

    @Override
    protected boolean hasData() {
        // Returns true at once without waiting for the server. The title, amount and tips are
        // filled later, when the asynchronous GetCashOutInfo response reaches onFinished.
        requestCashOutInfo();
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_next:
                requestCashOutWay();
                break;
            default:
                break;
        }
    }

    private void requestCashOutWay() {
        TravelHttpTask task = TravelHttpTask.createInstance(this, "GetCashOutWay", new PayDetailParser(), true);
        // The raw field text is sent unchanged. For example, typing "50" sends money=50, and any
        // check on the number is left to the server.
        task.putParameter("money", amountInput.getText().toString());
        task.putParameter("imei", EnvironmentUtils.getImei(this));
        task.setOnFinishedListener(new TaskCallbacks.OnFinishedListener<ProtocolData_3073>() {
            @Override
            public void onFinished(ProtocolData_3073 model) {
                // The response check and the Intent both use whatever activity the application
                // reports as current, while the launch itself goes through this activity.
                Activity topActivity = MainApplication.getCurrentActivity();
                if (UiUtils.checkResponse(topActivity, model)) {
                    Intent intent = new Intent(topActivity, CashOutWaySelectActivity.class);
                    intent.putExtra("extra_cash_out_way", model);
                    CashOutActivity.this.startActivity(intent);
                }
            }
        });
        task.execute();
    }

    private void requestCashOutInfo() {
        TravelHttpTask task = TravelHttpTask.createInstance(this, "GetCashOutInfo", new CashDetailParser(), true);
        task.putParameter("imei", EnvironmentUtils.getImei(this));
        task.setOnFinishedListener(new TaskCallbacks.OnFinishedListener<ProtocolData_3072>() {
            @Override
            public void onFinished(ProtocolData_3072 model) {
                if (UiUtils.checkResponse(MainApplication.getCurrentActivity(), model)) {
                    titleView.setText(model.getTitle());
                    // The amount is shown through the format_order_price string resource rather
                    // than as the raw value.
                    amountView.setText(getString(R.string.format_order_price, model.getAmount()));
                    // A new TipAdapter is built on each accepted response, replacing any earlier
                    // list content.
                    TipAdapter adapter = new TipAdapter(CashOutActivity.this.getActivityContext());
                    adapter.setData(model.getTips());
                    tipsList.setAdapter(adapter);
                }
            }
        });
        task.execute();
    }
}
