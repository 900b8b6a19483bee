/*
 * Holds a list of reviews read by XStream from the reviewlist element, together with an isfinish
 * flag and the reservefield text, which is renamed passBack here.
 */
package com.peltemex.travel.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.ArrayList;

/**
 * 动态详情 点评设置
 * 
 */
public class ReviewsForDynamicDetail extends BaseModel {

	@XStreamAlias("reviewlist")
	private ArrayList<ReviewinfoModel> reviews;
	/**
	 * Declared as a boolean here, whereas the other review list models in these files keep
	 * isfinish as a String.
	 */
	@XStreamAlias("isfinish")
	private boolean finished;
	@XStreamAlias("reservefield")
	private String passBack;

	public String getPassBack() {
		return passBack;
	}

	public ArrayList<ReviewinfoModel> getReviews() {
		return reviews;
	}

	public boolean isFinished() {
		return finished;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	public void setPassBack(String passBack) {
		this.passBack = passBack;
	}

	public void setReviews(ArrayList<ReviewinfoModel> reviews) {
		this.reviews = reviews;
	}

}
