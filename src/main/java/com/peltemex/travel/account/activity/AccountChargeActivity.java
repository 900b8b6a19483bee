/*
 * Lets the user top up the account. The layout binds an amount field whose watcher enables the
 * next button, and hasData shows a hint taken from the intent. Pressing next sends the typed
 * amount to an order summary task. When the handled response succeeds, the pay screen opens with a
 * model titled as a charge and priced at that amount.
 */
package com.peltemex.travel.account.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.peltemex.core.task.HttpCallbacks;
import com.peltemex.travel.R;
import com.peltemex.travel.common.base.BaseActivityWrapper;
import com.peltemex.travel.dynamic.OrderSummaryTask;
import com.peltemex.travel.model.OrderModelForH5Pay;
import com.peltemex.travel.model.OrderSummaryModel;
import com.peltemex.travel.utils.DialogUtils;
import com.peltemex.travel.utils.TravelNavigator;

/**
 * 账户充值
 */
public class AccountChargeActivity extends BaseActivityWrapper implements View.OnClickListener {
	private EditText amountInput;
	private TextView hintText;
	private View nextButton;

	/**
	 * Asks the server for a pay id for the amount, then opens the pay screen with a plain summary;
	 * a successful payment only closes the pay screen, as there is no order to show.
	 */
	private void submitCharge() {
		// Captured as final, so the callback uses the amount that was submitted even if the field
		// is edited while the request runs.
		final String amount = amountInput.getText().toString();
		OrderSummaryTask summaryTask = new OrderSummaryTask(this, getString(R.string.loading_order_pay), true, true);
		summaryTask.addParameter("amount", amount);
		summaryTask.setOnFinishedListener(new HttpCallbacks.OnFinishedListener<OrderSummaryModel>() {
			@Override
			public void onFinished(OrderSummaryModel orderSummary) {
				if (DialogUtils.handleResponse(getActivityContext(), orderSummary)) {
					OrderModelForH5Pay payModel = new OrderModelForH5Pay();
					payModel.setTitle(getString(R.string.account_charge));
					payModel.setPrice(amount);
					TravelNavigator.startOrderPay(getActivityContext(), orderSummary, payModel, 3);
				}
			}
		});
		summaryTask.execute();
	}

	@Override
	protected void applyStatusBarPadding() {
		setContentView(R.layout.activity_charge_account);

		findViewById(R.id.btn_back).setOnClickListener(this);

		amountInput = (EditText) findViewById(R.id.input_amount);
		// The watcher uses nextButton, which is assigned a few lines below. This works only
		// because afterTextChanged fires on later edits; setting text on the field before that
		// assignment would reach a null field.
		amountInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Enables next whenever at least one character is present, so "0" or "." also
				// enable it.
				nextButton.setEnabled(s.length() > 0);
			}
		});
		hintText = (TextView) findViewById(R.id.txt_hint);
		nextButton = findViewById(R.id.btn_next);
		nextButton.setOnClickListener(this);
	}

	@Override
	protected boolean hasData() {
		// The hint extra may be absent, and TextView shows a null text as empty.
		String hint = getIntent().getStringExtra("extra_charge_hint");
		hintText.setText(hint);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.btn_back:
				onBackPressed();
				break;
			case R.id.btn_next:
				submitCharge();
				break;
		}
	}
}
