/*
 * Fills a PriceModel from the text at the one-level paths <name>, <price>, <goodstype> and
 * <count>.
 */
package com.peltemex.travel.parser;

import android.text.TextUtils;

import com.peltemex.travel.model.BaseModel;
import com.peltemex.travel.model.PriceModel;

public class PriceParser extends BaseParser {

	PriceModel price = new PriceModel();

	public PriceModel getPrice() {
		return this.price;
	}

	@Override
	protected void parseText(String path, String name, String text) {
		// Unlike most parsers here, this override never calls the base parseText.
		if (TextUtils.equals("<name>", path)) {
			price.setName(text);
		} else if (TextUtils.equals("<price>", path)) {
			price.setPrice(text);
		} else if (TextUtils.equals("<goodstype>", path)) {
			price.setType(text);
		} else if (TextUtils.equals("<count>", path)) {
			price.setCount(text);
		}
	}

	@Override
	public BaseModel toModel() {
		return getPrice();
	}

}
