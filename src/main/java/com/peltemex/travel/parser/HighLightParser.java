/*
 * Fills a HighLightModel with image, title, desc and size text and returns that instance from
 * toModel.
 */
package com.peltemex.travel.parser;

import com.peltemex.travel.model.BaseModel;
import com.peltemex.travel.model.HighLightModel;

public class HighLightParser extends BaseParser {

    private HighLightModel highLightModel = new HighLightModel();

    public HighLightModel getHighLightModel() {
        return highLightModel;
    }

    @Override
    protected void onText(String context, String data, String value) {
        super.onText(context, data, value);

        // Matching uses the data argument instead of the context path used by the other parsers
        // here, so which elements count depends on what BaseParser passes as data.
        if ("image".equals(data)) {
            highLightModel.setImage(value);
        }
        else if ("title".equals(data)) {
            highLightModel.setTitle(value);
        }
        else if ("desc".equals(data)) {
            highLightModel.setDesc(value);
        }
        else if ("size".equals(data)) {
            highLightModel.setSize(value);
        }

    }

    @Override
    public BaseModel toModel() {
        return getHighLightModel();
    }
}
