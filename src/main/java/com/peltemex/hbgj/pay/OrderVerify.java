/*
 * Serializable holder for the verification-code prompt shown during payment: type, title, text,
 * tip and error text, plus params and price, all kept as strings. Only plain setters and getters
 * with no checks, so any field may be null.
 */
package com.peltemex.hbgj.pay;

import java.io.Serializable;

/**
 * 支付时需要输入验证码的说明
 */
public class OrderVerify implements Serializable {

	private static final long serialVersionUID = 1L;
	private String type;
	private String title;
	private String txt;
	private String tip;
	private String errtxt;
	private String params;
	private String price;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTxt() {
		return txt;
	}

	public void setTxt(String txt) {
		this.txt = txt;
	}

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public String getErrtxt() {
		return errtxt;
	}

	public void setErrtxt(String errtxt) {
		this.errtxt = errtxt;
	}

	public void setParams(String params) {
		this.params = params;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
