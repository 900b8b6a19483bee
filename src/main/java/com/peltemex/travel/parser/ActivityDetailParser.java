/*
 * Fills one ActivityIncomeConsumeDetail from XML. Text elements are matched by tag name alone and
 * copied as strings into the detail, while each payment element goes to a fresh KeyValueParser
 * whose result joins the charge list. getDetail and toModel return the same detail instance, so
 * reusing a parser object keeps writing into that one detail.
 */
package com.peltemex.travel.parser;

import com.peltemex.core.model.KeyValue;
import com.peltemex.core.model.KeyValueList;
import com.peltemex.travel.model.ActivityIncomeConsumeDetail;
import com.peltemex.travel.model.BaseModel;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ActivityDetailParser extends BaseParser {
    private ActivityIncomeConsumeDetail detail = new ActivityIncomeConsumeDetail();

    public ActivityIncomeConsumeDetail getDetail() {
        return detail;
    }

    @Override
    protected void parseText(String path, String name, String value) {
        super.parseText(path, name, value);
        if("id".equals(name)){
            detail.setId(value);
        }else if("url".equals(name)){
            detail.setUrl(value);
        }else if("name".equals(name)){
            detail.setName(value);
        }else if("price".equals(name)){
            detail.setPrice(value);
        }else if("count".equals(name)){
            detail.setCount(value);
        }else if("activitydate".equals(name)){
            detail.setDate(value);
        }else if("activitytime".equals(name)){
            detail.setTime(value);
        }else if("goodsid".equals(name)){
            detail.setGoodsid(value);
        }else if("paymentlist".equals(name)){
            // Sets an empty charge list; payment nodes add to whatever list is set here, so this
            // branch has to run before the first payment is read.
            detail.setChargeList(new KeyValueList());
        }else if("paytime".equals(name)){
            detail.setPayTime(value);
        }else if("payid".equals(name)){
            detail.setPayId(value);
        }else if("orderid".equals(name)){
            detail.setOrderId(value);
        }
    }

    @Override
    protected void parseNode(String path, String name, XmlPullParser parser) throws XmlPullParserException, IOException, Exception {
        super.parseNode(path, name, parser);
        if("payment".equals(name)){
            // The child parser reads the payment element from the shared XmlPullParser, and its
            // title and desc become the key and value.
            detail.getChargeList().add((KeyValue) new KeyValueParser().parse(parser));
        }
    }

    @Override
    public BaseModel toModel() {
        return getDetail();
    }
}
