/*
 * Bundles a PayInfoModel with a PayPatternResult from the hbgj model package into one Serializable
 * object.
 */
package com.peltemex.travel.discovery.model;

import com.peltemex.hbgj.model.PayPatternResult;
import com.peltemex.travel.model.BaseModel;

import java.io.Serializable;

public class OrderSummaryModel extends BaseModel implements Serializable {

    /**
     * A fixed serialVersionUID; changing it makes streams written with the old value fail to
     * deserialize. A non-null paymentModel whose class is not Serializable makes serialization
     * throw.
     */
    private static final long serialVersionUID = 7135686250633884714L;
    private PayInfoModel payInfoModel;
    private PayPatternResult paymentModel;

    public PayInfoModel getPayInfoModel() {
        return this.payInfoModel;
    }

    public PayPatternResult getPaymentModel() {
        return this.paymentModel;
    }

    public void setPayInfoModel(PayInfoModel payInfoModel) {
        this.payInfoModel = payInfoModel;
    }

    public void setPaymentModel(PayPatternResult payPatternResult) {
        this.paymentModel = payPatternResult;
    }
}
