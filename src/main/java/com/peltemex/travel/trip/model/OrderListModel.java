/*
 * Holds a list of OrderItemModel entries together with a completion flag, minimum and maximum
 * dates kept as strings, and a spare reservefield string. Each value is stored exactly as set,
 * with no parsing or checks, so callers must interpret the string flags and dates themselves.
 */
package com.peltemex.travel.trip.model;

import com.peltemex.travel.model.BaseModel;

import java.util.List;

public class OrderListModel extends BaseModel {
	/**
	 * Fixed so serialized instances keep matching this class; changing it stops previously
	 * serialized data from being read back.
	 */
	private static final long serialVersionUID = -5770447131606007287L;

	/**
	 * Stored as a String rather than a boolean, so any flag value is kept as received.
	 */
	private String isFinish;

	private String maxDate;

	private String minDate;

	/**
	 * Unlike the other fields this one is package-private, so code in this package can read or
	 * replace it without going through the accessors.
	 */
	List<OrderItemModel> orderList;

	private String reservefield;

	public String getIsFinish() {
		return isFinish;
	}

	public String getMaxDate() {
		return maxDate;
	}

	public String getMinDate() {
		return minDate;
	}

	public List<OrderItemModel> getOrderList() {
		return orderList;
	}

	public String getReservefield() {
		return reservefield;
	}

	public void setIsFinish(String isFinish) {
		this.isFinish = isFinish;
	}

	public void setMaxDate(String maxDate) {
		this.maxDate = maxDate;
	}

	public void setMinDate(String minDate) {
		this.minDate = minDate;
	}

	public void setOrderList(List<OrderItemModel> orderList) {
		this.orderList = orderList;
	}

	public void setReservefield(String reservefield) {
		this.reservefield = reservefield;
	}

	/**
	 * One order entry, static so it can be created without an outer OrderListModel. It mixes
	 * string date and time fields with a numeric time and the boolean canDelete; if never set,
	 * those two are 0 and false.
	 */
	public static class OrderItemModel extends BaseModel {

		/**
		 * The nested class needs its own id, since the outer class's id does not cover it.
		 */
		private static final long serialVersionUID = -6727700136726875848L;
		private String activityAddr;
		private String activityId;
		private String activityName;
		private String activityUrl;
		private String activitydate;
		private String activitytime;
		private boolean canDelete;
		private String day;
		private String expireTime;
		private String formateYearMonth;
		private String orderid;
		private String serverCurrentTime;
		private String status;
		private long time;
		private String weekDay;

		public String getActivityAddr() {
			return activityAddr;
		}

		public String getActivityId() {
			return activityId;
		}

		public String getActivityName() {
			return activityName;
		}

		public String getActivityUrl() {
			return activityUrl;
		}

		public String getActivitydate() {
			return activitydate;
		}

		public String getActivitytime() {
			return activitytime;
		}

		public String getDay() {
			return day;
		}

		public String getExpireTime() {
			return expireTime;
		}

		public String getFormateYearMonth() {
			return formateYearMonth;
		}

		public String getOrderid() {
			return orderid;
		}

		public String getServerCurrentTime() {
			return serverCurrentTime;
		}

		public String getStatus() {
			return status;
		}

		public long getTime() {
			return time;
		}

		public String getWeekDay() {
			return weekDay;
		}

		/**
		 * The boolean getter uses the is prefix, so bean-style property mapping sees the property
		 * as canDelete.
		 */
		public boolean isCanDelete() {
			return canDelete;
		}

		public void setActivityAddr(String activityAddr) {
			this.activityAddr = activityAddr;
		}

		public void setActivityId(String activityId) {
			this.activityId = activityId;
		}

		public void setActivityName(String activityName) {
			this.activityName = activityName;
		}

		public void setActivityUrl(String activityUrl) {
			this.activityUrl = activityUrl;
		}

		public void setActivitydate(String activitydate) {
			this.activitydate = activitydate;
		}

		public void setActivitytime(String activitytime) {
			this.activitytime = activitytime;
		}

		public void setCanDelete(boolean canDelete) {
			this.canDelete = canDelete;
		}

		public void setDay(String day) {
			this.day = day;
		}

		public void setExpireTime(String expireTime) {
			this.expireTime = expireTime;
		}

		public void setFormateYearMonth(String formateYearMonth) {
			this.formateYearMonth = formateYearMonth;
		}

		public void setOrderid(String orderid) {
			this.orderid = orderid;
		}

		public void setServerCurrentTime(String serverCurrentTime) {
			this.serverCurrentTime = serverCurrentTime;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public void setTime(long time) {
			this.time = time;
		}

		public void setWeekDay(String weekDay) {
			this.weekDay = weekDay;
		}

	}
}
