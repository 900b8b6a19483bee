/*
 * Extracts the single <res><bd><link> text into a JumpLinkModel by writing its public jumpLink
 * field directly; if the element is absent, the field keeps its initial value.
 */
package com.peltemex.travel.parser;

import android.text.TextUtils;

import com.peltemex.travel.model.BaseModel;
import com.peltemex.travel.model.JumpLinkModel;

public class LinkParser extends BaseParser{
    private JumpLinkModel link = new JumpLinkModel();

    public JumpLinkModel getLink() {
        return link;
    }

    @Override
    protected void parseText(String path, String name, String value) {
        super.parseText(path, name, value);
        if(TextUtils.equals(path, "<res><bd><link>")){
            link.jumpLink = value;
        }
    }

    @Override
    public BaseModel toModel() {
        return getLink();
    }
}
