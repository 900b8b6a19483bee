/*
 * Parses the host-application response by copying the text at <res><bd><jumplink> into the
 * result's jump link. The base parser still sees every text node first, and toModel returns the
 * same result object on every call.
 */
package com.peltemex.travel.account.parser;

import com.peltemex.travel.account.model.HttpResponseData_3701;
import com.peltemex.travel.model.BaseModel;
import com.peltemex.travel.parser.BaseParser;

/**
 * Reads the link returned after a host application.
 */
public class ApplyHostParser extends BaseParser {
    private HttpResponseData_3701 result = new HttpResponseData_3701();

    @Override
    protected void parseText(String path, String name, String text) {
        super.parseText(path, name, text);
        // Matches the exact path, so a jumplink element anywhere else is ignored.
        if ("<res><bd><jumplink>".equals(path)) {
            result.setJumpLink(text);
        }
    }

    @Override
    public BaseModel toModel() {
        return result;
    }
}
