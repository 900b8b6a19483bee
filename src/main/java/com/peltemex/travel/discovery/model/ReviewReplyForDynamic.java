/*
 * Holds one reply to a review on a dynamic: the DynamicModel it belongs to, the review id and
 * content, a time String and two SimpleUser references, user and replyUser. HttpResponseData_3932
 * carries lists of these in its reviewReplyList.
 */
package com.peltemex.travel.discovery.model;

import com.peltemex.travel.model.BaseModel;
import com.peltemex.travel.model.DynamicModel;
import com.peltemex.travel.model.SimpleUser;

public class ReviewReplyForDynamic extends BaseModel {

    /**
     * Each reply holds a reference to a full DynamicModel, not just an id.
     */
    private DynamicModel dynamic;
    /**
     * Both SimpleUser fields use the shared model package's type, not the message package's type
     * used in ReviewForDynamicModel.
     */
    private SimpleUser replyUser;
    private String reviewContent;
    private String reviewId;
    private String time;
    private SimpleUser user;

    public DynamicModel getDynamic() {
        return this.dynamic;
    }

    public SimpleUser getReplyUser() {
        return this.replyUser;
    }

    public String getReviewContent() {
        return this.reviewContent;
    }

    public String getReviewId() {
        return this.reviewId;
    }

    public String getTime() {
        return this.time;
    }

    public SimpleUser getUser() {
        return this.user;
    }

    public void setDynamic(DynamicModel dynamicModel) {
        this.dynamic = dynamicModel;
    }

    public void setReplyUser(SimpleUser simpleUser) {
        this.replyUser = simpleUser;
    }

    public void setReviewContent(String reviewContent) {
        this.reviewContent = reviewContent;
    }

    public void setReviewId(String reviewId) {
        this.reviewId = reviewId;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setUser(SimpleUser simpleUser) {
        this.user = simpleUser;
    }
}
