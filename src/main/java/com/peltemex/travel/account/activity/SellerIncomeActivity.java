/*
 * Shows a seller's paid and unpaid income. onCreate binds the two amount views, then shows an
 * income-unavailable toast and finishes. onResume starts a QuerySellerIncome request with
 * firstLoad as its flag and hands the response to IncomeCallback. showIncome writes both amounts,
 * and markLoaded clears the flag.
 */
package com.peltemex.travel.account.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.peltemex.travel.R;
import com.peltemex.travel.account.model.HttpResponseData_3714;
import com.peltemex.travel.common.base.BaseActivity;
import com.peltemex.travel.utils.async.TravelHttpTask;
import com.peltemex.utils.UiUtils;

public class SellerIncomeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Package-private, like unpaidText and firstLoad, so the static helpers can reach them.
     */
    TextView paidText;
    TextView unpaidText;
    boolean firstLoad = true;

    static void showIncome(SellerIncomeActivity activity, HttpResponseData_3714 income) {
        // The amounts are shown as the strings the response holds, with no formatting.
        activity.paidText.setText(income.getPaidAmount());
        activity.unpaidText.setText(income.getUnpaidAmount());
    }

    // After the first load, later refreshes run without the progress flag
    static void markLoaded(SellerIncomeActivity activity) {
        activity.firstLoad = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seller_income);
        findViewById(R.id.back).setOnClickListener(this);
        paidText = (TextView) findViewById(R.id.paid_income);
        unpaidText = (TextView) findViewById(R.id.unpaid_income);
        UiUtils.showToast(this, R.string.income_unavailable);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new request starts on every resume, so returning to the screen refreshes the amounts.
        TravelHttpTask<HttpResponseData_3714> task = TravelHttpTask.createInstance(this, "QuerySellerIncome",
                firstLoad);
        task.setOnFinishedListener(new IncomeCallback(this));
        task.execute(HttpResponseData_3714.class);
    }
}
