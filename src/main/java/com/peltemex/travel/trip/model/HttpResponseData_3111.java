/*
 * Response wrapper holding one RedPacket, reached only through its getter and setter.
 */
package com.peltemex.travel.trip.model;

import com.peltemex.travel.model.BaseModel;

public class HttpResponseData_3111 extends BaseModel {

	private RedPacket redPacket;

	public RedPacket getRedPacket() {
		return redPacket;
	}

	public void setRedPacket(RedPacket redPacket) {
		this.redPacket = redPacket;
	}

}
