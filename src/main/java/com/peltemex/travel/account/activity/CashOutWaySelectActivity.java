/*
 * Shows the amount, charge and real amount for a cash-out with the available payout ways, and lets
 * the user pick a way or one of its saved accounts before submitting CommitCashOut. hasData reads
 * the ProtocolData_3073 from "extra_cash_out_way" and keeps its amount in money for the submit.
 * WayAdapter holds one selected account shared by all rows. Picking a way with no saved account
 * leads, on submit, to CashOutAccountBindActivity with request code 1, and onActivityResult adds
 * and selects the returned account. A successful commit opens CashOutResultActivity, while an
 * error response may show a dialog whose action re-sends the commit.
 */
package com.peltemex.travel.account.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.peltemex.hbgj.model.ErrorModel;
import com.peltemex.travel.R;
import com.peltemex.travel.account.adapter.TipsAdapter;
import com.peltemex.travel.account.protocol.CommitCashOutProtocol;
import com.peltemex.travel.account.model.CashOutWayModel;
import com.peltemex.travel.account.model.PayWayAccountInfo;
import com.peltemex.travel.account.model.ProtocolData_3073;
import com.peltemex.travel.account.model.ProtocolData_3074;
import com.peltemex.travel.async.TaskCallbacks;
import com.peltemex.travel.async.TravelHttpTask;
import com.peltemex.travel.common.base.BaseActivityWrapper;
import com.peltemex.travel.common.base.BaseListAdapter;
import com.peltemex.travel.common.base.ViewHolderUtil;
import com.peltemex.core.view.CheckableRelativeLayout;
import com.peltemex.core.view.InScrollListView;
import com.peltemex.travel.utils.EnvironmentUtils;
import com.peltemex.utils.UiUtils;

import java.util.ArrayList;

public class CashOutWaySelectActivity extends BaseActivityWrapper implements View.OnClickListener {

    private TextView amountView;
    private TextView titleAmountView;
    private TextView chargeView;
    private TextView titleChargeView;
    private TextView titleRealAmountView;
    private TextView realAmountView;
    private InScrollListView waysList;
    private InScrollListView tipsList;
    private WayAdapter wayAdapter;
    private String money;

    @Override
    protected void applyStatusBarPadding() {
        setContentView(R.layout.activity_select_cash_out_way);
        findViewById(R.id.btn_back).setOnClickListener(this);
        amountView = (TextView)findViewById(R.id.txt_amount);
        titleAmountView = (TextView)findViewById(R.id.title_amount);
        chargeView = (TextView)findViewById(R.id.txt_charge);
        titleChargeView = (TextView)findViewById(R.id.title_charge);
        titleRealAmountView = (TextView)findViewById(R.id.title_real_amount);
        realAmountView = (TextView)findViewById(R.id.txt_real_amount);
        findViewById(R.id.btn_cash_out).setOnClickListener(this);
        waysList = (InScrollListView)findViewById(R.id.list_cashout_way);
        tipsList = (InScrollListView)findViewById(R.id.list_tips);
    }

