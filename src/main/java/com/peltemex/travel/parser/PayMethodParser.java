/*
 * Builds one CashOutWayModel from a method element. type, name and every tips/n text are read as
 * text. Each accounts/account subtree goes to a PayWayAccountParser, and its result is stamped
 * with this method's type before being added.
 */
package com.peltemex.travel.parser;

import com.peltemex.travel.model.CashOutWayModel;
import com.peltemex.travel.model.PayWayAccountInfo;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads one cash-out <method>: type, name, tips/n and the bound accounts/account; paths are
 * relative to the method element.
 */
public class PayMethodParser extends BaseParser<CashOutWayModel> {

	private CashOutWayModel way = new CashOutWayModel();

	@Override
	protected void parseText(String path, String name, String text) {
		super.parseText(path, name, text);
		if ("<type>".equals(path)) {
			way.setType(text);
		} else if ("<name>".equals(path)) {
			way.setTitle(text);
		} else if ("<tips><n>".equals(path)) {
			// Tips are collected in document order; if there is no n element, getTips() stays
			// null.
			if (way.getTips() == null) {
				way.setTips(new ArrayList<String>());
			}
			way.getTips().add(text);
		}
	}

	@Override
	protected void parseElement(String path, String name, XmlPullParser parser)
			throws XmlPullParserException, IOException, Exception {
		super.parseElement(path, name, parser);
		if ("<accounts><account>".equals(path)) {
			if (way.getAccounts() == null) {
				way.setAccounts(new ArrayList<PayWayAccountInfo>());
			}
			PayWayAccountInfo account = (PayWayAccountInfo) new PayWayAccountParser().parse(parser);
			// Uses the type read so far, so <type> must come before <accounts> in the method
			// element for the accounts to receive it.
			account.setType(way.getType());
			way.getAccounts().add(account);
		}
	}

	@Override
	public CashOutWayModel toModel() {
		return way;
	}
}
