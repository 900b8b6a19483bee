/*
 * Wraps a list of ActivityModel_3703 entries; the list is stored and returned as given and is null
 * until set.
 */
package com.peltemex.travel.account.model;

import com.peltemex.travel.model.BaseModel;

import java.util.ArrayList;

public class HttpResponseData_3703 extends BaseModel{
	
	private ArrayList<ActivityModel_3703> activityList;

	public ArrayList<ActivityModel_3703> getActivityList() {
		return activityList;
	}

	public void setActivityList(ArrayList<ActivityModel_3703> activityList) {
		this.activityList = activityList;
	}
	
	
}
