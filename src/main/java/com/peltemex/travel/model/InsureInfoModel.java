/*
 * Holds insurance display data as private text fields with getters and setters, two of them
 * renamed from their XML elements.
 */
package com.peltemex.travel.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * 保险信息
 */
public class InsureInfoModel extends BaseModel {
    private String name;
    private String size;
    private String logo;
    private String text;
    /**
     * Read from the insuranceamount element; the Java name differs from the XML name, so renaming
     * either side without the alias breaks parsing.
     */
    @XStreamAlias("insuranceamount")
    private String insureAmount;
    /**
     * Read from url; getClickLink and setClickLink use the Java name, not the XML one.
     */
    @XStreamAlias("url")
    private String clickLink;

    public String getClickLink() {
        return clickLink;
    }

    public String getInsureAmount() {
        return insureAmount;
    }

    public String getLogo() {
        return logo;
    }

    public String getName() {
        return name;
    }

    public String getSize() {
        return size;
    }

    public String getText() {
        return text;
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
