/*
 * Holds the goods shown for an in-app payment: a title, key-value item rows, the amount, price
 * type and price text, a time, an int type, an order id and a booking count. It is Serializable,
 * so it can be passed whole as one object. The fields are package-private, so classes in the same
 * package can set them directly as well as through the setters.
 */
package com.peltemex.travel.model;

import com.peltemex.core.model.KeyValue;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * APP内部支付的商品对象
 */
public class OrderModelForAppPay implements Serializable {
    String title;
    ArrayList<KeyValue> items;
    /**
     * The amount is held as text. It is not checked or formatted here.
     */
    String payAmount;
    String priceType;
    String priceDesc;
    String time;
    /**
     * An int, so it reads as 0 until it is set.
     */
    int type;
    String orderid;
    /**
     * A count kept as a string. This class never parses it.
     */
    String bookCount;

    public String getBookCount() {
        return bookCount;
    }

    public ArrayList<KeyValue> getItems() {
        return items;
    }

    public String getOrderid() {
        return orderid;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public String getPriceDesc() {
        return priceDesc;
    }

    public String getPriceType() {
        return priceType;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public void setBookCount(String bookCount) {
        this.bookCount = bookCount;
    }

    public void setItems(ArrayList<KeyValue> items) {
        this.items = items;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public void setPriceDesc(String priceDesc) {
        this.priceDesc = priceDesc;
    }

    public void setPriceType(String priceType) {
        this.priceType = priceType;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }
}
