/*
 * Holds share content for the WeChat, friend-circle and Weibo channels, plus a shared text field.
 */
package com.peltemex.travel.share.model;

public class AllShareBean {
	private ShareBean friendcircle;
	private String sharetext;
	private ShareBean weibo;
	private ShareBean weixin;
	public ShareBean getFriendcircle() {
		return friendcircle;
	}
	public String getSharetext() {
		return sharetext;
	}
	public ShareBean getWeibo() {
		return weibo;
	}
	public ShareBean getWeixin() {
		return weixin;
	}
	public void setFriendcircle(ShareBean friendcircle) {
		this.friendcircle = friendcircle;
	}
	public void setSharetext(String sharetext) {
		this.sharetext = sharetext;
	}
	public void setWeibo(ShareBean weibo) {
		this.weibo = weibo;
	}
	public void setWeixin(ShareBean weixin) {
		this.weixin = weixin;
	}
	

}
