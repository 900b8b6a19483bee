/*
 * Serializable holder of share strings, grouped by target: a title, URL and message each for
 * weixin and friendcircle, one text each for weibo and sms, and a subject plus content for mail.
 */
package com.peltemex.hbgj.model;

import java.io.Serializable;

/**
 * 支付成功后的分享内容
 */
public class ShareData implements Serializable {

	/**
	 * Kept fixed so that serialized instances stay readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	private String weixinTitle;
	private String weixinUrl;
	private String weixinMsg;
	private String friendcircleTitle;
	private String friendcircleUrl;
	private String friendcircleMsg;
	private String weiboText;
	private String smsText;
	private String mailSubject;
	private String mailContent;

	/**
	 * Each setter stores its value as given, null included, with no checks.
	 */
	public void setWeixinTitle(String weixinTitle) {
		this.weixinTitle = weixinTitle;
	}

	public void setWeixinUrl(String weixinUrl) {
		this.weixinUrl = weixinUrl;
	}

	public void setWeixinMsg(String weixinMsg) {
		this.weixinMsg = weixinMsg;
	}

	public void setFriendcircleTitle(String friendcircleTitle) {
		this.friendcircleTitle = friendcircleTitle;
	}

	public void setFriendcircleUrl(String friendcircleUrl) {
		this.friendcircleUrl = friendcircleUrl;
	}

	public void setFriendcircleMsg(String friendcircleMsg) {
		this.friendcircleMsg = friendcircleMsg;
	}

	public void setWeiboText(String weiboText) {
		this.weiboText = weiboText;
	}

	public void setSmsText(String smsText) {
		this.smsText = smsText;
	}

	public void setMailSubject(String mailSubject) {
		this.mailSubject = mailSubject;
	}

	public void setMailContent(String mailContent) {
		this.mailContent = mailContent;
	}
}
