/*
 * Holds a list of GroupModel groups together with a balance, service-charge tips and a showCharge
 * value, all stored as received with plain accessors.
 */
package com.peltemex.travel.account.model;

import com.peltemex.travel.model.BaseModel;
import com.peltemex.travel.model.GroupModel;

import java.util.ArrayList;

public class ProtocolData_3060 extends BaseModel {
	
	private ArrayList<GroupModel> groups;
	/** 服务费说明 */
	private String chargeTips;
	/** 账号余额 */
	private String balance;
	/** 是否显示服务费说明 */
	private String showCharge;
	
	public String getBalance() {
		return balance;
	}
	
	public String getChargeTips() {
		return chargeTips;
	}
	
	public ArrayList<GroupModel> getGroups() {
		return groups;
	}
	
	/**
	 * showCharge is a String rather than a boolean, and no conversion happens in this class.
	 */
	public String getShowCharge() {
		return showCharge;
	}
	
	public void setBalance(String balance) {
		this.balance = balance;
	}
	
	public void setChargeTips(String chargeTips) {
		this.chargeTips = chargeTips;
	}
	
	public void setGroups(ArrayList<GroupModel> groups) {
		this.groups = groups;
	}
	
	public void setShowCharge(String showCharge) {
		this.showCharge = showCharge;
	}
	
}
