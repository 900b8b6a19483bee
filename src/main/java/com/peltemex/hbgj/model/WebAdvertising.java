/*
 * Serializable holder of seven string values (html, url, h, w, param, shareicon and sharetitle),
 * each read or written directly.
 */
package com.peltemex.hbgj.model;

import java.io.Serializable;

public class WebAdvertising implements Serializable {
	/**
	 * Fixed serialization version; changing it makes previously serialized instances fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 2839124160763377052L;
	/**
	 * All fields start as empty strings, so getters return "" rather than null until a setter
	 * stores null. h and w are kept as text, not numbers.
	 */
	private String html = "";
	private String url = "";
	private String h="";
	private String w="";
	private String param = "";
	private String shareicon="";
	private String sharetitle="";
	
	public String getH() {
		return h;
	}
	public String getHtml() {
		return html;
	}
	public String getParam() {
		return param;
	}
	
	public String getShareicon() {
		return shareicon;
	}
	public String getSharetitle() {
		return sharetitle;
	}
	public String getUrl() {
		return url;
	}
	public String getW() {
		return w;
	}
	public void setH(String h) {
		this.h = h;
	}
	public void setHtml(String html) {
		this.html = html;
	}
	public void setParam(String param) {
		this.param = param;
	}
	
	public void setShareicon(String shareicon) {
		this.shareicon = shareicon;
	}
	public void setSharetitle(String sharetitle) {
		this.sharetitle = sharetitle;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public void setW(String w) {
		this.w = w;
	}
}
