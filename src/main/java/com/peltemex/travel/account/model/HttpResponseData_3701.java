/*
 * Carries a single jumpLink string from a response, with a plain getter and setter.
 */
package com.peltemex.travel.account.model;

import com.peltemex.travel.model.BaseModel;

public class HttpResponseData_3701 extends BaseModel{
	private String jumpLink;

	public String getJumpLink() {
		return jumpLink;
	}

	public void setJumpLink(String jumpLink) {
		this.jumpLink = jumpLink;
	}
	
	
}
