/*
 * Holds one review on a dynamic: its id, its text content, a time String and two SimpleUser
 * references, user and reviewUser, taken from the message model package.
 */
package com.peltemex.travel.discovery.model;

import com.peltemex.travel.message.model.SimpleUser;
import com.peltemex.travel.model.BaseModel;

public class ReviewForDynamicModel extends BaseModel {

    private String content;
    private String reviewId;
    /**
     * Typed as the message package's SimpleUser, which differs from the SimpleUser that
     * ReviewReplyForDynamic uses. Values cannot pass between the two classes without conversion.
     */
    private SimpleUser reviewUser;
    /**
     * Time is kept as a String, with no parsing.
     */
    private String time;
    private SimpleUser user;

    public String getContent() {
        return this.content;
    }

    public String getReviewId() {
        return this.reviewId;
    }

    public SimpleUser getReviewUser() {
        return this.reviewUser;
    }

    public String getTime() {
        return this.time;
    }

    public SimpleUser getUser() {
        return this.user;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setReviewId(String reviewId) {
        this.reviewId = reviewId;
    }

    public void setReviewUser(SimpleUser simpleUser) {
        this.reviewUser = simpleUser;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setUser(SimpleUser simpleUser) {
        this.user = simpleUser;
    }
}
