/*
 * Builds a UserList page. isfinish and reservefield, matched by name, give the finished flag and
 * the pass-back value. Each likeuser element is read by SimpleUserParser into the users list.
 */
package com.peltemex.travel.parser;

import com.peltemex.core.utils.ConvertUtils;
import com.peltemex.travel.model.BaseModel;
import com.peltemex.travel.model.SimpleUser;
import com.peltemex.travel.model.UserList;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UserListParser extends BaseParser {

	private UserList userList = new UserList();

	public UserList getUserList() {
		return userList;
	}

	@Override
	protected void parseText(String path, String name, String text) {
		super.parseText(path, name, text);
		if ("isfinish".equals(name)) {
			// The flag is converted by ConvertUtils.parseBoolean with true passed as the fallback.
			userList.setFinished(ConvertUtils.parseBoolean(text, true));
		} else if ("reservefield".equals(name)) {
			userList.setPassBack(text);
		}
	}

	@Override
	protected void parseElement(String path, String name, XmlPullParser parser)
			throws XmlPullParserException, IOException, Exception {
		super.parseElement(path, name, parser);
		if ("likeuser".equals(name)) {
			// Created on the first likeuser, so a page with no users leaves the list null.
			if (userList.getUsers() == null) {
				userList.setUsers(new ArrayList<>());
			}
			userList.getUsers().add(
					(SimpleUser) new SimpleUserParser().parse(parser));
		}
	}

	@Override
	public BaseModel toModel() {
		return getUserList();
	}

}
