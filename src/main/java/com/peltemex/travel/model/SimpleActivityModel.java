/*
 * Holds a short activity summary read by XStream: its id, city, time, name, goodsId and image,
 * each kept as text. Every field takes its element name from XStreamAlias, so the Java names can
 * change, but the alias strings must match the incoming elements.
 */
package com.peltemex.travel.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

public class SimpleActivityModel extends BaseModel {
	@XStreamAlias("activityid")
	private String activityId;
	@XStreamAlias("city")
	private String activityCity;
	/**
	 * Kept as the raw text from activitytime, with no date parsing here.
	 */
	@XStreamAlias("activitytime")
	private String activityTime;
	@XStreamAlias("name")
	private String activityName;
	@XStreamAlias("goodsid")
	private String goodsId;
	@XStreamAlias("img")
	private String activityImage;

	public String getActivityCity() {
		return activityCity;
	}

	public String getActivityId() {
		return activityId;
	}

	public String getActivityImage() {
		return activityImage;
	}

	public String getActivityName() {
		return activityName;
	}

	public String getActivityTime() {
		return activityTime;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public void setActivityCity(String activityCity) {
		this.activityCity = activityCity;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public void setActivityImage(String activityImage) {
		this.activityImage = activityImage;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public void setActivityTime(String activityTime) {
		this.activityTime = activityTime;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

}
