/*
 * Fills one ProtocolData_3060 from an account response: text at fixed paths under <res><bd> sets
 * the balance, the recharge flag and the recharge tip, and each <menus><group> element is read by
 * a fresh GroupParser and appended to the groups list. Both hooks run the BaseParser version first
 * and then match the full path. toModel hands back the same object these hooks fill.
 */
package com.peltemex.travel.parser;

import com.peltemex.travel.model.BaseModel;
import com.peltemex.travel.model.GroupModel;
import com.peltemex.travel.model.ProtocolData_3060;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AccountInfoParser extends BaseParser {

	private ProtocolData_3060 accountInfo = new ProtocolData_3060();
	
	public ProtocolData_3060 getAccountInfo() {
		return accountInfo;
	}

	@Override
	protected void parseText(String path, String name, String text) {
		super.parseText(path, name, text);
		if ("<res><bd><accountinfo><total>".equals(path)) {
			accountInfo.setBalance(text);
		} else if ("<res><bd><recharge>".equals(path)) {
			accountInfo.setShowCharge(text);
		} else if ("<res><bd><rechargetip>".equals(path)) {
			accountInfo.setChargeTips(text);
		}
	}
	
	@Override
	protected void parseElement(String path, String name, XmlPullParser parser)
			throws XmlPullParserException, IOException, Exception {
		super.parseElement(path, name, parser);
		if ("<res><bd><menus><group>".equals(path)) {
			// The groups list is created on the first group, so it stays null when the response
			// has no menu groups.
			if (accountInfo.getGroups() == null) {
				accountInfo.setGroups(new ArrayList<>());
			}
			accountInfo.getGroups().add((GroupModel) new GroupParser().parse(parser));
		}
	}
	
	@Override
	public BaseModel toModel() {
		return getAccountInfo();
	}

}
