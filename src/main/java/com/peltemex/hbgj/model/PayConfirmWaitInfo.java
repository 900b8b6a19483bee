/*
 * Carries the texts for a pending-payment prompt: a message, a descriptive text, confirm and
 * cancel button labels, and a close button title with its hint text. Each field has a plain getter
 * and setter with no checks, so any field may be null.
 */
package com.peltemex.hbgj.model;

import java.io.Serializable;

public class PayConfirmWaitInfo implements Serializable {
	/**
	 * A fixed serialVersionUID lets Java serialization keep matching this class across compatible
	 * field changes.
	 */
	private static final long serialVersionUID = -4956861230939167652L;
	
	private String wait;	//待定支付的MESSAGE
	private String waitText;	//待定支付的描述文字
	private String waitBtnOK;	//待定支付确认按钮文字
	private String waitBtnCancel;	//待定支付取消按钮文字
	
	private String closeBtn;	//关闭按钮标题
	private String closeText;	//关闭按钮提示文字

	public String getCloseBtn() {
		return closeBtn;
	}

	public String getCloseText() {
		return closeText;
	}

	public String getWait() {
		return wait;
	}

	public String getWaitBtnCancel() {
		return waitBtnCancel;
	}

	public String getWaitBtnOK() {
		return waitBtnOK;
	}

	public String getWaitText() {
		return waitText;
	}

	public void setCloseBtn(String closeBtn) {
		this.closeBtn = closeBtn;
	}

	public void setCloseText(String closeText) {
		this.closeText = closeText;
	}

	public void setWait(String wait) {
		this.wait = wait;
	}

	public void setWaitBtnCancel(String waitBtnCancel) {
		this.waitBtnCancel = waitBtnCancel;
	}

	public void setWaitBtnOK(String waitBtnOK) {
		this.waitBtnOK = waitBtnOK;
	}

	public void setWaitText(String waitText) {
		this.waitText = waitText;
	}

}
