/*
 * Carries a list of ReviewReplyForDynamic entries, a type from this package, with a finished flag
 * and a reserve String.
 */
package com.peltemex.travel.discovery.model;

import com.peltemex.travel.model.BaseModel;

import java.util.ArrayList;

public class HttpResponseData_3932 extends BaseModel {

    private boolean finished;
    private String reserve;
    /**
     * Null until setReviewReplyList runs. The getter hands back this same list, not a copy, and
     * finished reads false until set.
     */
    private ArrayList<ReviewReplyForDynamic> reviewReplyList;

    public String getReserve() {
        return this.reserve;
    }

    public ArrayList<ReviewReplyForDynamic> getReviewReplyList() {
        return this.reviewReplyList;
    }

    public boolean isFinished() {
        return this.finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setReserve(String reserve) {
        this.reserve = reserve;
    }

    public void setReviewReplyList(ArrayList<ReviewReplyForDynamic> reviewReplyList) {
        this.reviewReplyList = reviewReplyList;
    }
}
