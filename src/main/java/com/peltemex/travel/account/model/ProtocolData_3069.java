/*
 * Carries total, income and crashOut amounts as strings plus one GroupModel, with plain accessors.
 * Nothing here computes or checks any relation between the three amounts.
 */
package com.peltemex.travel.account.model;

import com.peltemex.travel.model.BaseModel;
import com.peltemex.travel.model.GroupModel;

public class ProtocolData_3069 extends BaseModel {
	
	private String total;
	private String income;
	private String crashOut;
	private GroupModel group;
	
	public String getCrashOut() {
		return crashOut;
	}
	
	public GroupModel getGroup() {
		return group;
	}
	
	public String getIncome() {
		return income;
	}
	
	public String getTotal() {
		return total;
	}
	
	public void setCrashOut(String crashOut) {
		this.crashOut = crashOut;
	}
	
	public void setGroup(GroupModel group) {
		this.group = group;
	}
	
	public void setIncome(String income) {
		this.income = income;
	}
	
	public void setTotal(String total) {
		this.total = total;
	}
	
}
