/*
 * Fills a ShareModel with title, icon, link and message text from a share response.
 */
package com.peltemex.travel.parser;

import com.peltemex.travel.model.BaseModel;
import com.peltemex.travel.model.ShareModel;

public class ShareParser2 extends BaseParser {

    private ShareModel shareModel = new ShareModel();

    public ShareModel getShareModel() {
        // The type is set to FRIENDCIRCLE on every read, including through toModel, so it
        // overrides any type set earlier whatever the response holds.
        shareModel.setType(ShareModel.ShareType.FRIENDCIRCLE);
        return shareModel;
    }

    @Override
    protected void onText(String context, String data, String value) {
        super.onText(context, data, value);

        if ("<title>".equals(context)) {
            shareModel.setTitle(value);
        }
        else if ("<icon>".equals(context)) {
            shareModel.setImageUrl(value);
        }
        else if ("<url>".equals(context)) {
            shareModel.setWebpageUrl(value);
        }
        else if ("<msg>".equals(context)) {
            shareModel.setContent(value);
        }
    }

    @Override
    public BaseModel toModel() {
        return getShareModel();
    }
}
