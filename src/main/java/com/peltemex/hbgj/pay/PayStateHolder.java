/*
 * Shared payment state: the available, checked, selected and verified flags, plus the payment
 * message, notice and sign texts.
 */
package com.peltemex.hbgj.pay;

/**
 * 支付状态维护类
 *
 */
public interface PayStateHolder {

	void setAvailable(boolean available);
	boolean isVerified();
	void setChecked(boolean checked);

	String getPayMessage();

	String getNotice();
	
	String getSignText();

	boolean isChecked();

	boolean isAvailable();

	boolean isSelected();
}
