/*
 * Holds a list of activity date strings. The getter returns the stored list itself, so callers
 * share it and can change it.
 */
package com.peltemex.travel.discovery.model;

import com.peltemex.travel.model.BaseModel;

import java.util.List;

public class ActivityDateModel  extends BaseModel{
    private List<String> activityDate;

    public List<String> getActivityDate() {
        return activityDate;
    }

    public void setActivityDate(List<String> activityDate) {
        this.activityDate = activityDate;
    }
}
