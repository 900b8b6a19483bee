/*
 * Fills one InsureModel from a single insurance element handed over by InsuranceDetailParser,
 * matching short paths such as <id> that are relative to that element.
 */
package com.peltemex.travel.parser;

import android.text.TextUtils;

import com.peltemex.travel.model.BaseModel;
import com.peltemex.travel.model.InsureModel;

public class InsuranceParser extends BaseParser {
    private InsureModel insure = new InsureModel();

    public InsureModel getInsure(){
        return insure;
    }

    @Override
    protected void parseText(String path, String name, String value) {
        super.parseText(path, name, value);
        // TextUtils.equals returns false when only one side is null, so a null path matches none
        // of these literals. Each value is stored as received, with no numeric conversion even for
        // status, type or price, and any child element not listed here is dropped.
        if(TextUtils.equals("<id>", path)){
            insure.setId(value);
        }else if(TextUtils.equals("<name>", path)){
            insure.setName(value);
        }else if(TextUtils.equals("<idcard>", path)){
            insure.setIdcard(value);
        }else if(TextUtils.equals("<idcardtype>", path)){
            insure.setIdcardtype(value);
        }else if(TextUtils.equals("<phone>", path)){
            insure.setPhone(value);
        }else if(TextUtils.equals("<status>", path)){
            insure.setStatus(value);
        }else if(TextUtils.equals("<color>", path)){
            insure.setColor(value);
        }else if(TextUtils.equals("<type>", path)){
            insure.setType(value);
        }else if(TextUtils.equals("<price>", path)){
            insure.setPrice(value);
        }
    }

    @Override
    public BaseModel toModel() {
        return getInsure();
    }
}
