/*
 * Mutable holder for one slot's start and end time strings; both stay null until set, since the
 * constructor assigns nothing.
 */
package com.peltemex.travel.account.activity;

/**
 * 一场活动的开始和结束时间 (HH:mm)
 */
final class TimeSlot {
	private String startTime;
	private String endTime;

	TimeSlot(ActivityTimeSetActivity activity) {
	}

	String getStartTime() {
		return startTime;
	}

	void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	String getEndTime() {
		return endTime;
	}

	void setEndTime(String endTime) {
		this.endTime = endTime;
	}
}
