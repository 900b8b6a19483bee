/*
 * Holds activity spending data: a consume total, an activity count and a list of
 * ActivityIncomeConsumeDetail entries, the same detail type ProtocolData_3075 uses for income.
 */
package com.peltemex.travel.account.model;

import com.peltemex.travel.model.BaseModel;

import java.util.ArrayList;

public class ProtocolData_3077 extends BaseModel {
	
	/** 总消费 */
	private String consume;
	/** 活动总次数 */
	private String activityTimes;
	/** 活动消费列表 */
	private ArrayList<ActivityIncomeConsumeDetail> activityConsumeList;
	
	public ArrayList<ActivityIncomeConsumeDetail> getActivityConsumeList() {
		return activityConsumeList;
	}
	
	/**
	 * The count is stored as received and is not derived from the consume list's size.
	 */
	public String getActivityTimes() {
		return activityTimes;
	}
	
	public String getConsume() {
		return consume;
	}
	
	public void setActivityConsumeList(ArrayList<ActivityIncomeConsumeDetail> activityConsumeList) {
		this.activityConsumeList = activityConsumeList;
	}
	
	public void setActivityTimes(String activityTimes) {
		this.activityTimes = activityTimes;
	}
	
	public void setConsume(String consume) {
		this.consume = consume;
	}
	
}
