/*
 * Holds the base settings file: a chat welcome text, a domain, an id, the file version, lists of
 * images and upload types, and a ShareListModel whose channel list getShareList exposes.
 */
package com.peltemex.travel.model;

import java.util.ArrayList;

/**
 * 基础文件下载 Model
 * 
 */
public class SettingFileModel extends BaseModel {
	private String welcomeForChat;
	private String safeDomain;
	private String wxId;
	private String fileVersion;
	private ArrayList<ImageAndTagWrapper> images;

	private ArrayList<UploadTypeModel> types;

	/**
	 * Read directly by getShareList; ShareListModel builds its channel list on first use and
	 * caches it, so changes to its channel fields after that call are not reflected.
	 */
	public ShareListModel share;

	public String getFileVersion() {
		return fileVersion;
	}

	public ArrayList<ImageAndTagWrapper> getImages() {
		return images;
	}

	/**
	 * The share channels in display order; null when the file has no share element.
	 */
	public ArrayList<ShareModel> getShareList() {
		return share == null ? null : share.getShareModelList();
	}

	public String getSafeDomain() {
		return safeDomain;
	}

	public ArrayList<UploadTypeModel> getTypes() {
		return types;
	}

	public String getWelcomeForChat() {
		return welcomeForChat;
	}

	public String getWxId() {
		return wxId;
	}

	public void setFileVersion(String fileVersion) {
		this.fileVersion = fileVersion;
	}

	public void setImages(ArrayList<ImageAndTagWrapper> images) {
		this.images = images;
	}

	public void setSafeDomain(String safeDomain) {
		this.safeDomain = safeDomain;
	}

	public void setTypes(ArrayList<UploadTypeModel> types) {
		this.types = types;
	}

	public void setWelcomeForChat(String welcomeForChat) {
		this.welcomeForChat = welcomeForChat;
	}

	public void setWxId(String wxId) {
		this.wxId = wxId;
	}

}
