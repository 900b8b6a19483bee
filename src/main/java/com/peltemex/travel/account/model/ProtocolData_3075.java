/*
 * Holds activity income data: an income total, a cash-out permission and link, an activity count,
 * and a list of per-activity ActivityIncomeConsumeDetail entries.
 */
package com.peltemex.travel.account.model;

import com.peltemex.travel.model.BaseModel;

import java.util.ArrayList;

public class ProtocolData_3075 extends BaseModel {
	
	/** 收入 */
	private String income;
	/** 是否允许提现 */
	private String allowCashOut;
	/** 提现链接 */
	private String cashOutLink;
	/** 活动总次数 */
	private String activityTimes;
	/** 活动收入列表 */
	private ArrayList<ActivityIncomeConsumeDetail> activityIncomeList;
	
	public ArrayList<ActivityIncomeConsumeDetail> getActivityIncomeList() {
		return activityIncomeList;
	}
	
	/**
	 * activityTimes is stored separately, and nothing here ties it to the size of
	 * activityIncomeList.
	 */
	public String getActivityTimes() {
		return activityTimes;
	}
	
	/**
	 * allowCashOut is a String, not a boolean, and this class does not parse it.
	 */
	public String getAllowCashOut() {
		return allowCashOut;
	}
	
	public String getCashOutLink() {
		return cashOutLink;
	}
	
	public String getIncome() {
		return income;
	}
	
	public void setActivityIncomeList(ArrayList<ActivityIncomeConsumeDetail> activityIncomeList) {
		this.activityIncomeList = activityIncomeList;
	}
	
	public void setActivityTimes(String activityTimes) {
		this.activityTimes = activityTimes;
	}
	
	public void setAllowCashOut(String allowCashOut) {
		this.allowCashOut = allowCashOut;
	}
	
	public void setCashOutLink(String cashOutLink) {
		this.cashOutLink = cashOutLink;
	}
	
	public void setIncome(String income) {
		this.income = income;
	}
	
}
