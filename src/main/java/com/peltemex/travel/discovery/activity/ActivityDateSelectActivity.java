/*
 * Shows a day-picker calendar and returns the chosen date to the caller. onCreate inflates the
 * layout, then gives the picker the launching intent and this activity, which implements
 * OnDateSelectedListener. When a date is picked, onDateSelected adds its year, month and day to
 * the intent's extras and returns that same intent with RESULT_OK before finishing. The title
 * button finishes without setting a result.
 */
package com.peltemex.travel.discovery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.peltemex.hbgj.control.calendarpicker.DayPickerListView;
import com.peltemex.hbgj.control.calendarpicker.OnDateSelectedListener;
import com.peltemex.travel.R;
import com.peltemex.travel.common.base.BaseActivity;

public class ActivityDateSelectActivity extends BaseActivity implements View.OnClickListener, OnDateSelectedListener {
	
	private DayPickerListView pickerView;
	
	private void initViews() {
		setContentView(R.layout.activity_select_activity_date);
		findViewById(R.id.btn_title).setOnClickListener(this);
		pickerView = (DayPickerListView) findViewById(R.id.pickerView);
	}

	private void setupPicker() {
		pickerView.setIntent(getIntent());
		pickerView.setController(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		setupPicker();
	}

	@Override
	public void onDateSelected(int year, int month, int day) {
		// Reusing the launching intent means extras the caller passed in come back alongside the
		// three date values.
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle == null) {
			bundle = new Bundle();
		}
		bundle.putInt("INTENT_EXTRA_YEAR", year);
		bundle.putInt("INTENT_EXTRA_MONTH", month);
		bundle.putInt("INTENT_EXTRA_DAY", day);
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title:
			finish();
			break;
		}
	}

}
