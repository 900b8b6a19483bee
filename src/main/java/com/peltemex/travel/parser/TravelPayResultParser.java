/*
 * Reads the status, error description and order id of a payment result from <res><bd> into a
 * TravelPayResultModel. Each value is kept as text, and toModel returns that same model.
 */
package com.peltemex.travel.parser;

import android.text.TextUtils;

import com.peltemex.travel.model.BaseModel;
import com.peltemex.travel.model.TravelPayResultModel;

public class TravelPayResultParser extends BaseParser {
    private TravelPayResultModel payResult = new TravelPayResultModel();

    public TravelPayResultModel getPayResult() {
        return payResult;
    }

    @Override
    protected void onText(String tags, String number, String text) {
        super.onText(tags, number, text);

        // Paths are matched in full, so a <status> outside <res><bd> leaves the result untouched.
        if (TextUtils.equals("<res><bd><status>", tags)) {
            payResult.setStatus(text);
        } else if (TextUtils.equals("<res><bd><errdesc>", tags)) {
            payResult.setErrdesc(text);
        } else if (TextUtils.equals("<res><bd><orderid>", tags)) {
            payResult.setOrderid(text);
        }
    }

    @Override
    public BaseModel toModel() {
        return getPayResult();
    }
}
