/*
 * A "review" element with its text from "text", its id from "id", a reply user from "replyuser", a
 * separate user and a time string.
 */
package com.peltemex.travel.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("review")
public class ReviewForDynamicModel extends BaseModel {

    /**
     * A no-argument constructor that sets nothing, so every field starts null.
     */
    public ReviewForDynamicModel() {

    }

    @XStreamAlias("text")
    private String content;

    @XStreamAlias("id")
    private String reviewId;

    /**
     * The field is named reviewUser but is read from the "replyuser" element. It is a different
     * SimpleUser from the user field.
     */
    @XStreamAlias("replyuser")
    private SimpleUser reviewUser;

    private String time;

    private SimpleUser user;

    public String getContent() {
        return content;
    }

    public String getReviewId() {
        return reviewId;
    }

    public SimpleUser getReviewUser() {
        return reviewUser;
    }

    public String getTime() {
        return time;
    }

    public SimpleUser getUser() {
        return user;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setReviewId(String reviewId) {
        this.reviewId = reviewId;
    }

    public void setReviewUser(SimpleUser reviewUser) {
        this.reviewUser = reviewUser;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setUser(SimpleUser user) {
        this.user = user;
    }

}
