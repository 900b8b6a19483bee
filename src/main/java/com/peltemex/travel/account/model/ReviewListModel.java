/*
 * Holds a list of ReviewinfoModel reviews along with isfinish and reservefield strings, all kept
 * as received.
 */
package com.peltemex.travel.account.model;

import com.peltemex.travel.discovery.model.ReviewinfoModel;
import com.peltemex.travel.model.BaseModel;

import java.util.List;

public class ReviewListModel extends BaseModel{

	private List<ReviewinfoModel> reviews;
	private String isfinish;
	private String reservefield;

	public List<ReviewinfoModel> getReviews() {
		return reviews;
	}

	public void setReviews(List<ReviewinfoModel> reviews) {
		this.reviews = reviews;
	}

	/**
	 * isfinish stays a string, and this class never converts it into a flag.
	 */
	public String getIsfinish() {
		return isfinish;
	}

	public void setIsfinish(String isfinish) {
		this.isfinish = isfinish;
	}

	public String getReservefield() {
		return reservefield;
	}

	public void setReservefield(String reservefield) {
		this.reservefield = reservefield;
	}
}
