/*
 * Pairs an activity order model with an order summary model so both travel as one object. It only
 * stores the two references, each null until set, and does not check that they belong together.
 */
package com.peltemex.travel.discovery.model;

import com.peltemex.travel.model.ActivityOrderModel;
import com.peltemex.travel.model.BaseModel;
import com.peltemex.travel.model.OrderSummaryModel;

public class BookAndPayModel extends BaseModel {

    private ActivityOrderModel activityOrderModel;
    private OrderSummaryModel orderSummaryModel;

    public ActivityOrderModel getActivityOrderModel() {
        return activityOrderModel;
    }

    public OrderSummaryModel getOrderSummaryModel() {
        return orderSummaryModel;
    }

    public void setActivityOrderModel(ActivityOrderModel activityOrderModel) {
        this.activityOrderModel = activityOrderModel;
    }

    public void setOrderSummaryModel(OrderSummaryModel orderSummaryModel) {
        this.orderSummaryModel = orderSummaryModel;
    }

}
