/*
 * Checks a drawn pattern on the server, not locally. Each drawing sends login_by_phone with the
 * phone, uid and pattern. A good response is stored as the bound user before RESULT_OK is
 * returned, and a rejected drawing shows an error so the user can draw again.
 */
package com.peltemex.travel.activity;

import android.text.TextUtils;

import com.peltemex.core.task.HttpCallbacks;
import com.peltemex.travel.R;
import com.peltemex.travel.model.BindUserModel;
import com.peltemex.travel.parser.BindUserResponseParser;
import com.peltemex.travel.utils.DialogUtils;
import com.peltemex.travel.utils.TravelActions;
import com.peltemex.travel.utils.async.TravelHttpTask;

/**
 * 手势密码登录: 用户 id 和手机号来自登录页, 画出的手势随 login_by_phone 交给服务器校验;
 * 忘记手势时改用验证码登录, 再重设手势. 登录成功返回 RESULT_OK.
 */
public class GestureLoginActivity extends GestureBaseActivity {

    @Override
    protected void onGestureComplete(String gesture) {
        TravelHttpTask<BindUserModel> task = TravelHttpTask.createInstance(getContext(), "login_by_phone", new BindUserResponseParser());
        task.setWaitDesc(R.string.logining);
        task.putParameter("phone", phone);
        task.putParameter("type", "login");
        task.putParameter("loginuserid", uid);
        task.putParameter("gesture", gesture);
        task.setOnFinishedListener(new HttpCallbacks.OnFinishedListener<BindUserModel>() {
            @Override
            public void onFinished(BindUserModel result) {
                // handleResponse decides success. On success, TravelActions.updateBindUser makes
                // the returned user the stored one.
                if (DialogUtils.handleResponse(getContext(), result)) {
                    TravelActions.updateBindUser(result);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // showTip clears the drawing after a delay, so the next attempt starts on an
                    // empty pad.
                    showTip("手势密码错误，请重试", true);
                }
            }
        });
        task.execute();
    }

    @Override
    protected boolean bindData() {
        uid = getIntent().getStringExtra("GestureLoginActivity.INTENT_STR_UID");
        phone = getIntent().getStringExtra("GestureLoginActivity.INTENT_STR_PHONE");
        // Both extras are needed, because the request and the forget flow both use them.
        return !TextUtils.isEmpty(uid) && !TextUtils.isEmpty(phone);
    }
}
