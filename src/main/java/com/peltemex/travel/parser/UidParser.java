/*
 * Takes the uid from <res><bd><uid> into a UIDDataModel, which toModel returns. Every other
 * element is ignored, so a response without that path leaves setUid uncalled.
 */
package com.peltemex.travel.parser;

import com.peltemex.travel.model.BaseModel;
import com.peltemex.travel.model.UIDDataModel;

public class UidParser extends BaseParser {
    private UIDDataModel uidData = new UIDDataModel();

    public UIDDataModel getUidData() {
        return uidData;
    }

    @Override
    protected void onText(String tags, String number, String text) {
        super.onText(tags, number, text);
        if ("<res><bd><uid>".equals(tags)) {
            uidData.setUid(text);
        }
    }

    @Override
    public BaseModel toModel() {
        return getUidData();
    }

}
