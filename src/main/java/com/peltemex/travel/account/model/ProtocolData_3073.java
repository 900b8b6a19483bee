/*
 * Holds a cash-out summary as title and amount string pairs for the requested, real and charge
 * figures, plus tip lines and a list of CashOutWayModel options.
 */
package com.peltemex.travel.account.model;

import com.peltemex.travel.model.BaseModel;

import java.util.ArrayList;

public class ProtocolData_3073 extends BaseModel {
	
	/** 标题 */
	private String title;
	/** 数值 */
	private String amount;
	/** 实际提现总额 */
	private String realTitle;
	/** 数值 */
	private String realAmount;
	/** 手续费标题 */
	private String chargeTitle;
	/** 数值 */
	private String chargeAmount;
	/** 提现说明 */
	private ArrayList<String> tips;
	/** 提现方式 */
	private ArrayList<CashOutWayModel> ways;
	
	/**
	 * The amounts are kept as received; nothing here computes or checks any relation between
	 * amount, chargeAmount and realAmount.
	 */
	public String getAmount() {
		return amount;
	}
	
	public String getChargeAmount() {
		return chargeAmount;
	}
	
	public String getChargeTitle() {
		return chargeTitle;
	}
	
	public String getRealAmount() {
		return realAmount;
	}
	
	public String getRealTitle() {
		return realTitle;
	}
	
	public ArrayList<String> getTips() {
		return tips;
	}
	
	public String getTitle() {
		return title;
	}
	
	/**
	 * Returns the stored list itself, which is null until setWays runs.
	 */
	public ArrayList<CashOutWayModel> getWays() {
		return ways;
	}
	
	public void setAmount(String amount) {
		this.amount = amount;
	}
	
	public void setChargeAmount(String chargeAmount) {
		this.chargeAmount = chargeAmount;
	}
	
	public void setChargeTitle(String chargeTitle) {
		this.chargeTitle = chargeTitle;
	}
	
	public void setRealAmount(String realAmount) {
		this.realAmount = realAmount;
	}
	
	public void setRealTitle(String realTitle) {
		this.realTitle = realTitle;
	}
	
	public void setTips(ArrayList<String> tips) {
		this.tips = tips;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public void setWays(ArrayList<CashOutWayModel> ways) {
		this.ways = ways;
	}
	
}
