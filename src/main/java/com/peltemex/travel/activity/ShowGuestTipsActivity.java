/*
 * Lists the text tips passed in the intent under "extra_tips", using TipAdapter in a ListView
 * bound with ButterKnife. initData returns false when the list is missing or empty, and it relies
 * on initView having bound the views first.
 */
package com.peltemex.travel.activity;

import android.os.Bundle;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.peltemex.travel.R;
import com.peltemex.travel.adapter.TipAdapter;

import java.util.ArrayList;

public class ShowGuestTipsActivity extends BaseActivityWrapper {


	@BindView(R.id.list_bookhint)
	ListView list_bookhint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_show_guest_tips);
		// Binding must follow setContentView so that the annotated ListView can be found in the
		// inflated layout.
		ButterKnife.bind(this);
	}

	@Override
	protected boolean initData() {
		boolean flag = false;

		ArrayList<String> hintList = getIntent().getStringArrayListExtra(
				"extra_tips");
		if (hintList != null && !hintList.isEmpty()) {
			TipAdapter adapter = new TipAdapter(this);
			adapter.setData(hintList);
			list_bookhint.setAdapter(adapter);
			flag = true;
		} else {
			flag = false;
		}
		return flag;
	}
}
