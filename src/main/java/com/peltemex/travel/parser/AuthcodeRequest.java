/*
 * Collects one authcode string into an AuthcodeModel. Because toModel hands BaseParser the same
 * object, the response's header code, desc and pid are written into it as well.
 */
package com.peltemex.travel.parser;

import com.peltemex.travel.model.AuthcodeModel;
import com.peltemex.travel.model.BaseModel;

/**
 * Reads the pay authcode at "<res><bd><authcode>".
 */
public class AuthcodeRequest extends BaseParser {

    private AuthcodeModel authcode = new AuthcodeModel();

    public AuthcodeModel getAuthcode() {
        return authcode;
    }

    @Override
    protected void parseText(String path, String name, String text) {
        super.parseText(path, name, text);
        // Only this exact full path matches, so an authcode element anywhere else in the response
        // is ignored.
        if ("<res><bd><authcode>".equals(path)) {
            authcode.setAuthcode(text);
        }
    }

    @Override
    public BaseModel toModel() {
        return getAuthcode();
    }
}
