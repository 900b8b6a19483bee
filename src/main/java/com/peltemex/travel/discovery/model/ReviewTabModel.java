/*
 * Holds one tab of reviews: a name, a String score and review count, a list of ReviewinfoModel
 * entries, and isfinish and reservefield Strings. Every getter returns the stored reference, and
 * every setter replaces it.
 */
package com.peltemex.travel.discovery.model;

import com.peltemex.travel.model.BaseModel;
import com.peltemex.travel.model.ReviewinfoModel;

import java.util.ArrayList;

public class ReviewTabModel extends BaseModel {

    private String isfinish;
    private String name;
    private String reservefield;
    /**
     * reviewCount is a String and is not derived from reviewList.size(). The class never compares
     * the two.
     */
    private String reviewCount;
    /**
     * This ReviewinfoModel is the imported one from the shared model package. It is a different
     * type from the same-named class in this package that ReviewinfoSummaryModel uses.
     */
    private ArrayList<ReviewinfoModel> reviewList;
    private String score;

    public String getIsfinish() {
        return this.isfinish;
    }

    public String getName() {
        return this.name;
    }

    public String getReservefield() {
        return this.reservefield;
    }

    public String getReviewCount() {
        return this.reviewCount;
    }

    public ArrayList<ReviewinfoModel> getReviewList() {
        return this.reviewList;
    }

    public String getScore() {
        return this.score;
    }

    public void setIsfinish(String isfinish) {
        this.isfinish = isfinish;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setReservefield(String reservefield) {
        this.reservefield = reservefield;
    }

    public void setReviewCount(String reviewCount) {
        this.reviewCount = reviewCount;
    }

    public void setReviewList(ArrayList<ReviewinfoModel> reviewList) {
        this.reviewList = reviewList;
    }

    public void setScore(String score) {
        this.score = score;
    }
}
