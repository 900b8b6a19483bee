/*
 * Holds the display and link fields for one insurance item: click link, amount, logo, name, size
 * and text. All are Strings, with no parsing or validation.
 */
package com.peltemex.travel.discovery.model;

import com.peltemex.travel.model.BaseModel;

public class InsureInfoModel extends BaseModel {

    private String clickLink;
    /**
     * Kept as a String, so any numeric use needs parsing by the caller. A null or non-numeric
     * value passes through unchanged.
     */
    private String insureAmount;
    private String logo;
    private String name;
    /**
     * Also a String, and not tied to any other field here.
     */
    private String size;
    private String text;

    public String getClickLink() {
        return this.clickLink;
    }

    public String getInsureAmount() {
        return this.insureAmount;
    }

    public String getLogo() {
        return this.logo;
    }

    public String getName() {
        return this.name;
    }

    public String getSize() {
        return this.size;
    }

    public String getText() {
        return this.text;
    }

    public void setClickLink(String clickLink) {
        this.clickLink = clickLink;
    }

    public void setInsureAmount(String insureAmount) {
        this.insureAmount = insureAmount;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setText(String text) {
        this.text = text;
    }
}
