/*
 * Carries one tab of activities: its type, display name, a last-page flag, a reserved string and
 * the activity list for that tab. Each is held as a plain field with a getter and setter.
 */
package com.peltemex.travel.discovery.model;

import com.peltemex.travel.model.BaseModel;
import com.peltemex.travel.model.ActivityModel;

import java.util.ArrayList;

public class ActivityTabModel extends BaseModel {

    private String type;// 活动类型
    private String name;// 类别名称

    private String reservefield;
    /**
     * Kept as a string, "0" or "1" per the note; nothing here parses or checks it, so callers
     * compare it as text.
     */
    private String isfinish;// 是不是最后一页 0 不是 1 是

    /**
     * Null until set; the getter returns the stored list itself.
     */
    private ArrayList<ActivityModel> activityList;

    public ArrayList<ActivityModel> getActivityList() {
        return activityList;
    }

    public String getIsfinish() {
        return isfinish;
    }

    public String getName() {
        return name;
    }

    public String getReservefield() {
        return reservefield;
    }

    public String getType() {
        return type;
    }

    public void setActivityList(ArrayList<ActivityModel> activityList) {
        this.activityList = activityList;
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

    public void setType(String type) {
        this.type = type;
    }
}
