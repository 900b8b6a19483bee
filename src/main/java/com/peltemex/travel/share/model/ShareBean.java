/*
 * Exposes an image address, title, text and link through getters only; nothing in this class
 * assigns them, so each reads null unless set from outside.
 */
package com.peltemex.travel.share.model;

/**
 * Share content of one channel: image, title, text and the page link.
 */
public class ShareBean {
	private String imageUrl;
	private String title;
	private String content;
	private String url;

	public String getContent() {
		return content;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}
}
