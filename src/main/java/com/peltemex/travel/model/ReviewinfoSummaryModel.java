/*
 * Holds a review summary read by XStream: totalcount and textcount as ints, an overall score as
 * text, one page of reviews from the reviews element, the isfinish flag and the reservefield text;
 * unlike ReviewListModel it also implements Serializable.
 */
package com.peltemex.travel.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;
import java.util.List;

/**
 * 点评信息
 * 
 */
public class ReviewinfoSummaryModel extends BaseModel implements Serializable {

	/**
	 * Fixed version stamp for Java serialization; changing it makes instances serialized under the
	 * old value fail to deserialize.
	 */
	private static final long serialVersionUID = -4750034451593963882L;
	private int totalcount;
	private int textcount;
	private String score;
	@XStreamAlias("reviews")
	private List<ReviewinfoModel> reviewList;
	@XStreamAlias("isfinish")
	private String isFinish;
	private String reservefield;

	public String getIsFinish() {
		return isFinish;
	}

	public String getReservefield() {
		return reservefield;
	}

	public List<ReviewinfoModel> getReviewList() {
		return reviewList;
	}

	public String getScore() {
		return score;
	}

	public int getTextcount() {
		return textcount;
	}

	public int getTotalcount() {
		return totalcount;
	}

	public void setIsFinish(String isFinish) {
		this.isFinish = isFinish;
	}

	public void setReservefield(String reservefield) {
		this.reservefield = reservefield;
	}

	public void setReviewList(List<ReviewinfoModel> reviewList) {
		this.reviewList = reviewList;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public void setTextcount(int textcount) {
		this.textcount = textcount;
	}

	public void setTotalcount(int totalcount) {
		this.totalcount = totalcount;
	}

}
