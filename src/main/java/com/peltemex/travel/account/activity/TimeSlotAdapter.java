/*
 * Shows each TimeSlot as one row, with the start time in the left text view and the end time in
 * the right, and either one can be changed by tapping it. A tap opens a 24-hour TimePickerDialog
 * owned by the activity. The chosen time is written back into that same TimeSlot object as "HH:mm"
 * and the list redraws, so the edits end up in the list passed to setTimeSlots.
 */
package com.peltemex.travel.account.activity;

import android.app.TimePickerDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import com.peltemex.core.adapter.BaseListAdapter;
import com.peltemex.core.adapter.holder.ViewHolder;
import com.peltemex.travel.R;

import java.util.List;
import java.util.Locale;

/**
 * 各场的开始、结束时间, 点击后用时间选择框修改
 */
final class TimeSlotAdapter extends BaseListAdapter<TimeSlot> {
	/**
	 * Hosts the time picker dialogs; the adapter's own context is not used for them.
	 */
	private final ActivityTimeSetActivity activity;

	TimeSlotAdapter(Context context, ActivityTimeSetActivity activity) {
		super(context);
		this.activity = activity;
	}

	void setTimeSlots(List<TimeSlot> timeSlots) {
		setData(timeSlots);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows keep their views, and ViewHolder.get looks the two text views up on every
		// bind.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_key_value, parent, false);
		}
		TimeSlot slot = getItem(position);
		bindTime((TextView) ViewHolder.get(convertView, R.id.txt_key), slot, true);
		bindTime((TextView) ViewHolder.get(convertView, R.id.txt_value), slot, false);
		return convertView;
	}

	/**
	 * start picks which end of the slot the view shows and edits; the hint appears while that time
	 * is empty.
	 */
	private void bindTime(TextView view, final TimeSlot slot, final boolean start) {
		String time = start ? slot.getStartTime() : slot.getEndTime();
		view.setText(time);
		view.setHint(start ? R.string.seller_start_time : R.string.seller_end_time);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the time again at tap time, so the picker starts from the current value
				// and not the one bound earlier.
				String time = start ? slot.getStartTime() : slot.getEndTime();
				// An empty time opens the picker at 18:00; otherwise "09:30" splits into hour 9
				// and minute 30.
				String[] parts = TextUtils.isEmpty(time) ? new String[]{"18", "00"} : time.split(":");
				new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker picker, int hourOfDay, int minute) {
						// Pads each part to two digits with US-locale digits, so hour 9 and minute
						// 5 become "09:05".
						String value = String.format(Locale.US, "%02d:%02d", hourOfDay, minute);
						if (start) {
							slot.setStartTime(value);
						} else {
							slot.setEndTime(value);
						}
						// Redraws every row so the new text replaces the hint.
						notifyDataSetChanged();
					}
				}, Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), true).show();
			}
		});
	}
}
