/*
 * Holds the data for one launch advertisement: its number and type, an image URL, a web URL, a
 * clickAnaly value, a show count and a show time. Every field is a String.
 */
package com.peltemex.travel.discovery.model;

import com.peltemex.travel.model.BaseModel;

public class LauncherModel extends BaseModel {

    private String adNo;
    private String adType;
    private String clickAnaly;
    /**
     * imageUrl and webUrl are stored as given, with no format check.
     */
    private String imageUrl;
    /**
     * Both showCount and showTime are Strings, so callers must parse them before any arithmetic. A
     * null or malformed value is stored without complaint.
     */
    private String showCount;
    private String showTime;
    private String webUrl;

    public String getAdNo() {
        return this.adNo;
    }

    public String getAdType() {
        return this.adType;
    }

    public String getClickAnaly() {
        return this.clickAnaly;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public String getShowCount() {
        return this.showCount;
    }

    public String getShowTime() {
        return this.showTime;
    }

    public String getWebUrl() {
        return this.webUrl;
    }

    public void setAdNo(String adNo) {
        this.adNo = adNo;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public void setClickAnaly(String clickAnaly) {
        this.clickAnaly = clickAnaly;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setShowCount(String showCount) {
        this.showCount = showCount;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }
}
