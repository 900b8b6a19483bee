package com.peltemex.travel.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.peltemex.travel.R;
import com.peltemex.travel.model.BindUserModel;
import com.peltemex.travel.view.GesturePassWordView;

/**
 * 校验登录用户的手势密码 (如支付前), 提示文字来自 INTENT_EXTRA_TITLE; 画对返回 RESULT_OK.
 * 忘记手势时改用验证码校验并重设手势, 支付校验 (extra_pay_verfiy) 时通知支付页手势已重设.
 */
public class GestureVerifyActivity extends BaseActivityWrapper {

    private TextView tipView;
    private GesturePassWordView gestureView;

    private String gesture;
    private String phone;
    private String uid;
    private boolean payVerify;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_gesture);
        tipView = (TextView) findViewById(R.id.tv_tip);
        gestureView = (GesturePassWordView) findViewById(R.id.gesture_view);
        gestureView.setOnStartListener(new GesturePassWordView.OnStartListener() {
            @Override
            public void onStart() {
                gestureView.setIsError(false);
            }
        });
        gestureView.setOnCompleteListener(new GesturePassWordView.OnCompleteListener() {
            @Override
            public void onComplete(String passwordStr) {
                if (passwordStr.equals(gesture)) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    tipView.setText("手势密码错误，请重试");
                    gestureView.setIsError(true);
                    gestureView.resetWithDelay();
                }
            }
        });
        findViewById(R.id.tv_forget).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), PasscodeLoginActivity.class);
                intent.putExtra("PasscodeLoginActivity.INTENT_STR_PHONE", phone);
                intent.putExtra("PasscodeLoginActivity.INTENT_STR_UID", uid);
                intent.putExtra("PasscodeLoginActivity.INTENT_BOL_OLD_USER", true);
                intent.putExtra("INTENT_FORGET_GESTURE", true);
                intent.putExtra("extra_pay_verfiy", payVerify);
                startActivityForResult(intent, 1);
            }
        });
    }

    @Override
    protected boolean bindData() {
        String title = getIntent().getStringExtra("INTENT_EXTRA_TITLE");
        if (!TextUtils.isEmpty(title)) {
            tipView.setText(title);
        }
        payVerify = getIntent().getBooleanExtra("extra_pay_verfiy", false);
        BindUserModel bindUser = BindUserModel.getStoredBindUser();
        if (bindUser == null || TextUtils.isEmpty(bindUser.getGesture())) {
            return false;
        }
        gesture = bindUser.getGesture();
        phone = bindUser.getPhone();
        uid = bindUser.getUserid();
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:// 验证码校验通过, 重设手势密码
                if (resultCode == RESULT_OK) {
                    startActivityForResult(new Intent(getContext(), GestureSetActivity.class), 2);
                }
                break;
            case 2:// 已用验证码校验, 不论是否重设都算通过
                if (resultCode == RESULT_OK && payVerify) {
                    sendBroadcast(new Intent("com.peltemex.hbgj.PayOrderBaseActivity.ACTION_RESET_GESTURE_PWD"));
                }
                setResult(RESULT_OK);
                finish();
                break;
        }
    }
}
