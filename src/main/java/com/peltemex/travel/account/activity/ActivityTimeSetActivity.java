/*
 * Edits the time slots of one activity date. onCreate needs an activity id and an
 * ActivityTimeModel in the intent. It splits each stored "start-end" string into a TimeSlot and
 * hands the list to TimeSlotAdapter. Saving and deleting both go through saveTimes, which rebuilds
 * the strings and sends them as Gson JSON in a "SellerSetActivityTime" request, with type 1 to
 * save or 2 to delete. SaveTimesListener receives the model and the delete flag.
 */
package com.peltemex.travel.account.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.peltemex.travel.R;
import com.peltemex.travel.account.model.ActivityTimeModel;
import com.peltemex.travel.common.base.BaseActivity;
import com.peltemex.travel.model.EmptyBaseModel;
import com.peltemex.travel.parser.EmptyModelParser;
import com.peltemex.travel.utils.async.TravelHttpTask;
import com.peltemex.travel.utils.DateUtils;
import com.peltemex.utils.UiUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class ActivityTimeSetActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView titleView;
	private ListView timeList;
	private View deleteView;
	TimeSlotAdapter timeAdapter;
	/**
	 * Labels for choosing one to four slots, filled in by onCreate.
	 */
	private String[] slotLabels = new String[4];
	private String date;
	ArrayList<TimeSlot> timeSlots = new ArrayList<TimeSlot>();
	private String activityId;

	/**
	 * Any slot missing a start or an end shows tip_no_time and sends nothing, deletes included. A
	 * slot from 09:00 to 11:30 becomes "09:00-11:30".
	 */
	final void saveTimes(final boolean delete) {
		ArrayList<String> times = new ArrayList<String>();
		for (TimeSlot slot : timeSlots) {
			if (TextUtils.isEmpty(slot.getStartTime())
					|| TextUtils.isEmpty(slot.getEndTime())) {
				UiUtils.showHint(this, getString(R.string.tip_no_time));
				return;
			}
			StringBuilder sb = new StringBuilder();
			sb.append(slot.getStartTime()).append("-").append(slot.getEndTime());
			times.add(sb.toString());
		}
		ActivityTimeModel model = new ActivityTimeModel();
		model.setDate(date);
		model.setTimes(times);
		TravelHttpTask<EmptyBaseModel> task = TravelHttpTask.createInstance(this, "SellerSetActivityTime",
				new EmptyModelParser());
		task.putParameter("type", (delete ? "2" : "1"));
		task.putParameter("activityid", activityId);
		task.putParameter("timesInJson", new Gson().toJson(model));
		task.setOnFinishedListener(new SaveTimesListener(this, model, delete));
		task.execute();
	}

	/**
	 * Static entry point that runs saveTimes in delete mode, which sends type 2.
	 */
	static void deleteTimes(ActivityTimeSetActivity activity) {
		activity.saveTimes(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_menu:
			finish();
			break;
		case R.id.btn_add:
			// Preselects the entry that matches the current count: with three slots that is index
			// 2, the label built from 3.
			UiUtils
					.showListDialog(
							this,
							getString(R.string.activity_time_set_tip),
							Arrays.asList(slotLabels),
							timeSlots.size() - 1,
							new SlotCountSelectListener(this));
			break;
		case R.id.btn_submit:
			saveTimes(false);
			break;
		case R.id.btn_delete:
			UiUtils.showConfirmDialog(this,
					getString(R.string.tip_delete_schedule),
					getString(R.string.cancel),
					getString(R.string.confirm_delete),
					getString(R.string.delete_conferm),
					new DeleteTimesConfirmListener(this), true);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seller_activity_time_set);
		// The back button doubles as the title that shows the date.
		titleView = (TextView) findViewById(R.id.btn_menu);
		titleView.setOnClickListener(this);
		findViewById(R.id.btn_add).setOnClickListener(this);
		timeList = (ListView) findViewById(R.id.lv_times);
		deleteView = findViewById(R.id.btn_delete);
		deleteView.setOnClickListener(this);
		findViewById(R.id.btn_submit).setOnClickListener(this);
		activityId = getIntent().getStringExtra("intent_extra_activity_id");
		boolean valid = false;
		ActivityTimeModel timeModel = (ActivityTimeModel) getIntent()
				.getSerializableExtra("intent_extra_activity_time");
		if (timeModel != null && !TextUtils.isEmpty(activityId)) {
			valid = true;
			titleView.setText(DateUtils.formatDate(timeModel.getDate()));
			date = timeModel.getDate();
			// With no stored times, one empty slot is offered and delete is hidden, since there is
			// nothing to delete.
			if (timeModel.getTimes() == null) {
				timeSlots.add(new TimeSlot(this));
				deleteView.setVisibility(View.GONE);
			} else {
				deleteView.setVisibility(View.VISIBLE);
				for (String time : timeModel.getTimes()) {
					TimeSlot slot = new TimeSlot(this);
					// Each stored time must contain "-": "09:00-11:30" gives start "09:00" and end
					// "11:30".
					String[] ts = time.split("-");
					slot.setStartTime(ts[0]);
					slot.setEndTime(ts[1]);
					timeSlots.add(slot);
				}
			}
			timeAdapter = new TimeSlotAdapter(this, this);
			timeAdapter.setTimeSlots(timeSlots);
			timeList.setAdapter(timeAdapter);
			for (int i = 0; i < 4; i++) {
				slotLabels[i] = getString(
						R.string.activity_time_set_tip_hint,
						i + 1);
			}
		}
		// A missing model or an empty id closes the screen with notice_invalid_params.
		if (!valid) {
			UiUtils.showHint(this, R.string.notice_invalid_params);
			finish();
		}
	}
}
