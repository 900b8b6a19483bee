/*
 * One account balance entry: a name in n and an amount in v, both kept as strings.
 */
package com.peltemex.travel.account.model;

import java.io.Serializable;

/**
 * 账户余额项: n 为名称, v 为金额
 */
public class HBAccountBalanceModel implements Serializable {

	private String n;
	private String v;

	public String getN() {
		return n;
	}

	public String getV() {
		return v;
	}
}
