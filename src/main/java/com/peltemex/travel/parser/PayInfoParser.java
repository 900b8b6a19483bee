/*
 * Copies three text values under <res><bd>, the pay id, user id and token, into one PayInfoModel
 * that toModel returns.
 */
package com.peltemex.travel.parser;

import android.text.TextUtils;

import com.peltemex.travel.model.BaseModel;
import com.peltemex.travel.model.PayInfoModel;

public class PayInfoParser extends BaseParser {

	private PayInfoModel payInfo = new PayInfoModel();

	public PayInfoModel getPayInfo() {
		return this.payInfo;
	}

	@Override
	protected void parseText(String path, String name, String text) {
		super.parseText(path, name, text);
		// TextUtils.equals treats two nulls as equal and does not throw, so a null path simply
		// matches nothing.
		if (TextUtils.equals("<res><bd><payid>", path)) {
			payInfo.setPayId(text);
		} else if (TextUtils.equals("<res><bd><hbgjuserid>", path)) {
			payInfo.setHbgjUserId(text);
		} else if (TextUtils.equals("<res><bd><hbgjtoken>", path)) {
			payInfo.setHbgjToken(text);
		}
	}

	@Override
	public BaseModel toModel() {
		return getPayInfo();
	}

}
