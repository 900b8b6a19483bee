/*
 * Builds an InsureDetailModel from a full response. The scalar fields come from absolute paths
 * under <res><bd>, and each <insurance> inside <insurancelist> goes to a new InsuranceParser. The
 * list is created only when the first insurance element arrives, so a response without any leaves
 * getInsureList() null rather than empty.
 */
package com.peltemex.travel.parser;

import android.text.TextUtils;

import com.peltemex.travel.model.BaseModel;
import com.peltemex.travel.model.InsureDetailModel;
import com.peltemex.travel.model.InsureModel;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class InsuranceDetailParser extends BaseParser {
    private InsureDetailModel insureDetail = new InsureDetailModel();

    public InsureDetailModel getDetail(){
        return insureDetail;
    }

    @Override
    protected void parseText(String path, String name, String value) {
        super.parseText(path, name, value);
        if(TextUtils.equals("<res><bd><insurancetype>", path)){
            insureDetail.setType(value);
        }else if(TextUtils.equals("<res><bd><price>", path)){
            insureDetail.setPrice(value);
        }else if(TextUtils.equals("<res><bd><name>", path)){
            insureDetail.setName(value);
        }else if(TextUtils.equals("<res><bd><logo>", path)){
            insureDetail.setLogo(value);
        }else if(TextUtils.equals("<res><bd><size>", path)){
            insureDetail.setSize(value);
        }else if(TextUtils.equals("<res><bd><url>", path)){
            insureDetail.setUrl(value);
        }
    }

    @Override
    protected void parseNode(String path, String name, XmlPullParser parser) throws XmlPullParserException, IOException, Exception {
        super.parseNode(path, name, parser);
        // Only this exact nesting counts; an insurance element elsewhere in the document is not
        // added to the list.
        if(TextUtils.equals("<res><bd><insurancelist><insurance>", path)){
            if(null == insureDetail.getInsureList()){
                insureDetail.setInsureList(new ArrayList<InsureModel>());
            }
            // The child parser continues on the same XmlPullParser and returns an InsureModel
            // filled from paths relative to that element.
            insureDetail.getInsureList().add((InsureModel) new InsuranceParser().parse(parser));
        }
    }

    @Override
    public BaseModel toModel() {
        return getDetail();
    }
}
