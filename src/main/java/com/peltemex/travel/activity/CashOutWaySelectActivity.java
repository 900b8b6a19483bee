/*
 * Shows the cash-out amounts carried by the ProtocolData_3073 intent extra, lists the cash-out
 * ways with any accounts already bound to each, and submits a "CommitCashOut" request for the
 * chosen way or account. The single choice lives in WayAdapter.selectedAccount together with the
 * selected flags on each CashOutWayModel and PayWayAccountInfo; row listeners change these and
 * then rebind the list. Pressing the cash-out button either opens the bind screen, with request
 * code 1, when the choice has no username, or sends the request. A bind result adds the new
 * account to its way and selects it. A failed response can trigger a retry that sends an action
 * parameter.
 */
package com.peltemex.travel.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.peltemex.core.adapter.BaseListAdapter;
import com.peltemex.core.adapter.holder.ViewHolder;
import com.peltemex.core.task.HttpCallbacks;
import com.peltemex.core.view.CheckableRelativeLayout;
import com.peltemex.core.view.InScrollListView;
import com.peltemex.hbgj.model.CodeDesc;
import com.peltemex.travel.R;
import com.peltemex.travel.adapter.TipAdapter;
import com.peltemex.travel.model.CashOutWayModel;
import com.peltemex.travel.model.PayWayAccountInfo;
import com.peltemex.travel.model.ProtocolData_3073;
import com.peltemex.travel.model.ProtocolData_3074;
import com.peltemex.travel.parser.ProcedureDataParser;
import com.peltemex.travel.utils.DialogUtils;
import com.peltemex.travel.utils.EnvironmentUtils;
import com.peltemex.travel.utils.async.TravelHttpTask;
import com.peltemex.travel.account.activity.CashOutAccountBindActivity;
import com.peltemex.travel.account.activity.CashOutResultActivity;

import java.util.ArrayList;
import java.util.List;

public class CashOutWaySelectActivity extends BaseActivityWrapper implements View.OnClickListener {

    private TextView amountView;
    private TextView titleAmountView;

    private TextView chargeView;
    private TextView titleChargeView;

    private TextView realAmountView;

    private TextView titleRealAmountView;

    private InScrollListView wayListView;

    private WayAdapter wayAdapter;

    /**
     * Raw amount string from the protocol data, sent unformatted as the "money" parameter, while
     * the views show it through the price format string.
     */
    private String amount;

