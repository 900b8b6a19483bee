/*
 * One activity the seller has created, read from an "activity" XML element: its id, name, cover
 * image URL, a finish flag kept as a string, and an online boolean. There are getters only, so the
 * values come solely from parsing.
 */
package com.peltemex.travel.account.model;

import com.peltemex.travel.model.BaseModel;
import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * 达人创建的活动 (QuerySellerCreatedActivity 列表项)
 */
@XStreamAlias("activity")
public class ActivityModel_3703 extends BaseModel {

	private String activityId;

	private String name;

	private String coverUrl;

	/** 是否已完成创建 */
	private String finish;

	private boolean online;

	public String getActivityId() {
		return activityId;
	}

	public String getName() {
		return name;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public String getFinish() {
		return finish;
	}

	public boolean isOnline() {
		return online;
	}
}
