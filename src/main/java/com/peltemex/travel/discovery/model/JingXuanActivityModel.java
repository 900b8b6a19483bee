/*
 * Extends BaseActivityModel with the fields of one JingXuan activity: date, time and status as
 * Strings, a city and a restaurant, the goods it refers to, a price list and a seller.
 * JingXuanListModel holds lists of these. Every setter overwrites the stored value, and every
 * getter returns it as is.
 */
package com.peltemex.travel.discovery.model;

import com.peltemex.travel.model.PriceModel;
import com.peltemex.travel.model.UserModel;

import java.util.List;

public class JingXuanActivityModel extends BaseActivityModel {

    private String activityDate;
    private String activityStatus;
    private String activityTime;
    private String city;
    private String goodsId;
    /**
     * An int, unlike goodsId, so it reads 0 until setGoodsType is called, while the String and
     * reference fields read null.
     */
    private int goodsType;
    /**
     * The stored list is returned as is, so changes made through getPriceList show up in this
     * object.
     */
    private List<PriceModel> priceList;
    /**
     * The spelling resturant is part of the getter and setter names too, so renaming the field
     * alone leaves getResturant and setResturant as they are.
     */
    private String resturant;
    private UserModel seller;

    public String getActivityDate() {
        return this.activityDate;
    }

    public String getActivityStatus() {
        return this.activityStatus;
    }

    public String getActivityTime() {
        return this.activityTime;
    }

    public String getCity() {
        return this.city;
    }

    public String getGoodsId() {
        return this.goodsId;
    }

    public int getGoodsType() {
        return this.goodsType;
    }

    public List<PriceModel> getPriceList() {
        return this.priceList;
    }

    public String getResturant() {
        return this.resturant;
    }

    public UserModel getSeller() {
        return this.seller;
    }

    public void setActivityDate(String activityDate) {
        this.activityDate = activityDate;
    }

    public void setActivityStatus(String activityStatus) {
        this.activityStatus = activityStatus;
    }

    public void setActivityTime(String activityTime) {
        this.activityTime = activityTime;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setGoodsType(int goodsType) {
        this.goodsType = goodsType;
    }

    public void setPriceList(List<PriceModel> priceList) {
        this.priceList = priceList;
    }

    public void setResturant(String resturant) {
        this.resturant = resturant;
    }

    public void setSeller(UserModel userModel) {
        this.seller = userModel;
    }
}
