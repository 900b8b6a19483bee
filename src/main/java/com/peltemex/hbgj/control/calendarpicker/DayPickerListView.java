/*
 * Lists twelve month grids from the current month on; MonthAdapter builds each grid fresh from the
 * shared today and markedDates fields. setData refills markedDates and asks for a redraw, and taps
 * on today or a later day reach whichever listener was set last.
 */
package com.peltemex.hbgj.control.calendarpicker;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.peltemex.travel.account.model.ActivityTimeModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * 按月滚动的日历列表：从本月起显示12个月，已有安排的日期(intent_extra_activity_time)突出显示，
 * 点击今天及以后的日期时回调监听
 */
public class DayPickerListView extends ListView {

	private static final int MONTH_COUNT = 12;
	private static final String[] WEEK_NAMES = { "日", "一", "二", "三", "四", "五", "六" };

	private DayPickerListener listener;
	/**
	 * Holds yyyy-MM-dd keys, looked up with the same format that bindDay builds.
	 */
	private final Set<String> markedDates = new HashSet<String>();
	/**
	 * Captured once when the view is created; the first month shown and every past check use this
	 * moment.
	 */
	private final Calendar today = Calendar.getInstance(Locale.CHINA);

	public DayPickerListView(Context context) {
		super(context);
		init();
	}

	public DayPickerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DayPickerListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setDivider(null);
		setAdapter(new MonthAdapter());
	}

	public void setIntent(Intent intent) {
		setData(intent);
	}

	/**
	 * Reads the dates to mark from the "intent_extra_activity_time" list; each date is compared by
	 * its "yyyy-MM-dd" part.
	 */
	@SuppressWarnings("unchecked")
	public void setData(Intent intent) {
		// Cleared first so a new intent replaces the old marks; a null intent or a missing list
		// leaves no day marked.
		markedDates.clear();
		Object extra = intent == null ? null : intent.getSerializableExtra("intent_extra_activity_time");
		if (extra instanceof List) {
			for (ActivityTimeModel time : (List<ActivityTimeModel>) extra) {
				String date = time == null ? null : time.getDate();
				if (date != null && date.length() >= 10) {
					// Any time part after the first ten characters is dropped, and shorter strings
					// are skipped.
					markedDates.add(date.substring(0, 10));
				}
			}
		}
		((BaseAdapter) getAdapter()).notifyDataSetChanged();
	}

	/**
	 * Both setters write one field, so the later call replaces the earlier listener.
	 */
	public void setController(OnDateSelectedListener listener) {
		this.listener = listener;
	}

	public void setDayPickerListener(DayPickerListener listener) {
		this.listener = listener;
	}

	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	private class MonthAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return MONTH_COUNT;
		}

		@Override
		public Object getItem(int position) {
			// Starts at midnight on the first of today's month and moves forward by position
			// months; in November, position 3 gives February of the next year.
			Calendar month = Calendar.getInstance(Locale.CHINA);
			month.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), 1, 0, 0, 0);
			month.add(Calendar.MONTH, position);
			return month;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Built anew on each call, so changed marks show on the next redraw.
			Calendar month = (Calendar) getItem(position);
			LinearLayout monthView = new LinearLayout(getContext());
			monthView.setOrientation(LinearLayout.VERTICAL);
			monthView.setPadding(0, dp(10), 0, dp(10));

			TextView title = new TextView(getContext());
			title.setGravity(Gravity.CENTER);
			title.setTypeface(Typeface.DEFAULT_BOLD);
			title.setText(month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月");
			monthView.addView(title);

			LinearLayout week = newRow(monthView);
			for (String name : WEEK_NAMES) {
				addCell(week, name, Color.GRAY, false);
			}

			// DAY_OF_WEEK counts Sunday as 1, so Sunday maps to 0 as in WEEK_NAMES; a month
			// starting on a Wednesday gets 3 blank cells.
			int firstWeekday = month.get(Calendar.DAY_OF_WEEK) - 1;
			int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
			LinearLayout row = newRow(monthView);
			for (int i = 0; i < firstWeekday; i++) {
				addCell(row, "", Color.BLACK, false);
			}
			for (int day = 1; day <= days; day++) {
				// Each Sunday after day 1 starts a new row: with firstWeekday 3, day 5 gives
				// (3+5-1)%7 == 0.
				if ((firstWeekday + day - 1) % 7 == 0 && day > 1) {
					row = newRow(monthView);
				}
				bindDay(row, month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1, day);
			}
			// Blank padding keeps the cells of the last week as wide as those of full rows.
			while (row.getChildCount() < 7) {
				addCell(row, "", Color.BLACK, false);
			}
			return monthView;
		}

		private LinearLayout newRow(LinearLayout monthView) {
			LinearLayout row = new LinearLayout(getContext());
			row.setOrientation(LinearLayout.HORIZONTAL);
			monthView.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(40)));
			return row;
		}

		private TextView addCell(LinearLayout row, String text, int color, boolean marked) {
			TextView cell = new TextView(getContext());
			cell.setGravity(Gravity.CENTER);
			cell.setText(text);
			// Marked days take white text on a fixed background, overriding the colour passed in.
			cell.setTextColor(marked ? Color.WHITE : color);
			if (marked) {
				cell.setBackgroundColor(0xffff6600);
			}
			// Zero width with weight 1 splits the row equally among its seven cells.
			row.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
			return cell;
		}

		/**
		 * Days before today are shown grey and cannot be picked.
		 */
		private void bindDay(LinearLayout row, final int year, final int month, final int day) {
			Calendar date = Calendar.getInstance(Locale.CHINA);
			// Set to the last second of that day, so today compares as not past and stays
			// selectable while earlier days do not.
			date.set(year, month - 1, day, 23, 59, 59);
			boolean past = date.before(today);
			String key = String.format(Locale.CHINA, "%04d-%02d-%02d", year, month, day);
			TextView cell = addCell(row, String.valueOf(day), past ? Color.LTGRAY : Color.BLACK, markedDates.contains(key));
			// Past days get no click listener, so tapping them does nothing.
			if (!past) {
				cell.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.onDateSelected(year, month, day);
						}
					}
				});
			}
		}
	}
}
