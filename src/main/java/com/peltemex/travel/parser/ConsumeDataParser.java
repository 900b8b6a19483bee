/*
 * Fills a ProtocolData_3077 with the consume total and goods count from <accountinfo>. It turns
 * each <activitylist><activity> into an ActivityIncomeConsumeDetail via ActivityDetailParser,
 * appended to a list that is created on the first activity and stays null when there are none.
 */
package com.peltemex.travel.parser;

import com.peltemex.travel.model.ActivityIncomeConsumeDetail;
import com.peltemex.travel.model.BaseModel;
import com.peltemex.travel.model.ProtocolData_3077;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ConsumeDataParser extends BaseParser {
	
	private ProtocolData_3077 consumeData = new ProtocolData_3077();
	
	public ProtocolData_3077 getConsumeData() {
		return consumeData;
	}

	@Override
	protected void parseText(String path, String name, String text) {
		super.parseText(path, name, text);
		if ("<res><bd><accountinfo><consume>".equals(path)) {
			consumeData.setConsume(text);
		} else if ("<res><bd><accountinfo><goodscount>".equals(path)) {
			consumeData.setActivityTimes(text);
		}
	}

	@Override
	protected void parseElement(String path, String name, XmlPullParser parser)
			throws XmlPullParserException, IOException, Exception {
		super.parseElement(path, name, parser);
		if ("<res><bd><activitylist><activity>".equals(path)) {
			if (consumeData.getActivityConsumeList() == null) {
				consumeData.setActivityConsumeList(new ArrayList<>());
			}
			// The result of parse is cast to ActivityIncomeConsumeDetail, so a sub-parser model of
			// another type throws ClassCastException here.
			consumeData.getActivityConsumeList().add((ActivityIncomeConsumeDetail) new ActivityDetailParser().parse(parser));
		}
	}

	@Override
	public BaseModel toModel() {
		return getConsumeData();
	}

}
