/*
 * Fills one OrderStatusModel from the relative paths <name>, <expiretime> and <type>, storing each
 * text unchanged; other elements, and the same tags nested deeper, are ignored.
 */
package com.peltemex.travel.parser;

import android.text.TextUtils;

import com.peltemex.travel.model.BaseModel;
import com.peltemex.travel.model.OrderStatusModel;

public class OrderStatusParser extends BaseParser {
    private OrderStatusModel orderStatus = new OrderStatusModel();

    public OrderStatusModel getOrderStatus() {
        return orderStatus;
    }

    @Override
    protected void parseText(String path, String name, String value) {
        if (TextUtils.equals("<name>", path)) {
            orderStatus.setName(value);
        } else if (TextUtils.equals("<expiretime>", path)) {
            orderStatus.setExpireTime(value);
        } else if (TextUtils.equals("<type>", path)) {
            // type stays a string here, unlike ReasonItem's type, which is converted to an int.
            orderStatus.setType(value);
        }
    }

    @Override
    public BaseModel toModel() {
        return getOrderStatus();
    }
}
