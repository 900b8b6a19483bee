package com.peltemex.hbgj.pay;

/**
 * 支付状态维护类
 *
 */
public interface PayStateHolder {

	void setSmsRequired(boolean smsRequired);
	boolean isVerified();
	void setVerified(boolean verified);

	String getPayMessage();

	String getNotice();
	
	String getSignText();

	boolean isPaySuccess();

	boolean isCancelable();

	boolean isRefreshable();
}
