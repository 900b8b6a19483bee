/*
 * Holds an order status as three strings: expire time, name and type. Each has a plain getter and
 * setter with no checks, and the class extends BaseModel.
 */
package com.peltemex.travel.common.model;

import com.peltemex.travel.model.BaseModel;

public class OrderStatusModel extends BaseModel {

	private String expireTime;
	private String name;
	private String type;

	public String getExpireTime() {
		return expireTime;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public void setExpireTime(String expireTime) {
		this.expireTime = expireTime;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(String type) {
		this.type = type;
	}

}
