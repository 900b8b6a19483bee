package com.peltemex.travel.model;

import com.peltemex.core.model.KeyValueList;

/**
 * 一项活动的收入或消费明细: 活动、场次、数量、金额、支付信息和费用列表
 */
public class ActivityIncomeConsumeDetail extends BaseModel {
    private String id;

    private String name;

    private String goodsid;

    private String orderId;

    private String count;

    private String price;

    private String date;

    private String time;

    private String url;

    private String payId;

    private String payTime;

    private KeyValueList chargeList;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getGoodsid() {
        return goodsid;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getCount() {
        return count;
    }

    public String getPrice() {
        return price;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getUrl() {
        return url;
    }

    public String getPayId() {
        return payId;
    }

    public String getPayTime() {
        return payTime;
    }

    public KeyValueList getChargeList() {
        return chargeList;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setGoodsid(String goodsid) {
        this.goodsid = goodsid;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPayId(String payId) {
        this.payId = payId;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public void setChargeList(KeyValueList chargeList) {
        this.chargeList = chargeList;
    }
}
