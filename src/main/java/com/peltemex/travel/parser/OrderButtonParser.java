/*
 * Fills one OrderButtonModel. The name, type, param and link texts go straight into the model,
 * while each reason under reasonlist and each star under starlist is parsed by its own child
 * parser on the shared XmlPullParser and appended. Both lists are created with their first entry,
 * so a model without reasons or stars keeps them null.
 */
package com.peltemex.travel.parser;

import android.text.TextUtils;

import com.peltemex.core.utils.ConvertUtils;
import com.peltemex.travel.model.BaseModel;
import com.peltemex.travel.model.OrderButtonModel;
import com.peltemex.travel.model.OrderButtonModel.ReasonItem;
import com.peltemex.travel.model.ReviewScoreDescModel;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class OrderButtonParser extends BaseParser {
    OrderButtonModel orderButton = new OrderButtonModel();

    public OrderButtonModel getOrderButton() {
        return orderButton;
    }

    @Override
    protected void parseText(String path, String name, String value) {
        if (TextUtils.equals("<name>", path)) {
            orderButton.setName(value);
        } else if (TextUtils.equals("<type>", path)) {
            orderButton.setType(value);
        } else if (TextUtils.equals("<param>", path)) {
            // The param text is stored whole through setParams, without splitting.
            orderButton.setParams(value);
        } else if (TextUtils.equals("<link>", path)) {
            orderButton.setLink(value);
        }
    }

    @Override
    protected void parseNode(String path, String name, XmlPullParser parser) throws XmlPullParserException, IOException, Exception {
        super.parseNode(path, name, parser);
        // Paths here are relative to the element this parser was given, so reason and star entries
        // count only when they sit directly inside their list tags.
        if("<reasonlist><reason>".equals(path)){
            if (null == orderButton.getReasonList()) {
                orderButton.setReasonList(new ArrayList<ReasonItem>());
            }
            orderButton.getReasonList().add((ReasonItem) new ReasonItemParser().parse(parser));
        }else if("<starlist><star>".equals(path)){
            if (null == orderButton.getScoreDescList()) {
                orderButton.setScoreDescList(new ArrayList<>());
            }
            orderButton.getScoreDescList().add((ReviewScoreDescModel) new ReviewScoreDescParser().parse(parser));
        }
    }

    @Override
    public BaseModel toModel() {
        return getOrderButton();
    }

    /**
     * Reads one reason element: its type text becomes an int through ConvertUtils.parseInt, and
     * its text is kept as is.
     */
    static class ReasonItemParser extends BaseParser{
        private ReasonItem reasonItem = new ReasonItem();

        public ReasonItem getReasonItem() {
            return reasonItem;
        }

        @Override
        protected void parseText(String path, String name, String value) {
            super.parseText(path, name, value);
            if ("<type>".equals(path)) {
                reasonItem.setType(ConvertUtils.parseInt(value));
            } else if ("<text>".equals(path)) {
                reasonItem.setText(value);
            }
        }

        @Override
        public BaseModel toModel() {
            return getReasonItem();
        }
    }
}
