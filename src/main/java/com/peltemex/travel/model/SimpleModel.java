/*
 * Holds a reply's succ value and reason text, both starting as empty strings rather than null.
 */
package com.peltemex.travel.model;

public class SimpleModel extends BaseModel {
	private String reason = "";
	private String succ = "";

	public String getReason() {
		return reason;
	}

	public String getSucc() {
		return succ;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public void setSucc(String succ) {
		this.succ = succ;
	}

}
