/*
 * Pairs the pay info for an order with a PayPatternResult for the payment, each set and read
 * through plain accessors. It is Serializable with a fixed serialVersionUID, so both nested values
 * must be serializable too.
 */
package com.peltemex.travel.model;

import com.peltemex.hbgj.model.PayPatternResult;

import java.io.Serializable;

public class OrderSummaryModel extends BaseModel implements Serializable {

    private static final long serialVersionUID = 7135686250633884714L;
    private PayInfoModel payInfoModel;
    private PayPatternResult paymentModel;

    public PayInfoModel getPayInfoModel() {
        return payInfoModel;
    }

    public PayPatternResult getPaymentModel() {
        return paymentModel;
    }

    public void setPayInfoModel(PayInfoModel payInfoModel) {
        this.payInfoModel = payInfoModel;
    }

    public void setPaymentModel(PayPatternResult paymentModel) {
        this.paymentModel = paymentModel;
    }

}
