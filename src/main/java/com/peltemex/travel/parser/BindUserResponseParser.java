/*
 * Fills one BindUserModel. The flat text children of <res><bd> become user fields: sex, guest and
 * loginstate are converted to int, and seller is wrapped in a new Seller object. Each menus/group
 * element is handed whole to a GroupParser. Text is handled in parseText and groups in
 * parseElement, the third element hook. The GroupParser therefore sees the group's start tag, and
 * BaseParser never dispatches the paths inside a group.
 */
package com.peltemex.travel.parser;

import com.peltemex.core.utils.ConvertUtils;
import com.peltemex.travel.model.BaseModel;
import com.peltemex.travel.model.BindUserModel;
import com.peltemex.travel.model.GroupModel;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the bound user flat under "<res><bd>"; the "me" page menu comes from
 * "<res><bd><menus><group>", one GroupParser per group.
 */
public class BindUserResponseParser extends BaseParser {

    /**
     * Created with the parser, so each parser instance serves one response. toModel returns it, so
     * the header code, desc and pid land here too.
     */
    private BindUserModel bindUser = new BindUserModel();

    public BindUserModel getBindUser() {
        return bindUser;
    }

    @Override
    protected void parseText(String path, String name, String text) {
        super.parseText(path, name, text);
        if ("<res><bd><userid>".equals(path)) {
            bindUser.setUserid(text);
        } else if ("<res><bd><nickname>".equals(path)) {
            bindUser.setNickname(text);
        } else if ("<res><bd><phone>".equals(path)) {
            bindUser.setPhone(text);
        } else if ("<res><bd><photo>".equals(path)) {
            bindUser.setPhoto(text);
        } else if ("<res><bd><sex>".equals(path)) {
            // sex and guest use parseIntOrDefault with 0 as the default, while age and most other
            // fields stay text exactly as received.
            bindUser.setSex(ConvertUtils.parseIntOrDefault(text, 0));
        } else if ("<res><bd><age>".equals(path)) {
            bindUser.setAge(text);
        } else if ("<res><bd><region>".equals(path)) {
            bindUser.setRegion(text);
        } else if ("<res><bd><professional>".equals(path)) {
            bindUser.setOccupation(text);
        } else if ("<res><bd><personalprofile>".equals(path)) {
            bindUser.setIntoduce(text);
        } else if ("<res><bd><contactnumber>".equals(path)) {
            bindUser.setContactnumber(text);
        } else if ("<res><bd><wechatname>".equals(path)) {
            bindUser.setWechatname(text);
        } else if ("<res><bd><bindingwechat>".equals(path)) {
            bindUser.setBindingwechat(text);
        } else if ("<res><bd><gesture>".equals(path)) {
            bindUser.setGesture(text);
        } else if ("<res><bd><v>".equals(path)) {
            bindUser.setVip(text);
        } else if ("<res><bd><type>".equals(path)) {
            bindUser.setType(text);
        } else if ("<res><bd><guest>".equals(path)) {
            bindUser.setGuest(ConvertUtils.parseIntOrDefault(text, 0));
        } else if ("<res><bd><loginstate>".equals(path)) {
            // An unreadable state counts as not logged in.
            bindUser.setLoginState(ConvertUtils.parseIntOrDefault(text, 100));
        } else if ("<res><bd><ua>".equals(path)) {
            bindUser.setUa(text);
        } else if ("<res><bd><seller>".equals(path)) {
            // A new Seller is built on every seller text, so a repeated seller element replaces
            // the earlier one rather than merging into it.
            BindUserModel.Seller seller = new BindUserModel.Seller();
            seller.setSeller(text);
            bindUser.setSeller(seller);
        }
    }

    @Override
    protected void parseElement(String path, String name, XmlPullParser parser)
            throws XmlPullParserException, IOException, Exception {
        super.parseElement(path, name, parser);
        if ("<res><bd><menus><group>".equals(path)) {
            // Created on the first group only, so a response without menus leaves getGroups() null
            // and readers must check for null.
            if (bindUser.getGroups() == null) {
                bindUser.setGroups(new ArrayList<GroupModel>());
            }
            // The cast assumes GroupParser yields a GroupModel; groups are appended in document
            // order.
            bindUser.getGroups().add((GroupModel) new GroupParser().parse(parser));
        }
    }

    @Override
    public BaseModel toModel() {
        return getBindUser();
    }
}
