/*
 * Fills a ShareModel from a weixin share block, mapping <icon> to the image URL, <url> to the page
 * URL and <msg> to the content; SettingFileParser stores it as share.weixin.
 */
package com.peltemex.travel.parser;

import com.peltemex.travel.model.BaseModel;
import com.peltemex.travel.model.ShareModel;
import com.peltemex.travel.model.ShareModel.ShareType;

public class WeixinShareParser extends BaseParser {

	private ShareModel weixinShare = new ShareModel();

	public ShareModel getWeixinShare() {
		// Setting the type here means toModel, which calls this getter, always returns a model
		// marked WEIXIN.
		weixinShare.setType(ShareType.WEIXIN);
		return weixinShare;
	}

	@Override
	protected void onText( String tags, String endTagName, String text ) {
		super.onText(tags, endTagName, text);
		if ("<title>".equals(tags)) {
			weixinShare.setTitle(text);
		} else if ("<icon>".equals(tags)) {
			weixinShare.setImageUrl(text);
		} else if ("<url>".equals(tags)) {
			weixinShare.setWebpageUrl(text);
		} else if ("<msg>".equals(tags)) {
			weixinShare.setContent(text);
		}
	}

	@Override
	public BaseModel toModel() {
		return getWeixinShare();
	}

}
