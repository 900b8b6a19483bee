package com.peltemex.travel.parser;

import android.text.TextUtils;

import com.peltemex.travel.model.BaseModel;
import com.peltemex.travel.model.LinkModel;

/**
 * Reads a single link from the response body.
 */
public class LinkParser extends BaseParser{
    private LinkModel link = new LinkModel();

    public LinkModel getLink() {
        return link;
    }

    @Override
    protected void parseText(String path, String name, String value) {
        super.parseText(path, name, value);
        if(TextUtils.equals(path, "<res><bd><link>")){
            link.setLink(value);
        }
    }

    @Override
    public BaseModel toModel() {
        return getLink();
    }
}
