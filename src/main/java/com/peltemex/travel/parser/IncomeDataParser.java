/*
 * Fills a ProtocolData_3075 from an income response. Income, goods count, the withdrawal flag and
 * the withdrawal link come from text under <res><bd>. Each <activitylist><activity> is read by
 * ActivityIncomeConsumeDetailParser into the income list. It matches the same activity path as
 * ConsumeDataParser but reads income instead of consume and uses a different sub-parser.
 */
package com.peltemex.travel.parser;

import com.peltemex.travel.model.ActivityIncomeConsumeDetail;
import com.peltemex.travel.model.BaseModel;
import com.peltemex.travel.model.ProtocolData_3075;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class IncomeDataParser extends BaseParser {
	
	private ProtocolData_3075 incomeData = new ProtocolData_3075();
	
	public ProtocolData_3075 getIncomeData() {
		return incomeData;
	}
	
	@Override
	protected void parseText(String path, String name, String text) {
		super.parseText(path, name, text);
		if ("<res><bd><accountinfo><income>".equals(path)) {
			incomeData.setIncome(text);
		} else if ("<res><bd><accountinfo><goodscount>".equals(path)) {
			incomeData.setActivityTimes(text);
		} else if ("<res><bd><withdrawal>".equals(path)) {
			incomeData.setAllowCashOut(text);
		} else if ("<res><bd><withdrawallink>".equals(path)) {
			incomeData.setCashOutLink(text);
		}
	}

	@Override
	protected void parseElement(String path, String name, XmlPullParser parser)
			throws XmlPullParserException, IOException, Exception {
		super.parseElement(path, name, parser);
		if ("<res><bd><activitylist><activity>".equals(path)) {
			// Created on the first activity, so the list is null rather than empty when none
			// arrive.
			if (incomeData.getActivityIncomeList() == null) {
				incomeData.setActivityIncomeList(new ArrayList<>());
			}
			incomeData.getActivityIncomeList().add((ActivityIncomeConsumeDetail) new ActivityIncomeConsumeDetailParser().parse(parser));
		}
	}

	@Override
	public BaseModel toModel() {
		return getIncomeData();
	}

}
