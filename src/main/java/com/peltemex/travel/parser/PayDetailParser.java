/*
 * Fills a ProtocolData_3073 from a pay-detail response. The <cash>, <tax> and <real> blocks each
 * give a title from <name> and an amount from <value>. <tips><n> lines accumulate in document
 * order, and each <methods><method> is read by PayMethodParser into the ways list.
 */
package com.peltemex.travel.parser;

import com.peltemex.travel.model.BaseModel;
import com.peltemex.travel.model.ProtocolData_3073;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PayDetailParser extends BaseParser {
	
	private ProtocolData_3073 payDetail = new ProtocolData_3073();
	
	public ProtocolData_3073 getPayDetail() {
		return payDetail;
	}

	@Override
	protected void parseText(String path, String name, String text) {
		super.parseText(path, name, text);
		// Full paths keep the three title and amount pairs apart, since name and value appear
		// under cash, tax and real alike.
		if ("<res><bd><cash><name>".equals(path)) {
			payDetail.setTitle(text);
		} else if ("<res><bd><cash><value>".equals(path)) {
			payDetail.setAmount(text);
		} else if ("<res><bd><tax><name>".equals(path)) {
			payDetail.setChargeTitle(text);
		} else if ("<res><bd><tax><value>".equals(path)) {
			payDetail.setChargeAmount(text);
		} else if ("<res><bd><real><name>".equals(path)) {
			payDetail.setRealTitle(text);
		} else if ("<res><bd><real><value>".equals(path)) {
			payDetail.setRealAmount(text);
		} else if ("<res><bd><tips><n>".equals(path)) {
			if (payDetail.getTips() == null) {
				payDetail.setTips(new ArrayList<String>());
			}
			payDetail.getTips().add(text);
		}
	}

	@Override
	protected void parseElement(String path, String name, XmlPullParser parser)
			throws XmlPullParserException, IOException, Exception {
		super.parseElement(path, name, parser);
		if ("<res><bd><methods><method>".equals(path)) {
			// The ways list is created on the first method and stays null when the response has
			// none.
			if (payDetail.getWays() == null) {
				payDetail.setWays(new ArrayList<>());
			}
			payDetail.getWays().add(new PayMethodParser().parse(parser));
		}
	}

	@Override
	public BaseModel toModel() {
		return getPayDetail();
	}

}
