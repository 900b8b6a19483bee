/*
 * Fills a ShareModel with title, icon URL, page URL and message from a weibo share block;
 * SettingFileParser stores it as share.weibo.
 */
package com.peltemex.travel.parser;

import com.peltemex.travel.model.BaseModel;
import com.peltemex.travel.model.ShareModel;
import com.peltemex.travel.model.ShareModel.ShareType;

public class WeiboShareParser extends BaseParser {

    private ShareModel weiboShare = new ShareModel();

    public ShareModel getWeiboShare() {
        // The type is set on every read through this getter, and toModel goes through it, so the
        // returned model is always marked WEIBO.
        weiboShare.setType(ShareType.WEIBO);
        return weiboShare;
    }

    @Override
    protected void onText(String tags, String endTagName, String text) {
        super.onText(tags, endTagName, text);
        if ("<title>".equals(tags)) {
            weiboShare.setTitle(text);
        } else if ("<icon>".equals(tags)) {
            weiboShare.setImageUrl(text);
        } else if ("<url>".equals(tags)) {
            weiboShare.setWebpageUrl(text);
        } else if ("<msg>".equals(tags)) {
            weiboShare.setContent(text);
        }
    }

    @Override
    public BaseModel toModel() {
        return getWeiboShare();
    }

}
