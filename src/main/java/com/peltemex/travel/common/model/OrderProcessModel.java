/*
 * Holds five strings for one order-process entry: expire time, show time, subtitle, title and
 * type. Each field has a getter and a setter that store and return the value unchanged, with no
 * checks or conversion, and the class extends BaseModel.
 */
package com.peltemex.travel.common.model;

import com.peltemex.travel.model.BaseModel;

public class OrderProcessModel extends BaseModel {

	private String expireTime;
	private String showTime;
	private String subTitle;
	private String title;
	private String type;

	public String getExpireTime() {
		return expireTime;
	}

	public String getShowTime() {
		return showTime;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}

	public void setExpireTime(String expireTime) {
		this.expireTime = expireTime;
	}

	public void setShowTime(String showTime) {
		this.showTime = showTime;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(String type) {
		this.type = type;
	}

}
