/*
 * Fills a SimpleUser from the direct text children of a user element, keyed on single-tag paths
 * such as <userid> and <nickname>, and toModel returns it. ActivityParser uses it for booked users
 * and UserListParser2 for list entries.
 */
package com.peltemex.travel.parser;

import com.peltemex.travel.model.BaseModel;
import com.peltemex.travel.model.SimpleUser;

public class SimpleUserParser extends BaseParser {
    private SimpleUser simpleUser = new SimpleUser();

    public SimpleUser getSimpleUser() {
        return simpleUser;
    }

    @Override
    protected void onText(String tags, String endTagName, String text) {
        super.onText(tags, endTagName, text);
        // Every value is passed to the model as unconverted text; <count> becomes the book count
        // and <professional> the occupation.
        if ("<userid>".equals(tags)) {
            simpleUser.setId(text);
        } else if ("<nickname>".equals(tags)) {
            simpleUser.setNickname(text);
        } else if ("<photo>".equals(tags)) {
            simpleUser.setPhoto(text);
        } else if ("<name>".equals(tags)) {
            simpleUser.setName(text);
        } else if ("<count>".equals(tags)) {
            simpleUser.setBookCount(text);
        } else if ("<follow>".equals(tags)) {
            simpleUser.setFollowed(text);
        } else if ("<v>".equals(tags)) {
            simpleUser.setVip(text);
        } else if ("<professional>".equals(tags)) {
            simpleUser.setOccupation(text);
        }
    }

    @Override
    public BaseModel toModel() {
        return getSimpleUser();
    }

}
