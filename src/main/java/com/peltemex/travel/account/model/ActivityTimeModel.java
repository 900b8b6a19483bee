/*
 * A serializable pair of one activity date and its list of time strings, passed between screens
 * inside an intent extra.
 */
package com.peltemex.travel.account.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One activity date ("yyyy-MM-dd...") with its time slots, as passed in intent_extra_activity_time.
 */
public class ActivityTimeModel implements Serializable {
    private String date;
    private ArrayList<String> times;

    public String getDate() {
        return date;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this model.
     */
    public ArrayList<String> getTimes() {
        return times;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setTimes(ArrayList<String> times) {
        this.times = times;
    }
}
