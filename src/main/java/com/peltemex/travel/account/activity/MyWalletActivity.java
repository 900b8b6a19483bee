/*
 * Shows the wallet balance, an optional charge button and a grouped list, all filled from one
 * "QueryMyWallet" HTTP request. applyStatusBarPadding inflates the layout and looks up the views,
 * and hasData starts the first query with refresh set to true. A message with id 401 from
 * getMessageCallback runs the query again with refresh set to false. The charge button keeps the
 * server's charge tips in its view tag, and onClick passes them on to AccountChargeActivity.
 */
package com.peltemex.travel.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.peltemex.travel.R;
import com.peltemex.travel.model.ProtocolData_3060;
import com.peltemex.travel.parser.AccountInfoParser;
import com.peltemex.travel.async.TaskCallbacks;
import com.peltemex.travel.utils.async.TravelHttpTask;
import com.peltemex.travel.common.base.ActivityResultListener;
import com.peltemex.travel.common.base.BaseActivityWrapper;
import com.peltemex.travel.view.GroupsView;
import com.peltemex.utils.UiUtils;
import com.peltemex.core.utils.ConvertUtils;

public class MyWalletActivity extends BaseActivityWrapper implements View.OnClickListener{

    private TextView balanceView;
    private GroupsView groupsView;
    private View chargeButton;

    /**
     * The refresh flag goes both to task creation and to the response check, so the first load
     * (true) and a 401-triggered reload (false) can be handled differently there.
     */
    private void queryWallet(final boolean refresh){
        TravelHttpTask task = TravelHttpTask.createInstance(this,
                "QueryMyWallet", new AccountInfoParser(),refresh);
        task.setWaitDesc(R.string.goto_my_wallet);
        task.setOnFinishedListener(new TaskCallbacks.OnFinishedListener<ProtocolData_3060>() {
            @Override
            public void onFinished(ProtocolData_3060 model) {
                if(UiUtils.checkResponseWithTip(getActivityContext(), model,refresh)){
                    // A missing or unparsable balance falls back to 0, so the view shows 0 in the
                    // format_order_price pattern instead of failing.
                    ConvertUtils.setFormattedText(balanceView, getString(R.string.format_order_price),
                            ConvertUtils.parseFloat(model.getBalance(), 0.f));
                    // Defaults to false, so a missing or unparsable flag hides the charge button.
                    boolean showCharge = ConvertUtils.parseBoolean(model.getShowCharge(), false);
                    if(showCharge){
                        chargeButton.setVisibility(View.VISIBLE);
                        // onClick reads these tips back from the tag; when the button is hidden
                        // the tag keeps whatever value it had before.
                        chargeButton.setTag(model.getChargeTips());
                    }else{
                        chargeButton.setVisibility(View.GONE);
                    }
                    groupsView.bindGroups(model.getGroups());
                }
            }
        });
        task.execute();
    }

    @Override
    public ActivityResultListener getMessageCallback() {
        return new ActivityResultListener() {
            @Override
            public void onResult(int msgId, Bundle param) {
                // Only message id 401 triggers a reload; every other id is ignored.
                if(msgId == 401){
                    queryWallet(false);
                }
            }
        };
    }

    @Override
    protected void applyStatusBarPadding()
    {
        // The callback in queryWallet dereferences chargeButton, balanceView and groupsView, so
        // these lookups must be done before any response arrives.
        setContentView(R.layout.activity_my_wallet);
        findViewById(R.id.btn_back).setOnClickListener(this);
        chargeButton = findViewById(R.id.btn_charge);
        chargeButton.setOnClickListener(this);
        balanceView = (TextView) findViewById(R.id.txt_balance);
        groupsView = (GroupsView) findViewById(R.id.groups_wallet);
    }

    @Override
    protected boolean hasData() {
        // Returns true straight after starting the request; the views are filled later, in the
        // callback.
        queryWallet(true);
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_back:
            onBackPressed();
            break;
        case R.id.btn_charge:
            Intent intent = new Intent(getActivityContext(),AccountChargeActivity.class);
            // The tag is cast to String; if showCharge was never true, the tag was never set and
            // the extra is null.
            intent.putExtra("extra_charge_hint", (String)chargeButton.getTag());
            startActivity(intent);
            break;
        default:
            break;
        }
    }
}
