/*
 * Sums up reviews with a String score, int text and total counts, and a list of ReviewinfoModel
 * entries, in a Serializable object.
 */
package com.peltemex.travel.discovery.model;

import com.peltemex.travel.model.BaseModel;

import java.io.Serializable;
import java.util.List;

public class ReviewinfoSummaryModel extends BaseModel implements Serializable {

    private static final long serialVersionUID = -4750034451593963882L;
    /**
     * With no import, ReviewinfoModel resolves to this package's class. For a non-null list to be
     * serialized, that class and the list implementation must be Serializable.
     */
    private List<ReviewinfoModel> reviewList;
    private String score;
    /**
     * The primitive counts read 0 until set and are not checked against reviewList.size() or
     * against each other.
     */
    private int textcount;
    private int totalcount;

    public List<ReviewinfoModel> getReviewList() {
        return this.reviewList;
    }

    public String getScore() {
        return this.score;
    }

    public int getTextcount() {
        return this.textcount;
    }

    public int getTotalcount() {
        return this.totalcount;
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
