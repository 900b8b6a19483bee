/*
 * Adapts a short-trip payment response to PayResult. status is returned as the status code,
 * errdesc as the error description, and orderid is extra to the interface. getOrderVerify and
 * getWaitInfo both return null, so PayResult callers must treat them as absent.
 */
package com.peltemex.travel.discovery.model;

import com.peltemex.hbgj.model.PayConfirmWaitInfo;
import com.peltemex.hbgj.pay.OrderVerify;
import com.peltemex.hbgj.pay.PayResult;
import com.peltemex.travel.model.BaseModel;

import java.io.Serializable;

/**
 * 短途游支付结果model
 */
public class TravelPayResultModel extends BaseModel implements PayResult, Serializable {
    private static final long serialVersionUID = 8953448366467385872L;

    private String status;

    private String errdesc;

    private String orderid;

    @Override
    public String getErrDesc() {
        return errdesc;
    }

    @Override
    public OrderVerify getOrderVerify() {
        return null;
    }

    public String getOrderid() {
        return orderid;
    }

    @Override
    public String getStatusCode() {
        return status;
    }

    @Override
    public PayConfirmWaitInfo getWaitInfo() {
        return null;
    }

    public void setErrdesc(String errdesc) {
        this.errdesc = errdesc;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
