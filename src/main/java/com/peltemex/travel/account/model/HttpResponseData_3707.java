/*
 * Sorts a response's uploaded images into three separate lists, caipin, changdi and other, each
 * set and returned as the same list object.
 */
package com.peltemex.travel.account.model;

import com.peltemex.travel.model.BaseModel;
import com.peltemex.travel.model.UploadImageModel;

import java.util.ArrayList;

public class HttpResponseData_3707 extends BaseModel{

	/**
	 * Each list is null until its own setter runs; nothing here links, merges or counts across the
	 * three lists.
	 */
	private ArrayList<UploadImageModel> caipinImageList;
	private ArrayList<UploadImageModel> changdiImageList;
	private ArrayList<UploadImageModel> otherImageList;
	public ArrayList<UploadImageModel> getCaipinImageList() {
		return caipinImageList;
	}
	public void setCaipinImageList(ArrayList<UploadImageModel> caipinImageList) {
		this.caipinImageList = caipinImageList;
	}
	public ArrayList<UploadImageModel> getChangdiImageList() {
		return changdiImageList;
	}
	public void setChangdiImageList(ArrayList<UploadImageModel> changdiImageList) {
		this.changdiImageList = changdiImageList;
	}
	public ArrayList<UploadImageModel> getOtherImageList() {
		return otherImageList;
	}
	public void setOtherImageList(ArrayList<UploadImageModel> otherImageList) {
		this.otherImageList = otherImageList;
	}
	
	
}
