/*
 * Carries the values used to start a payment: a payment id plus the hbgjToken and hbgjUserId
 * strings. All are stored and returned unchanged.
 */
package com.peltemex.travel.model;

import java.io.Serializable;

public class PayInfoModel extends BaseModel implements Serializable {

    private static final long serialVersionUID = 537376622185506936L;
    private String hbgjToken;
    private String hbgjUserId;
    private String payId;

    public String getHbgjToken() {
        return hbgjToken;
    }

    public String getHbgjUserId() {
        return hbgjUserId;
    }

    public String getPayId() {
        return payId;
    }

    public void setHbgjToken(String hbgjToken) {
        this.hbgjToken = hbgjToken;
    }

    public void setHbgjUserId(String hbgjUserId) {
        this.hbgjUserId = hbgjUserId;
    }

    public void setPayId(String payId) {
        this.payId = payId;
    }

}
