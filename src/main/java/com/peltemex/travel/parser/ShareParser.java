/*
 * Fills a ShareModel from the relative <subject> and <content> paths, as the title and the
 * content.
 */
package com.peltemex.travel.parser;

import com.peltemex.travel.model.BaseModel;
import com.peltemex.travel.model.ShareModel;

public class ShareParser extends BaseParser{
    private ShareModel share = new ShareModel();

    public ShareModel getShare() {
        // The type is set to UNKNOW on every call, toModel included, since parseText never sets
        // it.
        share.setType(ShareModel.ShareType.UNKNOW);
        return share;
    }

    @Override
    protected void parseText(String path, String name, String value) {
        super.parseText(path, name, value);
        if("<subject>".equals(path)){
            share.setTitle(value);
        }else if("<content>".equals(path)){
            share.setContent(value);
        }
    }

    @Override
    public BaseModel toModel() {
        return getShare();
    }
}
