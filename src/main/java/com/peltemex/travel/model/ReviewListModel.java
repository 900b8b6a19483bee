/*
 * Holds one page of reviews read by XStream, with totalCount filled from the totalcount element,
 * while the isfinish flag, the review entries and the reservefield text are kept as they arrive.
 */
package com.peltemex.travel.model;

import com.google.gson.Gson;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.List;

public class ReviewListModel extends BaseModel {
	@XStreamAlias("totalcount")
	public int totalCount;
	private String isfinish;
	private String reservefield;
	private List<ReviewinfoModel> reviews;
	
	public String getIsfinish() {
		return isfinish;
	}


	/**
	 * Builds a new Gson and parses reservefield as JSON on every call, so each call returns a
	 * separate ReserveField object, and a null reservefield yields null.
	 */
	public ReserveField getReserveFieldModel() {
		return new Gson().fromJson(this.reservefield, ReserveField.class);
	}

	public String getReservefield() {
		return reservefield;
	}
	
	public List<ReviewinfoModel> getReviews() {
		return reviews;
	}


	public void setIsfinish(String isfinish) {
		this.isfinish = isfinish;
	}


	public void setReservefield(String reservefield) {
		this.reservefield = reservefield;
	}


	public void setReviews(List<ReviewinfoModel> reviews) {
		this.reviews = reviews;
	}
	
	
}
