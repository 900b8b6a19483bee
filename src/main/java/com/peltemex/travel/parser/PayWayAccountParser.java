/*
 * Fills a PayWayAccountInfo from the relative paths <id>, <name> and <number>; the name text is
 * stored as the username, and the number text goes through setName.
 */
package com.peltemex.travel.parser;

import com.peltemex.travel.model.BaseModel;
import com.peltemex.travel.model.PayWayAccountInfo;

public class PayWayAccountParser extends BaseParser{
	private PayWayAccountInfo account = new PayWayAccountInfo();
	public PayWayAccountInfo getAccount(){
		return account;
	}
	@Override
	protected void parseText(String path, String name, String value) {
		super.parseText(path, name, value);
		if("<id>".equals(path)){
			account.setId(value);
		}else if("<name>".equals(path)){
			account.setUsername(value);
		}else if("<number>".equals(path)){
			account.setName(value);
		}
	}

	@Override
	public BaseModel toModel() {
		return getAccount();
	}

}
