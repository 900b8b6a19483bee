/*
 * Callback that DayPickerListView uses for a tapped day that is today or later.
 */
package com.peltemex.hbgj.control.calendarpicker;

/**
 * 日历中选中某一天的回调，month从1开始
 */
public interface DayPickerListener {
	void onDateSelected(int year, int month, int day);
}