    @Override
    protected boolean hasData() {
        // Without this extra nothing is filled in, money stays null and hasData returns false.
        ProtocolData_3073 model = (ProtocolData_3073)getIntent().getSerializableExtra("extra_cash_out_way");
        if (model == null)
            return false;
        // money keeps the server's amount string, not text the user typed, and it is what
        // commitCashOut sends.
        money = model.getAmount();
        titleAmountView.setText(model.getTitle());
        amountView.setText(getString(R.string.format_order_price, model.getAmount()));
        titleChargeView.setText(model.getChargeTitle());
        chargeView.setText(getString(R.string.format_order_price, model.getChargeAmount()));
        titleRealAmountView.setText(model.getRealTitle());
        realAmountView.setText(getString(R.string.format_order_price, model.getRealAmount()));
        wayAdapter = new WayAdapter(this);
        wayAdapter.setItems(model.getWays());
        waysList.setAdapter(wayAdapter);
        TipsAdapter adapter = new TipsAdapter(getActivityContext());
        adapter.setTips(model.getTips());
        tipsList.setAdapter(adapter);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to request code 1 that carries data is handled, that is, the bind
        // screen launched from onCashOutClicked. A cancelled bind leaves the adapter untouched.
        if (resultCode == Activity.RESULT_OK && 1 == requestCode && data != null) {
            PayWayAccountInfo model = (PayWayAccountInfo)data.getSerializableExtra("extra_pay_account_info");
            if (model != null) {
                // The returned account is appended to each way whose type matches, and that way is
                // marked selected. The selection becomes a fresh copy holding the account's
                // username, so the next tap on the cash-out button commits instead of asking to
                // bind again. For example, binding an "alipay" account appends it to the alipay
                // way, whose row then shows an accounts list instead of the checkable header.
                for (CashOutWayModel way : wayAdapter.getItems()) {
                    if (TextUtils.equals(model.getType(), way.getType())) {
                        way.setSelected(true);
                        // Creates the list when the way had none, so the add below cannot hit
                        // null.
                        if (way.getAccounts() == null)
                            way.setAccounts(new ArrayList<>());
                        way.getAccounts().add(model);
                        PayWayAccountInfo selected = new PayWayAccountInfo();
                        selected.setType(model.getType());
                        selected.setId(model.getId());
                        selected.setUsername(model.getUsername());
                        selected.setName(model.getName());
                        wayAdapter.setSelectedAccount(selected);
                    }
                }
                wayAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_cash_out:
                onCashOutClicked();
                break;
            default:
                break;
        }
    }

    private void onCashOutClicked() {
        // This is null when nothing is selected, including after the user unchecks a way that has
        // no accounts.
        PayWayAccountInfo account = wayAdapter.getSelectedAccount();
        if (account == null) {
            UiUtils.showToast(getActivityContext(), R.string.please_select_cash_out_way);
            return;
        }
        // Need to bind account first
        if (TextUtils.isEmpty(account.getUsername())) {
            // An empty username marks a selection made on a way with no saved account. The
            // matching way model is passed as "extra_pay_type_info", and if several ways share the
            // type, the last match wins.
            Intent intent = new Intent(this, CashOutAccountBindActivity.class);
            for (CashOutWayModel item : wayAdapter.getItems()) {
                if (TextUtils.equals(account.getType(), item.getType()))
                    intent.putExtra("extra_pay_type_info", item);
            }
            startActivityForResult(intent, 1);
        } else { // Commit cash out directly
            // A null action means the first submission carries no action parameter.
            commitCashOut(null);
        }
    }

    private void commitCashOut(String action) {
        // A selection must exist here. onCashOutClicked checks for one before the first call, and
        // a dialog retry reads this same field.
        PayWayAccountInfo account = wayAdapter.getSelectedAccount();
        TravelHttpTask task = TravelHttpTask.createInstance(this, "CommitCashOut", new CommitCashOutProtocol(), true);
        task.putParameter("money", money);
        task.putParameter("method", account.getType());
        task.putParameter("accountnum", account.getId());
        // accountnum always carries the id. Only when the id is empty are the details sent as
        // well: account takes the name and name takes the username.
        if (TextUtils.isEmpty(account.getId())) {
            task.putParameter("account", account.getName());
            task.putParameter("name", account.getUsername());
        }
        // action is present only on retries from the error dialog, where it comes from the
        // response's normal-button action.
        if (!TextUtils.isEmpty(action))
            task.putParameter("action", action);
        task.putParameter("imei", EnvironmentUtils.getImei(this));
        task.setOnFinishedListener(new TaskCallbacks.OnFinishedListener<ProtocolData_3074>() {
            @Override
            public void onFinished(final ProtocolData_3074 model) {
                // A null model shows a generic error, and code 1 opens the result screen. Any
                // other code shows its description, as a plain message or, when the response names
                // a normal button, as a dialog.
                if (model == null)
                    UiUtils.showError(getActivityContext(), (ErrorModel) null);
                else if (model.getCode() != 1) {
                    if (TextUtils.isEmpty(model.getNormalBtn())) {
                        UiUtils.showMessage(getActivityContext(), model.getDesc());
                    } else {
                        UiUtils.showDialog(getActivityContext(), getString(R.string.tips), model.getDesc(),
                                model.getNormalBtn(), model.getCancelBtn(), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The commit runs again only when the dialog reports which
                                        // as 1 and the response carries a non-empty action. The
                                        // retry sends the same money and account plus that action.
                                        // Its response comes back through this same listener, so
                                        // dialogs can follow one another.
                                        if (which == 1) {
                                            String action = model.getNormalBtnAction();
                                            if (!TextUtils.isEmpty(action))
                                                commitCashOut(action);
                                        }
                                    }
                                }, false);
                    }
                } else {
                    // The whole response goes to the result screen as "extra_cashout_result".
                    Intent intent = new Intent(getActivityContext(), CashOutResultActivity.class);
                    intent.putExtra("extra_cashout_result", model);
                    startActivity(intent);
                }
            }
        });
        task.execute();
    }

    private class WayAdapter extends BaseListAdapter<CashOutWayModel> {

        /**
         * This is the one selection for the whole screen, across all ways. Its type names the way;
         * empty username, id and name mean a way was chosen without an account.
         */
        private PayWayAccountInfo selectedAccount;

        public WayAdapter(Context context) {
            super(context);
        }

        public PayWayAccountInfo getSelectedAccount() {
            return selectedAccount;
        }

        public void setSelectedAccount(PayWayAccountInfo account) {
            selectedAccount = account;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every listener, visibility and adapter below is set again on
            // each bind.
            View itemView = convertView;
            if (itemView == null)
                itemView = View.inflate(context, R.layout.item_cash_out_pay, null);
            final CashOutWayModel model = (CashOutWayModel) getItem(position);
            final CheckableRelativeLayout checkableLayout = (CheckableRelativeLayout)ViewHolderUtil.findView(itemView, R.id.crl_select);
            ImageView icon = (ImageView)ViewHolderUtil.findView(itemView, R.id.icon);
            TextView title = (TextView)ViewHolderUtil.findView(itemView, R.id.title);
            TextView subtitle = (TextView)ViewHolderUtil.findView(itemView, R.id.tb_select);
            final InScrollListView accountsList = (InScrollListView)ViewHolderUtil.findView(itemView, R.id.list_accounts);
            InScrollListView tipList = (InScrollListView)ViewHolderUtil.findView(itemView, R.id.list_tips);
            title.setText(model.getTitle());
            // "cardnetpay" and "card" share one icon, and any other type sets no image here.
            switch (model.getType()) {
                case "alipay":
                    icon.setImageResource(R.drawable.zhifubao_icon);
                    break;
                case "weixinpay":
                    icon.setImageResource(R.drawable.icon_payway_wx);
                    break;
                case "cardnetpay":
                case "card":
                    icon.setImageResource(R.drawable.yinhangka_icon);
                    break;
            }
            final ArrayList<PayWayAccountInfo> accounts = model.getAccounts();
            // A way without accounts works as a checkable row. A way with accounts disables the
            // row and lists its accounts, and the user selects one of those instead.
            if (accounts == null || accounts.isEmpty()) { // No account yet
                checkableLayout.setEnabled(true);
                subtitle.setVisibility(View.VISIBLE);
                accountsList.setVisibility(View.GONE);
                checkableLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Checking builds a selection holding only the type, with empty fields,
                        // which onCashOutClicked treats as needing a bind. Unchecking clears the
                        // shared selection.
                        checkableLayout.toggle();
                        if (checkableLayout.isChecked()) {
                            if (selectedAccount == null)
                                selectedAccount = new PayWayAccountInfo();
                            selectedAccount.setType(model.getType());
                            selectedAccount.setId("");
                            selectedAccount.setUsername("");
                            selectedAccount.setName("");
                        } else {
                            selectedAccount = null;
                        }
                        // Selecting or unselecting any way marks only this position selected,
                        // clearing the others. Unchecking leaves no way marked selected.
                        for (int i = 0; i < getCount(); ++i) {
                            CashOutWayModel way = (CashOutWayModel)data.get(i);
                            way.setSelected(i == position && checkableLayout.isChecked());
                        }
                        notifyDataSetChanged();
                    }
                });
            } else { // Has accounts
                checkableLayout.setEnabled(false);
                subtitle.setVisibility(View.GONE);
                accountsList.setVisibility(View.VISIBLE);
                // A fresh AccountAdapter is built on each bind over the way's own account list, so
                // the selected flags it sets live on the shared PayWayAccountInfo objects.
                final AccountAdapter accountAdapter = new AccountAdapter(context);
                accountAdapter.setItems(accounts);
                accountAdapter.setOnAccountSelectedListener(new OnAccountSelectedListener() {
                    @Override
                    public void onAccountSelected(PayWayAccountInfo account, int selectedPos) {
                        // Trace: tapping the second account of the way at position 1 sets that
                        // way's account flags to [false, true]. It then copies the account into
                        // selectedAccount with the way's type, marks only way 1 selected and
                        // rebinds.
                        for (int i = 0; i < accountAdapter.getCount(); ++i) {
                            PayWayAccountInfo info = (PayWayAccountInfo) accountAdapter.getItems().get(i);
                            info.setSelected(i == selectedPos);
                        }
                        if (selectedAccount == null)
                            selectedAccount = new PayWayAccountInfo();
                        selectedAccount.setType(model.getType());
                        selectedAccount.setId(account.getId());
                        selectedAccount.setUsername(account.getUsername());
                        selectedAccount.setName(account.getName());
                        // Also update parent list
                        for (int i = 0; i < getCount(); ++i) {
                            CashOutWayModel way = (CashOutWayModel) data.get(i);
                            way.setSelected(i == position);
                        }
                        notifyDataSetChanged();
                    }
                });
                accountsList.setAdapter(accountAdapter);
            }
            // The checked state comes from the model on every bind. A way that is not selected has
            // its accounts' flags cleared, so after the rebind, choosing in one way removes the
            // toggle shown on another way's account.
            checkableLayout.setChecked(model.isSelected());
            if (!model.isSelected() && model.getAccounts() != null) {
                for (PayWayAccountInfo account : model.getAccounts())
                    account.setSelected(false);
            }
            // Per-way tips are shown only when that list is non-empty; otherwise the row's tip
            // list is hidden.
            if (model.getTips() != null && !model.getTips().isEmpty()) {
                tipList.setVisibility(View.VISIBLE);
                TipsAdapter adapter = new TipsAdapter(CashOutWaySelectActivity.this.getActivityContext());
                adapter.setTips(model.getTips());
                tipList.setAdapter(adapter);
            } else {
                tipList.setVisibility(View.GONE);
            }
            return itemView;
        }

        private class AccountAdapter extends BaseListAdapter<PayWayAccountInfo> {
            /**
             * WayAdapter.getView sets this on each bind, and a row tap does nothing while it is
             * null.
             */
            private OnAccountSelectedListener listener;

            public AccountAdapter(Context context) {
                super(context);
            }

            public void setOnAccountSelectedListener(OnAccountSelectedListener listener) {
                this.listener = listener;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                View itemView = convertView;
                if (itemView == null)
                    itemView = View.inflate(context, R.layout.item_cash_out_pay_account, null);
                final PayWayAccountInfo account = (PayWayAccountInfo) getItem(position);
                TextView username = (TextView)ViewHolderUtil.findView(itemView, R.id.txt_username);
                TextView name = (TextView)ViewHolderUtil.findView(itemView, R.id.txt_name);
                username.setText(account.getUsername());
                name.setText(account.getName());
                ToggleButton selectButton = (ToggleButton) ViewHolderUtil.findView(itemView, R.id.tb_select);
                // The toggle mirrors the account's selected flag. A tap only reports the account
                // and its position, and the listener changes the flags and rebinds.
                selectButton.setChecked(account.isSelected());
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null)
                            listener.onAccountSelected(account, position);
                    }
                });
                return itemView;
            }
        }
    }

    /**
     * Lets AccountAdapter rows report to WayAdapter which account was tapped and its index in that
     * way's list.
     */
    interface OnAccountSelectedListener {
        void onAccountSelected(PayWayAccountInfo account, int position);
    }
}
