/*
 * Plain int pair for a share target; both fields start at 0 until set, and neither setter checks
 * the range of its value.
 */
package com.peltemex.travel.share.model;

/**
 * One share target: its type (0 WeChat, 1 friend circle, 2 Weibo) and whether it is enabled (1).
 */
public class ShareItem {
	private int type;
	private int status;

	public int getType() {
		return type;
	}

	public int getStatus() {
		return status;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
