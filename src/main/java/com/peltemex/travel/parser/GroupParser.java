/*
 * Collects the menu entries of a group into GroupModel: each menu element is parsed by a fresh
 * GroupMenuParser and appended to the buttons list.
 */
package com.peltemex.travel.parser;

import com.peltemex.travel.model.BaseModel;
import com.peltemex.travel.model.GroupModel;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GroupParser extends BaseParser {

    private GroupModel groupModel = new GroupModel();

    public GroupModel getGroupModel() {
        return groupModel;
    }

    @Override
    protected void onChild(String context, String data, XmlPullParser parser) throws XmlPullParserException, IOException, Exception {
        super.onChild(context, data, parser);
        // The buttons list is created on the first menu element, and later ones append in document
        // order.
        if ("<menu>".equals(context)) {
            if(groupModel.getButtons() == null) {
                groupModel.setButtons(new ArrayList<>());
            }
            groupModel.getButtons().add(new GroupMenuParser().parse(parser));
        }

    }

    @Override
    public BaseModel toModel() {
        return getGroupModel();
    }

}
