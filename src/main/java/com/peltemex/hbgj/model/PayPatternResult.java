/*
 * Result object extending BaseData that carries one PayPattern through a plain getter and setter.
 */
package com.peltemex.hbgj.model;

/**
 * 支付模式结果
 */
public class PayPatternResult extends BaseData{
	private PayPattern payPattern;

	public PayPattern getPayPattern() {
		return payPattern;
	}

	public void setPayPattern(PayPattern payPattern) {
		this.payPattern = payPattern;
	}
	
	
}
