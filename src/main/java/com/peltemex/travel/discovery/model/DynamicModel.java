/*
 * Holds one entry with its id, text content and digest, release time, click link, like and review
 * counts, a liked flag, a follow value and a pass-back string. It also holds the posting user,
 * share data, a linked activity, reviews, users who praised it and tagged images. All fields are
 * stored and returned as given through getters and setters, with counts and flags kept as strings.
 * Object references and lists stay null until set, while finished starts as true.
 */
package com.peltemex.travel.discovery.model;

import com.peltemex.travel.message.model.SimpleUser;
import com.peltemex.travel.model.BaseModel;
import com.peltemex.travel.share.model.ShareModel;

import java.util.ArrayList;

public class DynamicModel extends BaseModel {

    private String clickLink;
    /**
     * Counts such as likeCount and reviewCount are strings; nothing here parses them or keeps them
     * in step with the reviews and praiseUsers lists.
     */
    private String likeCount;
    /**
     * Stored and returned unchanged; this class gives it no meaning.
     */
    private String passBack;
    private String content;
    private String releaseTime;
    private String digest;
    private String follow;
    private String dynamicId;
    private String reviewCount;

    private String liked;

    /**
     * Starts true, unlike every other field, so a model that never gets setFinished reports
     * isFinished() as true.
     */
    private boolean finished = true;

    private SimpleUser user;
    private ArrayList<ShareModel> shareData;
    /**
     * Activity linked to this entry, or null when none has been set.
     */
    private SimpleActivityModel activity;

    /**
     * Lists are kept by reference, so changes made through a returned list show in the model.
     */
    private ArrayList<ReviewForDynamicModel> reviews;

    private ArrayList<SimpleUser> praiseUsers;
    
    /**
     * Images paired with their tags, stored by reference like the other lists.
     */
    private ArrayList<ImageAndTagWrapper> images;

    
    public SimpleActivityModel getActivity() {
        return activity;
    }

    public String getClickLink() {
        return clickLink;
    }

    public String getContent() {
        return content;
    }

    public String getDigest() {
        return digest;
    }

    public String getDynamicId() {
        return dynamicId;
    }

    public String getFollow() {
        return follow;
    }

    
    
    public ArrayList<ImageAndTagWrapper> getImages() {
		return images;
	}

	public String getLikeCount() {
        return likeCount;
    }

    public String getLiked() {
        return liked;
    }

    public String getPassBack() {
        return passBack;
    }

    public ArrayList<SimpleUser> getPraiseUsers() {
        return praiseUsers;
    }

    public String getReleaseTime() {
        return releaseTime;
    }

    public String getReviewCount() {
        return reviewCount;
    }

    public ArrayList<ReviewForDynamicModel> getReviews() {
        return reviews;
    }

    public ArrayList<ShareModel> getShareData() {
        return shareData;
    }

    public SimpleUser getUser() {
        return user;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setActivity(SimpleActivityModel activity) {
        this.activity = activity;
    }

    public void setClickLink(String clickLink) {
        this.clickLink = clickLink;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public void setDynamicId(String dynamicId) {
        this.dynamicId = dynamicId;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setFollow(String follow) {
        this.follow = follow;
    }

    public void setImages(ArrayList<ImageAndTagWrapper> images) {
		this.images = images;
	}

	public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    public void setLiked(String liked) {
        this.liked = liked;
    }

    public void setPassBack(String passBack) {
        this.passBack = passBack;
    }

    public void setPraiseUsers(ArrayList<SimpleUser> praiseUsers) {
        this.praiseUsers = praiseUsers;
    }

    public void setReleaseTime(String releaseTime) {
        this.releaseTime = releaseTime;
    }

    public void setReviewCount(String reviewCount) {
        this.reviewCount = reviewCount;
    }

    public void setReviews(ArrayList<ReviewForDynamicModel> reviews) {
        this.reviews = reviews;
    }

    public void setShareData(ArrayList<ShareModel> shareData) {
        this.shareData = shareData;
    }

    public void setUser(SimpleUser user) {
        this.user = user;
    }
}
