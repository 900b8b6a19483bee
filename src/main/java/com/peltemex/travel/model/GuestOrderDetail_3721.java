/*
 * Holds a guest's order detail as private fields with getters and setters, covering activity data,
 * amounts, status, progress and price lists, insurance, review data and two button lists. Each
 * getter returns the stored reference and each setter stores the given one, so lists and nested
 * models are shared with the caller rather than copied. Amounts, times and flags are kept as text,
 * and parsing them is left to callers.
 */
package com.peltemex.travel.model;

import java.util.List;

public class GuestOrderDetail_3721 extends BaseModel {
    private String activityId;
    private String activityImageUrl;
    private String activityName;
    private String activityDate;
    private String status;
    private String colorStatus;
    private String goodsId;
    private String orderId;
    /**
     * Money is kept as a String, so a value such as "12.50" must go through Double.parseDouble or
     * new BigDecimal before any arithmetic; non-numeric text throws NumberFormatException there.
     */
    private String amount;
    private String expireTime;
    /**
     * Server time is kept as text next to expireTime, so both values come from the same response.
     */
    private String serverCurTime;
    private String activitySubName;
    private String activityTime;//{"start":"12","end":"14"}json字符串，start和end表示起始和结束的时间，单位为h
    private UserModel guest;//获取用户头像、姓名等
    private List<OrderProcessModel> processList;//显示进度条
    private List<PriceModel> priceList;//购买信息
    private InsureInfoModel insureInfo;//保险信息
    private String guestLiuYan;//住客留言
    /**
     * A text flag rather than a boolean, so checks must compare string values instead of testing
     * true or false.
     */
    private String canModifyPrice;//是否可以改价
    private String sellerId;//商家编号
    /**
     * buttonList and specialButtonList both hold OrderButtonModel entries but are separate fields,
     * and either stays null until set or filled.
     */
    private List<OrderButtonModel> buttonList;//底部的按钮数组
    private List<ReviewinfoModel> reviewList;//点评内容信息
    private List<OrderStatusModel> statusList;//进度信息
    private List<ReviewScoreDescModel> scoreDescList;//点评分数描述

    /**
     * Kept as text, like amount.
     */
    private String couponAmount;
    private List<OrderButtonModel> specialButtonList;


    public String getActivityDate() {
        return activityDate;
    }

    public String getActivityId() {
        return activityId;
    }

    public String getActivityImageUrl() {
        return activityImageUrl;
    }

    public String getActivityName() {
        return activityName;
    }

    public String getActivitySubName() {
        return activitySubName;
    }

    public String getActivityTime() {
        return activityTime;
    }

    public String getAmount() {
        return amount;
    }

    /**
     * Returns the live list, so adding or removing items changes this model's state.
     */
    public List<OrderButtonModel> getButtonList() {
        return buttonList;
    }

    public String getCanModifyPrice() {
        return canModifyPrice;
    }

    public String getColorStatus() {
        return colorStatus;
    }

    public String getCouponAmount() {
        return couponAmount;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public String getGoodsId() {
        return goodsId;
    }

    /**
     * Returns the held UserModel, or null if setGuest was never called and nothing filled the
     * field.
     */
    public UserModel getGuest() {
        return guest;
    }

    public String getGuestLiuYan() {
        return guestLiuYan;
    }

    /**
     * Returns the same InsureInfoModel type that InsureRelativeModel exposes.
     */
    public InsureInfoModel getInsureInfo() {
        return insureInfo;
    }


    public String getOrderId() {
        return orderId;
    }

    public List<PriceModel> getPriceList() {
        return priceList;
    }

    public List<OrderProcessModel> getProcessList() {
        return processList;
    }

    public List<ReviewinfoModel> getReviewList() {
        return reviewList;
    }

    public List<ReviewScoreDescModel> getScoreDescList() {
        return scoreDescList;
    }

    public String getSellerId() {
        return sellerId;
    }

    public String getServerCurTime() {
        return serverCurTime;
    }

    /**
     * Returns the live list, separate from the one getButtonList returns.
     */
    public List<OrderButtonModel> getSpecialButtonList() {
        return specialButtonList;
    }

    public String getStatus() {
        return status;
    }

    public List<OrderStatusModel> getStatusList() {
        return statusList;
    }

    public void setActivityDate(String activityDate) {
        this.activityDate = activityDate;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setActivityImageUrl(String activityImageUrl) {
        this.activityImageUrl = activityImageUrl;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public void setActivitySubName(String activitySubName) {
        this.activitySubName = activitySubName;
    }

    public void setActivityTime(String activityTime) {
        this.activityTime = activityTime;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through getButtonList.
     */
    public void setButtonList(List<OrderButtonModel> buttonList) {
        this.buttonList = buttonList;
    }

    public void setCanModifyPrice(String canModifyPrice) {
        this.canModifyPrice = canModifyPrice;
    }

    public void setColorStatus(String colorStatus) {
        this.colorStatus = colorStatus;
    }

    public void setCouponAmount(String couponAmount) {
        this.couponAmount = couponAmount;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setGuest(UserModel guest) {
        this.guest = guest;
    }

    public void setGuestLiuYan(String guestLiuYan) {
        this.guestLiuYan = guestLiuYan;
    }

    /**
     * Stores the reference as given; a null argument clears the insurance info.
     */
    public void setInsureInfo(InsureInfoModel insureInfo) {
        this.insureInfo = insureInfo;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPriceList(List<PriceModel> priceList) {
        this.priceList = priceList;
    }

    public void setProcessList(List<OrderProcessModel> processList) {
        this.processList = processList;
    }

    public void setReviewList(List<ReviewinfoModel> reviewList) {
        this.reviewList = reviewList;
    }

    public void setScoreDescList(List<ReviewScoreDescModel> scoreDescList) {
        this.scoreDescList = scoreDescList;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    /**
     * Stores the text unchanged, with no format check.
     */
    public void setServerCurTime(String serverCurTime) {
        this.serverCurTime = serverCurTime;
    }

    /**
     * Stores the caller's list itself, independent of buttonList.
     */
    public void setSpecialButtonList(List<OrderButtonModel> specialButtonList) {
        this.specialButtonList = specialButtonList;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Stores the caller's list itself, so later edits show through getStatusList.
     */
    public void setStatusList(List<OrderStatusModel> statusList) {
        this.statusList = statusList;
    }


}
