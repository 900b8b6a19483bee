/*
 * Compares each drawing with the pattern kept in the stored bound user, with no network request.
 * It also copies that user's phone and uid into the shared fields that the forget flow uses.
 */
package com.peltemex.travel.activity;

import android.text.TextUtils;

import com.peltemex.travel.model.BindUserModel;

/**
 * 校验登录用户的手势密码 (如支付前), 提示文字来自 INTENT_EXTRA_TITLE; 画对返回 RESULT_OK.
 * 忘记手势时改用验证码校验并重设手势, 支付校验 (extra_pay_verfiy) 时通知支付页手势已重设.
 */
public class GestureVerifyActivity extends GestureBaseActivity {

    private String gesture;

    @Override
    protected void onGestureComplete(String password) {
        if (password.equals(gesture)) {
            setResult(RESULT_OK);
            finish();
        } else {
            showTip("手势密码错误，请重试", true);
        }
    }

    @Override
    protected boolean bindData() {
        String title = getIntent().getStringExtra("INTENT_EXTRA_TITLE");
        // An empty title keeps the tip that the layout shows by default.
        if (!TextUtils.isEmpty(title)) {
            tipView.setText(title);
        }
        payVerify = getIntent().getBooleanExtra("extra_pay_verfiy", false);
        BindUserModel bindUser = BindUserModel.getStoredBindUser();
        // With no stored user or no stored pattern there is nothing to compare against, so binding
        // fails.
        if (bindUser == null || TextUtils.isEmpty(bindUser.getGesture())) {
            return false;
        }
        gesture = bindUser.getGesture();
        phone = bindUser.getPhone();
        uid = bindUser.getUserid();
        return true;
    }
}
