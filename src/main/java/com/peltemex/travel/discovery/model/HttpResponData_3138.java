/*
 * Holds map response data: whether the map loads, the map center, an activity list and an activity
 * count, all stored as given.
 */
package com.peltemex.travel.discovery.model;

import com.peltemex.travel.model.BaseModel;
import com.peltemex.travel.model.ActivityModel;

import java.util.List;

/**
 * 地图响应数据
 */
public class HttpResponData_3138 extends BaseModel {

	/**
	 * Kept as a string; nothing here converts it to a boolean, so callers must interpret it.
	 */
	private String locVisible;//地图是否加载
	private String locCenter;//地图中心点
	private List<ActivityModel> activityModelList;//Activitylist
	/**
	 * Set independently of activityModelList; this class never computes it from the list size.
	 */
	private String activitycount;

	public List<ActivityModel> getActivityModelList() {
		return activityModelList;
	}

	public String getActivitycount() {
		return activitycount;
	}

	public String getLocCenter() {
		return locCenter;
	}

	public String getLocVisible() {
		return locVisible;
	}

	public void setActivityModelList(List<ActivityModel> activityModelList) {
		this.activityModelList = activityModelList;
	}

	public void setActivitycount(String activitycount) {
		this.activitycount = activitycount;
	}

	public void setLocCenter(String locCenter) {
		this.locCenter = locCenter;
	}

	public void setLocVisible(String locVisible) {
		this.locVisible = locVisible;
	}


}
