/*
 * Adapts a travel payment reply to the PayResult interface: errdesc, orderid and status are filled
 * by setters or parsing, getErrDesc and getStatusCode expose two of them, and the order-verify and
 * wait-info parts of the interface always return null.
 */
package com.peltemex.travel.model;

import com.peltemex.hbgj.model.PayConfirmWaitInfo;
import com.peltemex.hbgj.pay.OrderVerify;
import com.peltemex.hbgj.pay.PayResult;

import java.io.Serializable;

public class TravelPayResultModel extends BaseModel implements PayResult, Serializable
{

    private static final long serialVersionUID = 8953448366467385872L;
    //错误描述
    private String errdesc;

    private String orderid;

    private String status;

    @Override
    public String getErrDesc()
    {
        return errdesc;
    }

    @Override
    public OrderVerify getOrderVerify()
    {
        // Always null, as is getWaitInfo, so callers going through PayResult get null for both
        // here.
        return null;
    }

    public String getOrderid() {
        return orderid;
    }

    @Override
    public String getStatusCode()
    {
        return status;
    }

    @Override
    public PayConfirmWaitInfo getWaitInfo()
    {
        return null;
    }

    public void setErrdesc(String errdesc)
    {
        this.errdesc = errdesc;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

}
