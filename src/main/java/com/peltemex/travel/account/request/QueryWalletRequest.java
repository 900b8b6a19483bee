/*
 * Parses the wallet response. The three texts under <accountinfo> go to total, income and
 * crash-out. The first <menus><group> element is handed to a GroupParser that reads from the same
 * XmlPullParser.
 */
package com.peltemex.travel.account.request;

import com.peltemex.travel.account.model.ProtocolData_3069;
import com.peltemex.travel.model.BaseModel;
import com.peltemex.travel.model.GroupModel;
import com.peltemex.travel.parser.BaseParser;
import com.peltemex.travel.parser.GroupParser;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads the wallet totals (<accountinfo> total, income, crashout) and the first menu group.
 */
public class QueryWalletRequest extends BaseParser {
	private ProtocolData_3069 result = new ProtocolData_3069();

	@Override
	protected void parseText(String path, String name, String text) {
		super.parseText(path, name, text);
		// Exact paths, so tags with these names anywhere else are ignored.
		if ("<res><bd><accountinfo><total>".equals(path)) {
			result.setTotal(text);
		} else if ("<res><bd><accountinfo><income>".equals(path)) {
			result.setIncome(text);
		} else if ("<res><bd><accountinfo><crashout>".equals(path)) {
			result.setCrashOut(text);
		}
	}

	@Override
	protected void parseElement(String path, String name, XmlPullParser parser) throws Exception {
		// Keeps only the first group, because getGroup is non-null for every later one.
		if ("<res><bd><menus><group>".equals(path) && result.getGroup() == null) {
			result.setGroup((GroupModel) new GroupParser().parse(parser));
		}
	}

	@Override
	public BaseModel toModel() {
		return result;
	}
}
