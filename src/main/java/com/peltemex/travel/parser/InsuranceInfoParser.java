/*
 * Fills one InsureInfoModel by tag name, whatever the nesting, so a matching tag at any depth
 * calls its setter again.
 */
package com.peltemex.travel.parser;

import com.peltemex.travel.model.BaseModel;
import com.peltemex.travel.model.InsureInfoModel;

public class InsuranceInfoParser extends BaseParser {
    private InsureInfoModel insureInfo = new InsureInfoModel();

    public InsureInfoModel getInfo(){
        return insureInfo;
    }

    @Override
    protected void parseText(String path, String name, String value) {
        super.parseText(path, name, value);
        if("name".equals(name)){
            insureInfo.setName(value);
        }else if("logo".equals(name)){
            insureInfo.setLogo(value);
        }else if("size".equals(name)){
            insureInfo.setSize(value);
        }else if("url".equals(name)){
            // The url element is stored as the click link and insuranceamount as the insured
            // amount; all values stay strings.
            insureInfo.setClickLink(value);
        }else if("text".equals(name)){
            insureInfo.setText(value);
        }else if("insuranceamount".equals(name)){
            insureInfo.setInsureAmount(value);
        }
    }

    @Override
    public BaseModel toModel() {
        return getInfo();
    }
}
