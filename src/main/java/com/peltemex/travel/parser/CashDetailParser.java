/*
 * Fills a ProtocolData_3072 from text alone: any element named name or value sets the title or
 * amount, and each <res><bd><tips><n> appends one tip line.
 */
package com.peltemex.travel.parser;

import com.peltemex.travel.model.BaseModel;
import com.peltemex.travel.model.ProtocolData_3072;

import java.util.ArrayList;

public class CashDetailParser extends BaseParser {
	
	private ProtocolData_3072 cashDetail = new ProtocolData_3072();
	
	public ProtocolData_3072 getCashDetail() {
		return cashDetail;
	}

	@Override
	protected void parseText(String path, String name, String text) {
		super.parseText(path, name, text);
		// Title and amount are matched by name and not by path, so a later name or value element
		// overwrites an earlier one.
		if ("name".equals(name)) {
			cashDetail.setTitle(text);
		} else if ("value".equals(name)) {
			cashDetail.setAmount(text);
		}
		if ("<res><bd><tips><n>".equals(path)) {
			if (cashDetail.getTips() == null) {
				cashDetail.setTips(new ArrayList<String>());
			}
			cashDetail.getTips().add(text);
		}
	}

	@Override
	public BaseModel toModel() {
		return getCashDetail();
	}

}
