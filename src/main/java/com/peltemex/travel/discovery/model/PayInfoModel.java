/*
 * Holds the identifiers for a payment, a hbgj token, a hbgj user id and a pay id, all as Strings
 * in a Serializable object.
 */
package com.peltemex.travel.discovery.model;

import com.peltemex.travel.model.BaseModel;

import java.io.Serializable;

public class PayInfoModel extends BaseModel implements Serializable {

    /**
     * Pinning this value keeps already serialized PayInfoModel data readable after unrelated
     * edits, and changing it breaks that.
     */
    private static final long serialVersionUID = 537376622185506936L;
    /**
     * A plain field, so the token is written out whenever this object is serialized.
     */
    private String hbgjToken;
    private String hbgjUserId;
    private String payId;

    public String getHbgjToken() {
        return this.hbgjToken;
    }

    public String getHbgjUserId() {
        return this.hbgjUserId;
    }

    public String getPayId() {
        return this.payId;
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
