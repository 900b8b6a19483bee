/*
 * Bundles the four strings that identify an order request: activity id, booking mode, goods id and
 * city id. It implements Serializable directly rather than extending BaseModel. It does not
 * override equals or hashCode, so two instances holding the same values are still unequal in sets
 * and as map keys.
 */
package com.peltemex.travel.discovery.model;

import java.io.Serializable;

/**
 * 订单唯一标识实体
 */
public class ActivityOrderUniqueModel implements Serializable {
    private static final long serialVersionUID = 7024553646763316702L;
    private String activityId; //            id
    private String bookModel; //            下单模式
    private String goodId; //               goodId
    private String cityId; //               所在地,cityId

    public String getActivityId() {
        return activityId;
    }

    public String getBookModel() {
        return bookModel;
    }

    public String getCityId() {
        return cityId;
    }

    public String getGoodId() {
        return goodId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setBookModel(String bookModel) {
        this.bookModel = bookModel;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setGoodId(String goodId) {
        this.goodId = goodId;
    }
}
