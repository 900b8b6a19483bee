/*
 * Confirmation callback for deleting the day's time slots: it calls
 * ActivityTimeSetActivity.deleteTimes only when the clicked button index is 1, and any other
 * button does nothing.
 */
package com.peltemex.travel.account.activity;

import android.content.DialogInterface;

/**
 * 确认后删除当天的场次
 */
final class DeleteTimesConfirmListener implements DialogInterface.OnClickListener {
	private final ActivityTimeSetActivity activity;

	DeleteTimesConfirmListener(ActivityTimeSetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// 1 为确定
		if (which == 1) {
			ActivityTimeSetActivity.deleteTimes(activity);
		}
	}
}
