/*
 * Carries a compact activity summary (city, id, image, name, time and a goods id) as plain strings
 * with getters and setters, without validation or conversion.
 */
package com.peltemex.travel.discovery.model;

import com.peltemex.travel.model.BaseModel;

public class SimpleActivityModel extends BaseModel {
    private String activityCity;
    private String activityId;
    private String activityImage;
    private String activityName;
    /**
     * The time is kept exactly as received, and no date parsing happens here.
     */
    private String activityTime;
    /**
     * This is held apart from activityId, and nothing in this class links or checks the two.
     */
    private String goodsId;

    public String getActivityCity() {
        return activityCity;
    }

    public String getActivityId() {
        return activityId;
    }

    public String getActivityImage() {
        return activityImage;
    }

    public String getActivityName() {
        return activityName;
    }

    public String getActivityTime() {
        return activityTime;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setActivityCity(String activityCity) {
        this.activityCity = activityCity;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setActivityImage(String activityImage) {
        this.activityImage = activityImage;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public void setActivityTime(String activityTime) {
        this.activityTime = activityTime;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

}
