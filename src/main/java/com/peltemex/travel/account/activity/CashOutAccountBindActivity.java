/*
 * Collects a holder name and an account for one cash-out method and returns them to the caller as
 * a PayWayAccountInfo in the result intent, without making any request. The method comes from the
 * serialized CashOutWayModel extra. hasData sets the labels for its type, fills the tips list, and
 * returns false when the extra is missing or the type is not alipay, card, cardnetpay or
 * weixinpay. hasData uses the views bound in applyStatusBarPadding, which also sets the layout, so
 * it depends on that method running first.
 */
package com.peltemex.travel.account.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.peltemex.travel.R;
import com.peltemex.travel.adapter.TipAdapter;
import com.peltemex.travel.model.CashOutWayModel;
import com.peltemex.travel.model.PayWayAccountInfo;
import com.peltemex.travel.common.base.BaseActivityWrapper;
import com.peltemex.core.view.InScrollListView;
import com.peltemex.utils.UiUtils;

public class CashOutAccountBindActivity extends BaseActivityWrapper implements View.OnClickListener {

    private TextView backButton;
    private TextView accountTypeView;
    private TextView bindButton;

    private EditText nameInput;
    private EditText accountInput;

    private InScrollListView tipsList;

    /**
     * The type string from the extra, copied into the returned account info.
     */
    private String payType;

    private void submitBind() {
        // Validates the name first, then the account, and shows a toast only for the first empty
        // one.
        if (TextUtils.isEmpty(nameInput.getText())) {
            UiUtils.showToast(this, R.string.please_input_name);
        } else if (TextUtils.isEmpty(accountInput.getText())) {
            UiUtils.showToast(this, R.string.please_input_available_account);
        } else {
            PayWayAccountInfo payWayAccountInfo = new PayWayAccountInfo();
            payWayAccountInfo.setName(accountInput.getText().toString());
            payWayAccountInfo.setUsername(nameInput.getText().toString());
            payWayAccountInfo.setSelected(true);
            payWayAccountInfo.setType(payType);
            Intent intent = new Intent();
            intent.putExtra("extra_pay_account_info", payWayAccountInfo);
            // The result is set before onBackPressed closes the screen, so it reaches the caller.
            setResult(RESULT_OK, intent);
            onBackPressed();
        }
    }

    @Override
    protected void applyStatusBarPadding() {
        setContentView(R.layout.activity_bind_cash_out_account);
        backButton = (TextView) findViewById(R.id.btn_back);
        accountTypeView = (TextView) findViewById(R.id.txt_account);
        bindButton = (TextView) findViewById(R.id.btn_bind);

        nameInput = (EditText) findViewById(R.id.input_name);
        accountInput = (EditText) findViewById(R.id.input_account);

        tipsList = (InScrollListView) findViewById(R.id.list_tips);

        backButton.setOnClickListener(this);
        bindButton.setOnClickListener(this);
    }

    @Override
    protected boolean hasData() {
        CashOutWayModel model = (CashOutWayModel) getIntent().getSerializableExtra("extra_pay_type_info");
        if (model == null) {
            return false;
        } else {
            payType = model.getType();
            // Each known type fills the same four texts with its own label. The types cardnetpay
            // and card share one label.
            switch (model.getType()) {
                case "alipay":
                    backButton.setText(getString(R.string.bind_account_type, "支付宝"));
                    accountTypeView.setText(getString(R.string.account_type, "支付宝"));
                    bindButton.setText(getString(R.string.bind_account_and_cashout, "支付宝"));
                    accountInput.setHint(getString(R.string.account_match_with_id, "支付宝"));
                    break;

                case "cardnetpay":
                case "card":
                    backButton.setText(getString(R.string.bind_account_type, "银行卡"));
                    accountTypeView.setText(getString(R.string.account_type, "银行卡"));
                    bindButton.setText(getString(R.string.bind_account_and_cashout, "银行卡"));
                    accountInput.setHint(getString(R.string.account_match_with_id, "银行卡"));
                    break;

                case "weixinpay":
                    backButton.setText(getString(R.string.bind_account_type, "微信"));
                    accountTypeView.setText(getString(R.string.account_type, "微信"));
                    bindButton.setText(getString(R.string.bind_account_and_cashout, "微信"));
                    accountInput.setHint(getString(R.string.account_match_with_id, "微信"));
                    break;
                default:
                    // An unknown type returns false before the tips adapter is set.
                    return false;
            }

            // The tips list is filled only for a recognised type.
            TipAdapter adapter = new TipAdapter(getActivityContext());
            adapter.setData(model.getTips());
            tipsList.setAdapter(adapter);

            return true;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;

            case R.id.btn_bind:
                submitBind();
                break;

            default:
                break;
        }
    }
}
