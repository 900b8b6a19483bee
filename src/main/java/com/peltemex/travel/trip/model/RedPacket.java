/*
 * Four text fields (title, message, button text and link) exposed through plain getters and
 * setters; HttpResponseData_3111 carries one.
 */
package com.peltemex.travel.trip.model;

import com.peltemex.travel.model.BaseModel;

public class RedPacket extends BaseModel {

	private String btntxt;

	/**
	 * Stored as a raw string; nothing here checks its format.
	 */
	private String link;

	private String msg;

	private String title;

	public String getBtntxt() {
		return btntxt;
	}

	public String getLink() {
		return link;
	}

	public String getMsg() {
		return msg;
	}

	public String getTitle() {
		return title;
	}

	public void setBtntxt(String btntxt) {
		this.btntxt = btntxt;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
