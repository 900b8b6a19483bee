/*
 * Holds the refund status reply that RefundStatusActivity renders: an activity name, a status code
 * string, order, guest and host key/value lists, and tip strings, with plain accessors and no
 * checks.
 */
package com.peltemex.travel.trip.model;

import com.peltemex.travel.model.BaseModel;
import com.peltemex.core.model.KeyValueList;

import java.util.ArrayList;

public class HttpResponseData_3721 extends BaseModel {

	/**
	 * Any of the three lists may be null or empty; the activity then hides the matching section.
	 */
	private KeyValueList guestItemList;
	private KeyValueList hostItemList;
	private String name;
	private KeyValueList orderItemList;
	/**
	 * Compared with "1", "2" or "3"; any other value changes nothing on screen.
	 */
	private String status;
	private ArrayList<String> tips;

	public KeyValueList getGuestItemList() {
		return guestItemList;
	}

	public KeyValueList getHostItemList() {
		return hostItemList;
	}

	public String getName() {
		return name;
	}

	public KeyValueList getOrderItemList() {
		return orderItemList;
	}

	public String getStatus() {
		return status;
	}

	public ArrayList<String> getTips() {
		return tips;
	}

	public void setGuestItemList(KeyValueList guestItemList) {
		this.guestItemList = guestItemList;
	}

	public void setHostItemList(KeyValueList hostItemList) {
		this.hostItemList = hostItemList;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOrderItemList(KeyValueList orderItemList) {
		this.orderItemList = orderItemList;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setTips(ArrayList<String> tips) {
		this.tips = tips;
	}
	
}
