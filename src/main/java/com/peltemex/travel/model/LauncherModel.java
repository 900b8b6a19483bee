/*
 * Holds launch advertisement settings as private text fields with getters and setters; values that
 * look numeric stay strings, so callers parse them.
 */
package com.peltemex.travel.model;

/**
 * 首页数据model
 */
public class LauncherModel extends BaseModel {

    private String adNo;
    // 0:原生2:网页
    private String adType;
    private String clickAnaly;
    private String imageUrl;
    // showcount=3 当天只显示3次
    private String showCount;
    // showtime=1 只显示1天
    private String showTime;
    /**
     * Per the note on adType, one type value is a web page, and this field holds a page address.
     */
    private String webUrl;

    public String getAdNo() {
        return adNo;
    }

    public String getAdType() {
        return adType;
    }

    public String getClickAnaly() {
        return clickAnaly;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Returns raw text: Integer.parseInt("3") gives 3, while an empty or non-numeric value throws
     * NumberFormatException in the caller.
     */
    public String getShowCount() {
        return showCount;
    }

    /**
     * Returns raw text as well, to be parsed the same way as showCount.
     */
    public String getShowTime() {
        return showTime;
    }

    public String getWebUrl() {
        return webUrl;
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
