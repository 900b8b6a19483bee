/*
 * Fills one OrderProcessModel from relative paths. name becomes the title, sub the subtitle and
 * time the show time, along with expiretime and type, all kept as strings; any other child element
 * is ignored.
 */
package com.peltemex.travel.parser;

import android.text.TextUtils;

import com.peltemex.travel.model.BaseModel;
import com.peltemex.travel.model.OrderProcessModel;

public class OrderProcessParser extends BaseParser {
    private OrderProcessModel orderProcess = new OrderProcessModel();

    public OrderProcessModel getOrderProcess() {
        return orderProcess;
    }

    @Override
    protected void parseText(String path, String name, String value) {
        // Matching uses the full relative path, so a name tag nested more than one level deep does
        // not set the title.
        if (TextUtils.equals("<name>", path)) {
            orderProcess.setTitle(value);
        } else if (TextUtils.equals("<expiretime>", path)) {
            orderProcess.setExpireTime(value);
        } else if (TextUtils.equals("<type>", path)) {
            orderProcess.setType(value);
        } else if (TextUtils.equals("<sub>", path)) {
            orderProcess.setSubTitle(value);
        } else if (TextUtils.equals("<time>", path)) {
            orderProcess.setShowTime(value);
        }
    }

    @Override
    public BaseModel toModel() {
        return getOrderProcess();
    }
}
