/*
 * Resizes the day's slot list to the chosen count and redraws it.
 */
package com.peltemex.travel.account.activity;

import com.peltemex.utils.UiUtils;

/**
 * 选择当天的场数 (1 到 4), 多出的场次去掉, 不足的补空场次
 */
final class SlotCountSelectListener implements UiUtils.OnCardSelectedListener {
	private final ActivityTimeSetActivity activity;

	SlotCountSelectListener(ActivityTimeSetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCardSelected(int position) {
		// Positions are zero-based, so position 2 means three slots: with four present one is
		// removed from the end, with one present two empty slots are added.
		int count = position + 1;
		while (activity.timeSlots.size() > count) {
			activity.timeSlots.remove(activity.timeSlots.size() - 1);
		}
		while (activity.timeSlots.size() < count) {
			activity.timeSlots.add(new TimeSlot(activity));
		}
		activity.timeAdapter.notifyDataSetChanged();
	}
}