    private InScrollListView tipsListView;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_select_cash_out_way);

        amountView = findViewById(R.id.txt_amount);
        titleAmountView = findViewById(R.id.title_amount);

        chargeView = findViewById(R.id.txt_charge);
        titleChargeView = findViewById(R.id.title_charge);

        titleRealAmountView = findViewById(R.id.title_real_amount);
        realAmountView = findViewById(R.id.txt_real_amount);

        findViewById(R.id.btn_cash_out).setOnClickListener(this);

        wayListView = findViewById(R.id.list_cashout_way);

        tipsListView = findViewById(R.id.list_tips);
    }

    @Override
    protected boolean bindData() {

        // Without this extra the method returns false before any view or adapter is touched; it
        // returns true only after all six texts and both lists are filled.
        ProtocolData_3073 protocolData = (ProtocolData_3073) getIntent().getSerializableExtra("extra_cash_out_way");

        if (protocolData == null) {
            return false;
        }

        amount = protocolData.getAmount();

        titleAmountView.setText(protocolData.getTitle());

        amountView.setText(getString(R.string.format_order_price, protocolData.getAmount()));

        titleChargeView.setText(protocolData.getChargeTitle());

        chargeView.setText(getString(R.string.format_order_price, protocolData.getChargeAmount()));

        titleRealAmountView.setText(protocolData.getRealTitle());
        realAmountView.setText(getString(R.string.format_order_price, protocolData.getRealAmount()));

        // wayAdapter is assigned only here, after the null check, so the click and result handlers
        // that read it depend on this path having run.
        wayAdapter = new WayAdapter(this);
        wayAdapter.setItems(protocolData.getWays());

        wayListView.setAdapter(wayAdapter);


        TipAdapter tipAdapter = new TipAdapter(getActivityContext());
        tipAdapter.setItems(protocolData.getTips());
        tipsListView.setAdapter(tipAdapter);


        return true;
    }

    private void onCashOutClick() {
        // Null when no way has been picked yet, or when the last action was unchecking a way that
        // has no accounts.
        PayWayAccountInfo accountInfo = wayAdapter.getSelectedAccount();

        if (accountInfo == null) {
            DialogUtils.showAlertResId(getActivityContext(), R.string.please_select_cash_out_way);
            return;
        }

        // An empty username is what the no-account branch in WayAdapter stores (it sets id,
        // username and name to ""), so picking such a way leads here rather than to submission.
        if (TextUtils.isEmpty(accountInfo.getUsername())) {
            // No bound account yet for this way: bind one first
            Intent intent = new Intent(this, CashOutAccountBindActivity.class);
            List<CashOutWayModel> wayModels = wayAdapter.getItems();


            // The loop does not break, so if several ways share the type, the last match is the
            // one attached; if none match, the bind screen gets no extra.
            for (CashOutWayModel wayModel : wayModels) {
                if (TextUtils.equals(accountInfo.getType(), wayModel.getType())) {
                    intent.putExtra("extra_pay_type_info", wayModel);
                }
            }

            // Request code 1 is the value onActivityResult checks before reading the bound
            // account.
            startActivityForResult(intent, 1);
        } else {
            submitCashOut(null);
        }
    }


    /**
     * action is null on the first submit; a non-empty value only comes from a failed response's
     * normal-button action, which resends the current selection with that action added.
     */
    private void submitCashOut(String action) {
        PayWayAccountInfo accountInfo = wayAdapter.getSelectedAccount();
        TravelHttpTask task = TravelHttpTask.createInstance(this, "CommitCashOut", new ProcedureDataParser(), true);
        task.putParameter("money", amount);
        task.putParameter("method", accountInfo.getType());
        task.putParameter("accountnum", accountInfo.getId());

        // With an empty id, the request also carries the account name and username alongside the
        // empty accountnum.
        if (TextUtils.isEmpty(accountInfo.getId())) {
            task.putParameter("account", accountInfo.getName());
            task.putParameter("name", accountInfo.getUsername());
        }

        if (!TextUtils.isEmpty(action)) {
            task.putParameter("action", action);
        }

        task.putParameter("imei", EnvironmentUtils.getImei(this));

        task.setOnFinishedListener(new HttpCallbacks.OnFinishedListener<ProtocolData_3074>() {
            @Override
            public void onFinished(ProtocolData_3074 result) {

                // A null result is passed to handleResponse with a null CodeDesc, and nothing else
                // happens.
                if (result == null) {
                    DialogUtils.handleResponse(getActivityContext(), (CodeDesc) null);
                    return;
                }

                // Only code 1 counts as success; any other code shows a dialog and stops here.
                if (result.getCode() != 1) {

                    // When the response names a normal button, a two-button dialog is shown;
                    // choosing which == 1 with a non-empty action calls submitCashOut again, and
                    // this can repeat as long as each response supplies another action.
                    if (!TextUtils.isEmpty(result.getNormalBtn())) {
                        DialogUtils.showTwoButtonDialog(getActivityContext(), getString(R.string.tips), result.getDesc(), result.getNormalBtn(), result.getCancelBtn(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == 1) {
                                    String action = result.getNormalBtnAction();
                                    if (!TextUtils.isEmpty(action)) {
                                        submitCashOut(action);
                                    }
                                }
                            }
                        }, false);
                    } else {
                        // Without a normal button, only the description is shown, with no
                        // follow-up call.
                        DialogUtils.showConfirmDialog(getActivityContext(), result.getDesc(), null);
                    }

                    return;
                }

                // On success the whole response object goes to the result screen; this activity is
                // not finished here.
                Intent intent = new Intent(getActivityContext(), CashOutResultActivity.class);
                intent.putExtra("extra_cashout_result", result);
                startActivity(intent);

            }
        });

        task.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled bind, another request code or missing data leaves the list unchanged.
        if (resultCode == RESULT_OK && 1 == requestCode && data != null) {
            PayWayAccountInfo accountInfo = (PayWayAccountInfo) data.getSerializableExtra("extra_pay_account_info");
            if (accountInfo != null) {
                // Each way whose type matches is marked selected and gets the new account
                // appended, creating the list first when it is null; other ways keep their flags.
                for (CashOutWayModel model : wayAdapter.getItems()) {
                    if (TextUtils.equals(accountInfo.getType(), model.getType())) {
                        model.setSelected(true);
                        if (model.getAccounts() == null) {
                            model.setAccounts(new ArrayList<PayWayAccountInfo>());
                        }
                        model.getAccounts().add(accountInfo);


                        // A copy is stored rather than the appended object because the
                        // account-select listener later changes selectedAccount in place; sharing
                        // the object would overwrite the list entry's fields.
                        PayWayAccountInfo selected = new PayWayAccountInfo();
                        selected.setType(accountInfo.getType());
                        selected.setId(accountInfo.getId());
                        selected.setUsername(accountInfo.getUsername());
                        selected.setName(accountInfo.getName());
                        wayAdapter.setSelectedAccount(selected);

                    }
                }

                // With a non-empty account list, the way now takes the account-list branch in
                // getView instead of showing its own toggle.
                wayAdapter.notifyDataSetChanged();


            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the cash-out button registers this activity as its listener.
        switch (v.getId()) {
            case R.id.btn_cash_out:
                onCashOutClick();
                break;
        }
    }

    /**
     * Renders each cash-out way as a row and holds the one selection shared by every row; all row
     * listeners write to selectedAccount and the items' selected flags.
     */
    private class WayAdapter extends BaseListAdapter<CashOutWayModel> {

        /**
         * Null means nothing is chosen; otherwise the object is reused and its four fields are
         * rewritten by the row listeners.
         */
        private PayWayAccountInfo selectedAccount;

        public WayAdapter(Context context) {
            super(context);
        }

        public void setSelectedAccount(PayWayAccountInfo selectedAccount) {
            this.selectedAccount = selectedAccount;
        }

        public PayWayAccountInfo getSelectedAccount() {
            return selectedAccount;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so each branch below sets visibility again instead of relying on
            // the inflated defaults.
            if (null == convertView) {
                convertView = View.inflate(context, R.layout.item_cash_out_pay, null);
            }

            final CashOutWayModel model = getItem(position);

            final CheckableRelativeLayout layout = ViewHolder.get(convertView, R.id.crl_select);
            final ImageView iconView = ViewHolder.get(convertView, R.id.icon);
            final TextView titleView = ViewHolder.get(convertView, R.id.title);
            final TextView selectView = ViewHolder.get(convertView, R.id.tb_select);

            final InScrollListView accountsListView = ViewHolder.get(convertView, R.id.list_accounts);

            final InScrollListView tipsView = ViewHolder.get(convertView, R.id.list_tips);

            titleView.setText(model.getTitle());

            // getType must not be null, since a switch on a null String throws
            // NullPointerException; two of the type strings share one icon, and any other type
            // leaves the ImageView as it was.
            switch (model.getType()) {
                case "alipay":
                    iconView.setImageResource(R.drawable.zhifubao_icon);
                    break;
                case "weixinpay":
                    iconView.setImageResource(R.drawable.icon_payway_wx);
                    break;
                case "cardnetpay":
                case "card":
                    iconView.setImageResource(R.drawable.yinhangka_icon);
                    break;
                default:
                    break;
            }


            final ArrayList<PayWayAccountInfo> accounts = model.getAccounts();

            // A way with accounts disables its own row and hides the toggle, so a choice is made
            // only through the nested account rows; a way without accounts is chosen by tapping
            // the row.
            if (accounts != null && !accounts.isEmpty()) {
                layout.setEnabled(false);
                selectView.setVisibility(View.GONE);
                accountsListView.setVisibility(View.VISIBLE);

                // A new adapter is built on every bind, but it holds the model's own account list,
                // so selected flags set on entries survive rebinds.
                final AccountAdapter accountAdapter = new AccountAdapter(context);
                accountAdapter.setItems(accounts);

                accountAdapter.setListener(new OnAccountSelectListener() {
                    @Override
                    public void onAccountSelected(PayWayAccountInfo accountInfo, int accountPosition) {

                        // Keeps one account selected within this way: only the entry at
                        // accountPosition gets true.
                        for (int i = 0; i < accountAdapter.getCount(); i++) {
                            PayWayAccountInfo info = accountAdapter.getItems().get(i);
                            info.setSelected(accountPosition == i);
                        }

                        if (selectedAccount == null) {
                            selectedAccount = new PayWayAccountInfo();
                        }

                        // The type comes from the way model, not from the tapped account.
                        selectedAccount.setType(model.getType());
                        selectedAccount.setId(accountInfo.getId());
                        selectedAccount.setUsername(accountInfo.getUsername());
                        selectedAccount.setName(accountInfo.getName());

                        // Only the way owning the chosen account stays selected
                        for (int i = 0; i < getCount(); i++) {
                            // position is this way's row index, captured from the enclosing
                            // getView call.
                            CashOutWayModel wayModel = items.get(i);
                            wayModel.setSelected(i == position);
                        }

                        // Rebinding the outer list updates every way's checked state and, through
                        // the clearing step below, the account flags of ways that lost the
                        // selection.
                        notifyDataSetChanged();
                    }
                });
                accountsListView.setAdapter(accountAdapter);

            } else {
                layout.setEnabled(true);
                selectView.setVisibility(View.VISIBLE);
                accountsListView.setVisibility(View.GONE);
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // toggle flips the checked state first, so the branch below reads the new
                        // state.
                        layout.toggle();

                        if (layout.isChecked()) {
                            if (selectedAccount == null) {
                                selectedAccount = new PayWayAccountInfo();
                            }
                            selectedAccount.setType(model.getType());

                            // Empty fields mark "way chosen, no account": with username "",
                            // onCashOutClick opens the bind screen instead of submitting.
                            selectedAccount.setId("");
                            selectedAccount.setUsername("");
                            selectedAccount.setName("");


                        } else {
                            // Unchecking clears the selection, and the loop below leaves no way
                            // selected.
                            selectedAccount = null;
                        }

                        for (int i = 0; i < getCount(); i++) {
                            CashOutWayModel wayModel = items.get(i);
                            // Because the condition also needs a non-null selection, unchecking a
                            // way leaves every way unselected.
                            wayModel.setSelected(i == position && selectedAccount != null);
                        }

                        notifyDataSetChanged();


                    }
                });
            }

            // The checked state is set from the model on every bind, overriding whatever a
            // recycled row or an earlier toggle left.
            layout.setChecked(model.isSelected());

            // Clearing the account flags of unselected ways drops a stale choice. For example,
            // after account 0 of way A is chosen and then way B is tapped, way A rebinds
            // unselected and account 0 loses its toggle.
            if (!model.isSelected() && model.getAccounts() != null) {
                for (PayWayAccountInfo accountInfo : model.getAccounts()) {
                    accountInfo.setSelected(false);
                }
            }


            // Tips are shown per way and the list is hidden when a way has none.
            if (model.getTips() != null && !model.getTips().isEmpty()) {
                tipsView.setVisibility(View.VISIBLE);
                TipAdapter tipAdapter = new TipAdapter(getActivityContext());
                tipAdapter.setItems(model.getTips());
                tipsView.setAdapter(tipAdapter);
            } else {
                tipsView.setVisibility(View.GONE);
            }

            return convertView;
        }

        /**
         * Renders one way's accounts with a toggle that mirrors each account's selected flag, and
         * forwards row taps to the listener.
         */
        private class AccountAdapter extends BaseListAdapter<PayWayAccountInfo> {


            private OnAccountSelectListener listener;

            public AccountAdapter(Context context) {
                super(context);
            }

            public void setListener(OnAccountSelectListener listener) {
                this.listener = listener;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {

                if (null == convertView) {
                    convertView = View.inflate(context, R.layout.item_cash_out_pay_account, null);
                }

                final PayWayAccountInfo account = getItem(position);

                final TextView usernameView = ViewHolder.get(convertView, R.id.txt_username);
                final TextView nameView = ViewHolder.get(convertView, R.id.txt_name);

                usernameView.setText(account.getUsername());
                nameView.setText(account.getName());

                final ToggleButton button = ViewHolder.get(convertView, R.id.tb_select);
                // The toggle only reflects the flag; it changes when the listener updates the
                // flags and the outer adapter rebinds.
                button.setChecked(account.isSelected());

                // The whole row reacts to taps; a tap with no listener set does nothing.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override

                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onAccountSelected(account, position);
                        }
                    }
                });


                return convertView;
            }

        }
    }


    /**
     * Callback from an account row to its way's row; position is the index within that way's
     * account list, not within the ways list.
     */
    interface OnAccountSelectListener {
        void onAccountSelected(PayWayAccountInfo accountInfo, int position);
    }
}
