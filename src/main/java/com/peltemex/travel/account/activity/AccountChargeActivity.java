package com.peltemex.travel.account.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.peltemex.travel.R;
import com.peltemex.travel.common.base.BaseActivityWrapper;

/**
 * 账户充值
 */
public class AccountChargeActivity extends BaseActivityWrapper implements View.OnClickListener {
	private EditText amountInput;
	private TextView hintText;
	private View nextButton;

	/**
	 * The next button calls this, but it has no body, so submitting currently does nothing.
	 */
	private void submitCharge() {

	}

	@Override
	protected void applyStatusBarPadding() {
		setContentView(R.layout.activity_charge_account);

		findViewById(R.id.btn_back).setOnClickListener(this);

		amountInput = (EditText) findViewById(R.id.input_amount);
		amountInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The button is enabled only while the input is non-empty. nextButton is assigned
				// below, which works because the watcher fires only after text changes.
				nextButton.setEnabled(s.length() > 0);
			}
		});
		hintText = (TextView) findViewById(R.id.txt_hint);
		nextButton = findViewById(R.id.btn_next);
		nextButton.setOnClickListener(this);
	}

	@Override
	protected boolean hasData() {
		// A missing hint extra gives null, which shows as empty text.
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
