/*
 * Holds three income figures, paid, unpaid and total, as strings exactly as received. Nothing here
 * parses them or checks that paid and unpaid add up to the total.
 */
package com.peltemex.travel.account.model;

import com.peltemex.travel.model.BaseModel;

/**
 * 我的收入统计
 *
 */
public class HttpResponseData_3714 extends BaseModel{

	/**已支付金额*/
	private String paidAmount;
	/**总收入*/
	private String totalIncome;
	/**未支付金额*/
	private String unpaidAmount;
	public String getPaidAmount() {
		return paidAmount;
	}
	public void setPaidAmount(String paidAmount) {
		this.paidAmount = paidAmount;
	}
	public String getTotalIncome() {
		return totalIncome;
	}
	public void setTotalIncome(String totalIncome) {
		this.totalIncome = totalIncome;
	}
	public String getUnpaidAmount() {
		return unpaidAmount;
	}
	public void setUnpaidAmount(String unpaidAmount) {
		this.unpaidAmount = unpaidAmount;
	}
	
	
}
