/*
 * Holds a title, an amount string and a list of tip lines. The tips list is stored and returned as
 * the same object and is null until set.
 */
package com.peltemex.travel.account.model;

import com.peltemex.travel.model.BaseModel;

import java.util.ArrayList;

public class ProtocolData_3072 extends BaseModel {
	
	private String title;
	private String amount;
	private ArrayList<String> tips;
	
	public String getAmount() {
		return amount;
	}
	
	public ArrayList<String> getTips() {
		return tips;
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setAmount(String amount) {
		this.amount = amount;
	}
	
	public void setTips(ArrayList<String> tips) {
		this.tips = tips;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
}
