/*
 * Builds a paged UserList. onText, keyed on the bare element name held in number, starts the users
 * list, reads the finish flag and stores the reservefield value as the pass-back. onElement adds
 * each user element parsed by SimpleUserParser.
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

public class UserListParser2 extends BaseParser {

	private UserList userList = new UserList();

	public UserList getUserList() {
		return userList;
	}

	@Override
	protected void onText( String tags, String number, String text ) {
		super.onText(tags, number, text);

		// The users branch replaces the list, so it has to fire before any user element is added,
		// because onElement calls getUsers() without creating the list.
		if ("users".equals(number))
			userList.setUsers(new ArrayList<SimpleUser>());
		else if ("isfinish".equals(number))
			userList.setFinished(ConvertUtils.parseBoolean(text, true));
		else if ("reservefield".equals(number))
			userList.setPassBack(text);

	}

	@Override
	protected void onElement( String tags, String endTagName,
			XmlPullParser parser ) throws XmlPullParserException, IOException,
			Exception {
		super.onElement(tags, endTagName, parser);

		if ("user".equals(endTagName))
			userList.getUsers().add((SimpleUser) (new SimpleUserParser().parse(parser)));
	}

	@Override
	public BaseModel toModel() {
		return getUserList();
	}

}
