/*
 * Shows the wallet balance. applyStatusBarPadding inflates the layout and binds the total, income,
 * cash-out and group views, and hasData always reports data present. Every onResume starts a
 * QueryMyWallet request. Its callback fills those views only when the response passes
 * checkResponse, so a rejected response leaves the previous values on screen.
 */
package com.peltemex.travel.account.activity;

import android.widget.TextView;

import com.peltemex.travel.MainApplication;
import com.peltemex.travel.R;
import com.peltemex.travel.account.request.QueryWalletRequest;
import com.peltemex.travel.account.model.ProtocolData_3069;
import com.peltemex.travel.async.TaskCallbacks;
import com.peltemex.travel.utils.async.TravelHttpTask;
import com.peltemex.travel.common.base.BaseActivityWrapper;
import com.peltemex.travel.view.GroupsView;
import com.peltemex.utils.UiUtils;

/**
 * 我的余额
 */
public class AccountBalanceActivity extends BaseActivityWrapper {
	private TextView totalText;
	private TextView incomeText;
	private TextView crashOutText;
	private GroupsView groupsView;

	private boolean hasLoaded;

	/**
	 * 请求余额信息
	 */
	private void loadBalance(final boolean refresh) {
		// The refresh flag both configures the task and is passed on to checkResponse in the
		// callback.
		TravelHttpTask task = TravelHttpTask.createInstance(this, "QueryMyWallet", new QueryWalletRequest(), refresh);
		task.setOnFinishedListener(new TaskCallbacks.OnFinishedListener<ProtocolData_3069>() {
			@Override
			public void onFinished(ProtocolData_3069 protocolData) {
				if (UiUtils.checkResponse(MainApplication.getAppContext(), protocolData, refresh)) {
					totalText.setText(protocolData.getTotal());
					incomeText.setText(protocolData.getIncome());
					crashOutText.setText(protocolData.getCrashOut());
					groupsView.bindGroup(protocolData.getGroup());
				}
			}
		});
		task.execute();
	}

	@Override
	protected void applyStatusBarPadding() {
		setContentView(R.layout.activity_account_balance);

		totalText = (TextView) findViewById(R.id.txt_total);
		incomeText = (TextView) findViewById(R.id.txt_income);
		crashOutText = (TextView) findViewById(R.id.txt_crash_out);
		groupsView = (GroupsView) findViewById(R.id.groups_view);
	}

	@Override
	protected boolean hasData() {
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so coming back to this screen queries the balance again; the
		// refresh argument is the negation of hasLoaded.
		loadBalance(!hasLoaded);
	}
}
