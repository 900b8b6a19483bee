/*
 * An order status read from a "status" element: a name, a type and an expiry time taken from
 * "expiretime". Each is stored as an unparsed string and stays null when its element is absent.
 */
package com.peltemex.travel.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("status")
public class OrderStatusModel extends BaseModel {

    @XStreamAlias("expiretime")
    private String expireTime;
    private String name;
    private String type;

    public String getExpireTime() {
        return expireTime;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

}
