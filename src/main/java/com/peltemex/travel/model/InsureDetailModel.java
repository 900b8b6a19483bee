/*
 * Insurance details for an order: the product's name, logo, logo size, type, unit price and terms
 * URL, plus the list of InsureModel entries for the insured people.
 */
package com.peltemex.travel.model;

import java.util.ArrayList;

/**
 * 订单的保险详情: 保险名称、logo 及尺寸、类型、单价、条款链接和被保人列表
 */
public class InsureDetailModel extends BaseModel {
    private String name;

    private String logo;

    private String size;

    private String type;

    /**
     * price is a String, so any total over insureList must be parsed and computed by the caller.
     */
    private String price;

    private String url;

    /**
     * insureList starts null and is filled only by parsing or setInsureList, so check it before
     * iterating.
     */
    private ArrayList<InsureModel> insureList;

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getSize() {
        return size;
    }

    public String getType() {
        return type;
    }

    public String getPrice() {
        return price;
    }

    public String getUrl() {
        return url;
    }

    public ArrayList<InsureModel> getInsureList() {
        return insureList;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setInsureList(ArrayList<InsureModel> insureList) {
        this.insureList = insureList;
    }
}
