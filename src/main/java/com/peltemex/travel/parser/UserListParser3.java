/*
 * Collects user entries into HttpResponseData_4612: each user element under users is parsed by a
 * fresh SimpleUserParser and appended to the user list.
 */
package com.peltemex.travel.parser;

import com.peltemex.travel.model.BaseModel;
import com.peltemex.travel.model.HttpResponseData_4612;
import com.peltemex.travel.model.SimpleUser;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UserListParser3 extends BaseParser {

    private HttpResponseData_4612 userListData = new HttpResponseData_4612();

    public HttpResponseData_4612 getUserListData() {
        return userListData;
    }

    @Override
    protected void onText(String context, String data, String value) {
        // No text fields are read here; the override only defers to BaseParser.
        super.onText(context, data, value);
    }

    @Override
    protected void onChild(String context, String data, XmlPullParser parser) throws XmlPullParserException, IOException, Exception {
        super.onChild(context, data, parser);

        if ("<res><bd><users><user>".equals(context)) {
            // The list is created on the first user element, so a response without users never
            // creates it here; later users append in document order.
            if (userListData.getUserList() == null) {
                userListData.setUserList(new ArrayList<>());
            }
            userListData.getUserList().add((SimpleUser) new SimpleUserParser().parse(parser));
        }
    }

    @Override
    public BaseModel toModel() {
        return getUserListData();
    }
}
