/*
 * One insured person or insurance line, kept as raw Strings: id, name, ID card number and card
 * type, phone, status with its display color, type and price.
 */
package com.peltemex.travel.model;

/**
 * 保险条目 / 被保人: 证件、电话、状态和状态颜色、类型和价格
 */
public class InsureModel extends BaseModel {
    private String id;

    private String name;

    /**
     * idcard holds the document number as received; nothing here masks it.
     */
    private String idcard;

    private String idcardtype;

    private String phone;

    /**
     * status and color travel together: the text to show and the color to show it in, both as the
     * server sent them.
     */
    private String status;

    private String color;

    private String type;

    /**
     * price is text, not a number, so sums across entries need parsing first.
     */
    private String price;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIdcard() {
        return idcard;
    }

    public String getIdcardtype() {
        return idcardtype;
    }

    public String getPhone() {
        return phone;
    }

    public String getStatus() {
        return status;
    }

    public String getColor() {
        return color;
    }

    public String getType() {
        return type;
    }

    public String getPrice() {
        return price;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public void setIdcardtype(String idcardtype) {
        this.idcardtype = idcardtype;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
