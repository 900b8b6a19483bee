/*
 * Holds one review read by XStream from a review element: its id, score, time and text, the author
 * and the replying user as UserModel objects, the reply and its time, the like count and like
 * flag, an optype value, a link, a DynamicModel and a list of images. Fields with XStreamAlias are
 * matched by the alias and the rest by their own names, so renaming an unaliased field changes
 * which element fills it. Apart from the user, dynamic and image fields, every value is kept as a
 * raw String.
 */
package com.peltemex.travel.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.ArrayList;

/**
 * 点评model
 * 
 */
@XStreamAlias("review")
public class ReviewinfoModel extends BaseModel {

	@XStreamAlias("id")
	private String reviewId;
	/**
	 * Filled from likecount and kept as text, so a caller must parse it before doing any
	 * arithmetic.
	 */
	@XStreamAlias("likecount")
	private String praiseNum;

	private String score;
	@XStreamAlias("user")
	private UserModel userModel;
	private String time;
	private String text;
	/**
	 * Filled from the like element, and separate from the likecount value held in praiseNum.
	 */
	@XStreamAlias("like")
	private String praised;
	@XStreamAlias("optype")
	private String optType;
	private String reply;
	private String replyTime;
	@XStreamAlias("replyuser")
	private UserModel replyUserModel;
	private String link;
	private DynamicModel dynamic;
	private ArrayList<ImageAndTagWrapper> imageList;
	
	private String editable;

	public DynamicModel getDynamic() {
		return dynamic;
	}

	public String getEditable() {
		return editable;
	}

	public ArrayList<ImageAndTagWrapper> getImageList() {
		return imageList;
	}

	public String getLink() {
		return link;
	}

	public String getOptType() {
		return optType;
	}

	public String getPraiseNum() {
		return praiseNum;
	}

	public String getPraised() {
		return praised;
	}

	public String getReply() {
		return reply;
	}

	public String getReplyTime() {
		return replyTime;
	}

	public UserModel getReplyUserModel() {
		return replyUserModel;
	}

	public String getReviewId() {
		return reviewId;
	}

	public String getScore() {
		return score;
	}

	public String getText() {
		return text;
	}

	public String getTime() {
		return time;
	}

	public UserModel getUserModel() {
		return userModel;
	}

	public void setDynamic(DynamicModel dynamic) {
		this.dynamic = dynamic;
	}

	public void setEditable(String editable) {
		this.editable = editable;
	}

	public void setImageList(ArrayList<ImageAndTagWrapper> imageList) {
		this.imageList = imageList;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setOptType(String optType) {
		this.optType = optType;
	}

	public void setPraiseNum(String praiseNum) {
		this.praiseNum = praiseNum;
	}

	public void setPraised(String praised) {
		this.praised = praised;
	}

	public void setReply(String reply) {
		this.reply = reply;
	}

	public void setReplyTime(String replyTime) {
		this.replyTime = replyTime;
	}

	public void setReplyUserModel(UserModel replyUserModel) {
		this.replyUserModel = replyUserModel;
	}

	public void setReviewId(String reviewId) {
		this.reviewId = reviewId;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setUserModel(UserModel userModel) {
		this.userModel = userModel;
	}
}
