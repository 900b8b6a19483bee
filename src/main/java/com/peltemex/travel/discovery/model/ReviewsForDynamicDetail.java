/*
 * Carries a list of ReviewForDynamicModel entries with a finished flag and a passBack String.
 */
package com.peltemex.travel.discovery.model;

import com.peltemex.travel.model.BaseModel;

import java.util.ArrayList;

public class ReviewsForDynamicDetail extends BaseModel {

    private boolean finished;
    /**
     * passBack is stored exactly as set, and this class neither reads nor builds it; finished
     * reads false until setFinished runs.
     */
    private String passBack;
    private ArrayList<ReviewForDynamicModel> reviews;

    public String getPassBack() {
        return this.passBack;
    }

    public ArrayList<ReviewForDynamicModel> getReviews() {
        return this.reviews;
    }

    public boolean isFinished() {
        return this.finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setPassBack(String passBack) {
        this.passBack = passBack;
    }

    public void setReviews(ArrayList<ReviewForDynamicModel> reviews) {
        this.reviews = reviews;
    }
}
