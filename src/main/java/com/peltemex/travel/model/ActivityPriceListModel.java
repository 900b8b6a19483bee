package com.peltemex.travel.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Price and purchase data for one activity, reached only through getters and setters; none of
 * these fields carry aliases.
 */
public class ActivityPriceListModel extends BaseModel implements Serializable {

    private static final long serialVersionUID = -2031760255200760918L;

    /**
     * Exposed as getActivityPriceDesc and setActivityPriceDesc rather than getDesc, so it does not
     * replace any desc accessor in BaseModel.
     */
    private String desc;

    private String title;

    private String type;

    /**
     * Held as text here, while ActivityPriceModel keeps goodstype as an int.
     */
    private String goodsType;

    private ArrayList<OtherServiceModel> otherServices;
    
    private String activityDate;
    private String activityTime;
    private String activityImgUrl;
    private String activityName;
    /**
     * Text shown in the purchase notice dialog.
     */
    private String tips;//购买须知弹框的内容
    
    /**
     * Insurance details; null when there are none.
     */
    private InsureModel insure;//保险信息
    
    /**
     * Package private and without an accessor modifier; the Prince spelling also appears in the
     * getter and setter names.
     */
    List<ActivityPriceModel> listActivityPrince;

    /**
     * @return the listActivityPrince
     */
    public List<ActivityPriceModel> getListActivityPrince() {
        return listActivityPrince;
    }

    /**
     * @param listActivityPrince the listActivityPrince to set
     */
    public void setListActivityPrince(List<ActivityPriceModel> listActivityPrince) {
        this.listActivityPrince = listActivityPrince;
    }

    /**
     * @return the activityDate
     */
    public String getActivityDate() {
        return activityDate;
    }

    /**
     * @param activityDate the activityDate to set
     */
    public void setActivityDate(String activityDate) {
        this.activityDate = activityDate;
    }

    /**
     * @return the activityTime
     */
    public String getActivityTime() {
        return activityTime;
    }

    /**
     * @param activityTime the activityTime to set
     */
    public void setActivityTime(String activityTime) {
        this.activityTime = activityTime;
    }

    /**
     * @return the activityImgUrl
     */
    public String getActivityImgUrl() {
        return activityImgUrl;
    }

    /**
     * @param activityImgUrl
     *            the activityImgUrl to set
     */
    public void setActivityImgUrl(String activityImgUrl) {
        this.activityImgUrl = activityImgUrl;
    }

    /**
     * @return the activityName
     */
    public String getActivityName() {
        return activityName;
    }

    /**
     * @param activityName
     *            the activityName to set
     */
    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    /**
     * @return the activity price description
     */
    public String getActivityPriceDesc() {
        return desc;
    }

    /**
     * @param desc
     *            the activity price description to set
     */
    public void setActivityPriceDesc(String desc) {
        this.desc = desc;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }

    public ArrayList<OtherServiceModel> getOtherServices() {
        return otherServices;
    }

    public void setOtherServices(ArrayList<OtherServiceModel> otherServices) {
        this.otherServices = otherServices;
    }

    /**
     * @return the tips
     */
    public String getTips() {
        return tips;
    }

    /**
     * @param tips the tips to set
     */
    public void setTips(String tips) {
        this.tips = tips;
    }

    /**
     * @return the insure
     */
    public InsureModel getInsure() {
        return insure;
    }

    /**
     * @param insure the insure to set
     */
    public void setInsure(InsureModel insure) {
        this.insure = insure;
    }
}
