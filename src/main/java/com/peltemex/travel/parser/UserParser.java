/*
 * Fills a UserModel from the single-tag children of a user element: profile text, follow and vip
 * flags, counts of hosted events, reviews and fans, and contact details. toModel returns that
 * model, and ActivityParser uses it for an activity's seller.
 */
package com.peltemex.travel.parser;

import android.text.TextUtils;

import com.peltemex.core.utils.ConvertUtils;
import com.peltemex.travel.model.BaseModel;
import com.peltemex.travel.model.UserModel;

public class UserParser extends BaseParser {
    private UserModel userModel = new UserModel();

    public UserModel getUserModel() {
        return userModel;
    }

    @Override
    protected void onText(String tags, String number, String text) {
        super.onText(tags, number, text);

        // Only sex is converted, to an int with 0 as the default argument; all other values are
        // passed as text. <title> is stored as the call name. <contactnumber> and <phone> both set
        // the phone, so when a user has both, the one later in the feed is kept. <eventscount> is
        // stored as the number of hosted activities.
        if (TextUtils.equals("<name>", tags))
            userModel.setName(text);
        else if (TextUtils.equals("<stars>", tags))
            userModel.setStars(text);
        else if (TextUtils.equals("<grade>", tags))
            userModel.setGrade(text);
        else if (TextUtils.equals("<desc>", tags))
            userModel.setDesc(text);
        else if (TextUtils.equals("<photo>", tags))
            userModel.setPhoto(text);
        else if (TextUtils.equals("<userid>", tags))
            userModel.setUserid(text);
        else if (TextUtils.equals("<auth>", tags))
            userModel.setAuth(text);
        else if (TextUtils.equals("<sex>", tags))
            userModel.setSex(ConvertUtils.parseIntOrDefault(text, 0));
        else if (TextUtils.equals("<age>", tags))
            userModel.setAge(text);
        else if (TextUtils.equals("<title>", tags))
            userModel.setCallName(text);
        else if (TextUtils.equals("<contactnumber>", tags))
            userModel.setPhone(text);
        else if (TextUtils.equals("<phone>", tags))
            userModel.setPhone(text);
        else if (TextUtils.equals("<personalprofile>", tags))
            userModel.setPersonalIntroduce(text);
        else if (TextUtils.equals("<isfollow>", tags))
            userModel.setFollowed(text);
        else if (TextUtils.equals("<v>", tags))
            userModel.setVip(text);
        else if (TextUtils.equals("<eventscount>", tags))
            userModel.setHostActivityNum(text);
        else if (TextUtils.equals("<reviewcount>", tags))
            userModel.setReviewNum(text);
        else if (TextUtils.equals("<fans>", tags))
            userModel.setFansNum(text);
    }

    @Override
    public BaseModel toModel() {
        return getUserModel();
    }

}
