/*
 * Holds a named status screen made of three KeyValueList groups for guest, host and order items,
 * plus a status string and tip lines. Plain getters and setters share each reference with callers.
 */
package com.peltemex.travel.model;

import com.peltemex.core.model.KeyValueList;

import java.util.ArrayList;

public class HttpResponseData_3721 extends BaseModel {
    private KeyValueList guestItemList;
    private KeyValueList hostItemList;
    private String name;
    private KeyValueList orderItemList;
    private String status;
    /**
     * Tips are plain strings; the list stays null until setTips is called or a parser fills it.
     */
    private ArrayList<String> tips;

    public KeyValueList getGuestItemList() {
        return this.guestItemList;
    }

    public KeyValueList getHostItemList() {
        return this.hostItemList;
    }

    public String getName() {
        return this.name;
    }

    public KeyValueList getOrderItemList() {
        return this.orderItemList;
    }

    public String getStatus() {
        return this.status;
    }

    /**
     * Returns the live list, so edits by the caller change this model.
     */
    public ArrayList<String> getTips() {
        return this.tips;
    }

    public void setGuestItemList(KeyValueList guestItemList) {
        this.guestItemList = guestItemList;
    }

    public void setHostItemList(KeyValueList hostItemList) {
        this.hostItemList = hostItemList;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrderItemList(KeyValueList orderItemList) {
        this.orderItemList = orderItemList;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Stores the given list itself, so later edits by the caller show through getTips.
     */
    public void setTips(ArrayList<String> tips) {
        this.tips = tips;
    }
}
