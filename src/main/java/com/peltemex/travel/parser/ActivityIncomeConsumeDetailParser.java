/*
 * Fills one ActivityIncomeConsumeDetail from an income or consume record. onText copies each leaf
 * value by its bare element name, and onElement gives each charge element to a KeyValueParser and
 * appends the result. The charge list has to exist before the first charge is added. In this
 * parser only the chargelist branch of onText creates it, so the order in which those callbacks
 * fire matters.
 */
package com.peltemex.travel.parser;

import com.peltemex.core.model.KeyValue;
import com.peltemex.core.model.KeyValueList;
import com.peltemex.travel.model.ActivityIncomeConsumeDetail;
import com.peltemex.travel.model.BaseModel;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ActivityIncomeConsumeDetailParser extends BaseParser {

	private ActivityIncomeConsumeDetail incomeDetail = new ActivityIncomeConsumeDetail();

	public ActivityIncomeConsumeDetail getIncomeDetail() {
		return incomeDetail;
	}

	@Override
	protected void onText( String tags, String endTagName, String text ) {
		super.onText(tags, endTagName, text);

		if ("id".equals(endTagName)) {
			incomeDetail.setId(text);
		} else if ("url".equals(endTagName)) {
			incomeDetail.setUrl(text);
		} else if ("name".equals(endTagName)) {
			incomeDetail.setName(text);
		} else if ("price".equals(endTagName)) {
			incomeDetail.setPrice(text);
		} else if ("count".equals(endTagName)) {
			incomeDetail.setCount(text);
		} else if ("activitydate".equals(endTagName)) {
			incomeDetail.setDate(text);
		} else if ("activitytime".equals(endTagName)) {
			incomeDetail.setTime(text);
		} else if ("goodsid".equals(endTagName)) {
			incomeDetail.setGoodsid(text);
		} else if ("chargelist".equals(endTagName)) {
			// A fresh KeyValueList replaces whatever charges were already in the old list.
			incomeDetail.setChargeList(new KeyValueList());
		} else if ("paytime".equals(endTagName)) {
			incomeDetail.setPayTime(text);
		} else if ("payid".equals(endTagName)) {
			incomeDetail.setPayId(text);
		}
	}

	@Override
	protected void onElement( String tags, String endTagName, XmlPullParser parser ) throws XmlPullParserException,
			IOException, Exception {
		super.onElement(tags, endTagName, parser);

		if ("charge".equals(endTagName))
			incomeDetail.getChargeList().add((KeyValue) new KeyValueParser().parse(parser));
	}

	@Override
	public BaseModel toModel() {
		return getIncomeDetail();
	}

}
