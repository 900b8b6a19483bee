/*
 * Holds one activity's details: an id, name, introduction, address, location, city, cover and wall
 * images, a time description, pricing and an online flag. Each value has a plain getter and
 * setter, and nothing here checks or converts the values.
 */
package com.peltemex.travel.account.model;

import com.peltemex.travel.model.BaseModel;
import com.peltemex.travel.model.UploadImageModel;

import java.util.ArrayList;

public class HttpResponseData_3705 extends BaseModel {

	/**
	 * String fields stay null until set; no setter trims or validates them.
	 */
	private String activityId;
	private String name;
	private String introduce;
	private String address;
	/**
	 * 活动类型
	 */
	private int type;
	private String location;
	private String coverUrl;
	/**
	 * 时间段描述
	 */
	private String time;
	
	/**定价*/
	private int priceModel;
	private String priceDetail;
	private String city;
	/**
	 * Stored and returned as the same list object, and null until setWallImages runs, so callers
	 * that loop over it must check for null.
	 */
	private ArrayList<UploadImageModel> wallImages;
	
	/**
	 * Defaults to false until setOnline is called.
	 */
	private boolean online;
	
	public boolean isOnline() {
		return online;
	}
	public void setOnline(boolean online) {
		this.online = online;
	}
	public String getActivityId() {
		return activityId;
	}
	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getIntroduce() {
		return introduce;
	}
	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public String getCoverUrl() {
		return coverUrl;
	}
	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public int getPriceModel() {
		return priceModel;
	}
	public void setPriceModel(int priceModel) {
		this.priceModel = priceModel;
	}
	public String getPriceDetail() {
		return priceDetail;
	}
	public void setPriceDetail(String priceDetail) {
		this.priceDetail = priceDetail;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public ArrayList<UploadImageModel> getWallImages() {
		return wallImages;
	}
	public void setWallImages(ArrayList<UploadImageModel> wallImages) {
		this.wallImages = wallImages;
	}
	
	
}
