/*
 * Reads a registration response into a RegisterUserModel. The <olduser> block gives the existing
 * account's id, name, gesture tip and login type, and <newuser><userid> gives the new id.
 */
package com.peltemex.travel.parser;

import com.peltemex.core.utils.ConvertUtils;
import com.peltemex.travel.model.BaseModel;
import com.peltemex.travel.model.RegisterUserModel;

public class RegisterUserParser extends BaseParser{

	RegisterUserModel registerUser = new RegisterUserModel();

	public RegisterUserModel getRegisterUser() {
		return this.registerUser;
	}

	@Override
	protected void parseText(String path, String name, String text) {
		if ("<res><bd><olduser><userid>".equals(path)) {
			registerUser.setOldUserid(text);
		} else if ("<res><bd><olduser><name>".equals(path)) {
			registerUser.setName(text);
		} else if ("<res><bd><olduser><gesturetip>".equals(path)) {
			registerUser.setGesturetip(text);
		} else if ("<res><bd><olduser><logintype>".equals(path)) {
			// Only the login type is converted, to an int via ConvertUtils.parseInt; the other
			// fields stay strings.
			registerUser.setLoginType(ConvertUtils.parseInt(text));
		} else if ("<res><bd><newuser><userid>".equals(path)) {
			registerUser.setNewUserid(text);
		}
		// Here the base hook runs after the fields are set, the reverse of the order most parsers
		// in this package use.
		super.parseText(path, name, text);
	}

	@Override
	public BaseModel toModel() {
		return getRegisterUser();
	}
}
