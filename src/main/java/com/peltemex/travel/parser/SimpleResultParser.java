/*
 * Reads the success flag and the reason text under <res><bd> into a SimpleModel, matching full
 * paths so the same tag names elsewhere are ignored; toModel returns that model.
 */
package com.peltemex.travel.parser;

import com.peltemex.travel.model.BaseModel;
import com.peltemex.travel.model.SimpleModel;

public class SimpleResultParser extends BaseParser {
    private SimpleModel simpleModel = new SimpleModel();

    public SimpleModel getSimpleModel() {
        return simpleModel;
    }

    @Override
    protected void onText(String tags, String endTagName, String text) {
        super.onText(tags, endTagName, text);
        if ("<res><bd><succ>".equals(tags)) {
            simpleModel.setSucc(text);
        } else if ("<res><bd><reason>".equals(tags)) {
            simpleModel.setReason(text);
        }
    }

    @Override
    public BaseModel toModel() {
        return getSimpleModel();
    }

}
