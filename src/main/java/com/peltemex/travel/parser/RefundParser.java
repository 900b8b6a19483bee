/*
 * Turns a refund response into HttpResponseData_3721. onText takes the refund status, the order
 * name and each tip line. onChild sends each item element of the seller, guest and order sections
 * to a fresh KeyValueParser and adds its result to the matching KeyValueList.
 */
package com.peltemex.travel.parser;

import com.peltemex.core.model.KeyValue;
import com.peltemex.core.model.KeyValueList;
import com.peltemex.travel.model.BaseModel;
import com.peltemex.travel.model.HttpResponseData_3721;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RefundParser extends BaseParser {

    private HttpResponseData_3721 refundData = new HttpResponseData_3721();

    public HttpResponseData_3721 getRefundData() {
        return refundData;
    }

    @Override
    protected void onText(String context, String data, String value) {
        super.onText(context, data, value);
        //退款状态
        if ("<res><bd><status>".equals(context)) {
            refundData.setStatus(value);
        }
        //订单名称
        else if ("<res><bd><order><name>".equals(context)) {
            refundData.setName(value);
        }
        //退款提示信息
        else if ("<res><bd><tips><tip>".equals(context)) {
            // Tips are plain text, one per tip element; the list is created on the first tip and
            // keeps document order.
            if (refundData.getTips() == null) {
                refundData.setTips(new ArrayList<String>());
            }
            refundData.getTips().add(value);
        }
    }

    @Override
    protected void onChild(String context, String data, XmlPullParser parser) throws XmlPullParserException, IOException, Exception {
        super.onChild(context, data, parser);
        //商户退款项
        if ("<res><bd><sellerrefund><items><item>".equals(context)) {
            // Each KeyValueList is created only when its first item arrives, so a section with no
            // items leaves that list as the model started it.
            if (refundData.getHostItemList() == null) {
                refundData.setHostItemList(new KeyValueList());
            }
            refundData.getHostItemList().add((KeyValue) new KeyValueParser().parse(parser));
        }
        //客人退款项
        else if ("<res><bd><guestrefund><items><item>".equals(context)) {
            if (refundData.getGuestItemList() == null) {
                refundData.setGuestItemList(new KeyValueList());
            }
            refundData.getGuestItemList().add((KeyValue) new KeyValueParser().parse(parser));
        }
        //订单项
        else if ("<res><bd><order><items><item>".equals(context)) {
            if (refundData.getOrderItemList() == null) {
                refundData.setOrderItemList(new KeyValueList());
            }
            refundData.getOrderItemList().add((KeyValue) new KeyValueParser().parse(parser));
        }
    }

    @Override
    public BaseModel toModel() {
        return getRefundData();
    }
}
