/*
 * Plain data holder for a seller's city, eventstotal, jointime and pv, all kept as strings with no
 * parsing or checks.
 */
package com.peltemex.travel.discovery.model;

import com.peltemex.travel.model.BaseModel;

public class Seller extends BaseModel {
    private String city;

    /**
     * This is stored as text, so any caller needing a number must parse it itself.
     */
    private String eventstotal;

    private String jointime;

    private String pv;

    public String getCity() {
        return city;
    }

    public String getEventstotal() {
        return eventstotal;
    }

    public String getJointime() {
        return jointime;
    }

    public String getPv() {
        return pv;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setEventstotal(String eventstotal) {
        this.eventstotal = eventstotal;
    }

    public void setJointime(String jointime) {
        this.jointime = jointime;
    }

    public void setPv(String pv) {
        this.pv = pv;
    }

}
