/*
 * Describes one price option parsed by XStream from a "price" element: its name, price text,
 * descriptions, goods type, the min and max quantity limits, the chosen count, and an inventory
 * value.
 */
package com.peltemex.travel.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;

@XStreamAlias("price")
public class ActivityPriceModel extends BaseModel implements Serializable {
    private static final long serialVersionUID = -4184393766732285445L;

    /**
     * The int fields are parsed from element text, so a non-numeric value fails the parse.
     */
    private int goodstype;

    private String price;

    private String name;

    private String desc;

    private String pricedesc;

    private int min;

    private int max;

    private int count;

    /**
     * The inventory element is read into personUnit, so getPersonUnit returns the inventory
     * figure.
     */
    @XStreamAlias("inventory")
    private int personUnit;

    public int getGoodstype() {
        return goodstype;
    }

    public void setGoodstype(int goodstype) {
        this.goodstype = goodstype;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Overrides the superclass accessor so that desc is read from this class's own private field.
     */
    @Override
    public String getDesc() {
        return desc;
    }

    @Override
    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPricedesc() {
        return pricedesc;
    }

    public void setPricedesc(String pricedesc) {
        this.pricedesc = pricedesc;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public int getPersonUnit() {
        return personUnit;
    }

    public void setPersonUnit(int personUnit) {
        this.personUnit = personUnit;
    }

}
