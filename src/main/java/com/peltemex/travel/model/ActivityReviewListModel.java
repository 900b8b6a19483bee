/*
 * A plain data holder on top of BaseModel: each field is read and written only through its own
 * getter and setter, with no checks, so listReviews stays null until set and the five counts start
 * at zero.
 */
package com.peltemex.travel.model;

import java.util.ArrayList;

/**
 * 活动的评价列表和 1 到 5 星各自的评价数
 */
public class ActivityReviewListModel extends BaseModel {
    private ArrayList<ReviewinfoModel> listReviews;

    private int s1;

    private int s2;

    private int s3;

    private int s4;

    private int s5;

    /**
     * Gives back the list object this model holds, so a caller that adds or removes reviews
     * changes this model's list as well.
     */
    public ArrayList<ReviewinfoModel> getListReviews() {
        return listReviews;
    }

    public int getS1() {
        return s1;
    }

    public int getS2() {
        return s2;
    }

    public int getS3() {
        return s3;
    }

    public int getS4() {
        return s4;
    }

    public int getS5() {
        return s5;
    }

    public void setListReviews(ArrayList<ReviewinfoModel> listReviews) {
        this.listReviews = listReviews;
    }

    public void setS1(int s1) {
        this.s1 = s1;
    }

    public void setS2(int s2) {
        this.s2 = s2;
    }

    public void setS3(int s3) {
        this.s3 = s3;
    }

    public void setS4(int s4) {
        this.s4 = s4;
    }

    public void setS5(int s5) {
        this.s5 = s5;
    }
}
