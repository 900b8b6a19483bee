/*
 * Shares the gesture screen among pages that take a drawn pattern. initContentView wires the
 * pattern view so each finished drawing goes to the subclass's onGestureComplete, and showTip
 * reports the outcome. The forget link runs a two-step chain, PasscodeLoginActivity as request 1
 * and then GestureSetActivity as request 2, and onActivityResult moves from one step to the next.
 * Subclasses must fill phone, uid and payVerify in bindData, because the forget link forwards
 * whatever they hold at click time.
 */
package com.peltemex.travel.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.peltemex.travel.R;
import com.peltemex.travel.view.GesturePassWordView;

/**
 * 手势密码页的共同部分: 画完的手势交给 onGestureComplete; 忘记手势时改用验证码登录 (请求 1),
 * 通过后重设手势 (请求 2) 并返回 RESULT_OK, 支付校验 (payVerify) 时通知支付页手势已重设.
 */
public abstract class GestureBaseActivity extends BaseActivityWrapper {

    protected TextView tipView;
    protected GesturePassWordView gestureView;

    /**
     * Set by the subclass and passed unchanged to the passcode login when the user forgets the
     * pattern.
     */
    protected String phone;
    protected String uid;
    /**
     * When true, a completed reset is also announced to the pay page by broadcast.
     */
    protected boolean payVerify;

    protected abstract void onGestureComplete(String password);

    /**
     * Shows the message and colours the pattern as error or not. resetWithDelay then clears the
     * drawing a little later, so the user still sees what was drawn.
     */
    protected void showTip(String tip, boolean error) {
        tipView.setText(tip);
        gestureView.setIsError(error);
        gestureView.resetWithDelay();
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_gesture);
        tipView = (TextView) findViewById(R.id.tv_tip);
        gestureView = (GesturePassWordView) findViewById(R.id.gesture_view);
        gestureView.setOnStartListener(new GesturePassWordView.OnStartListener() {
            @Override
            public void onStart() {
                // A new stroke clears the error colour left by the previous showTip.
                gestureView.setIsError(false);
            }
        });
        gestureView.setOnCompleteListener(new GesturePassWordView.OnCompleteListener() {
            @Override
            public void onComplete(String passwordStr) {
                onGestureComplete(passwordStr);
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:// 验证码登录成功, 重设手势密码
                if (resultCode == RESULT_OK) {
                    // A cancelled passcode login skips this step, so the gesture page stays open.
                    startActivityForResult(new Intent(getContext(), GestureSetActivity.class), 2);
                }
                break;
            case 2:// 已用验证码登录, 不论是否重设都结束
                if (resultCode == RESULT_OK && payVerify) {
                    // Sent only when the reset succeeded and this is a pay check.
                    sendBroadcast(new Intent("com.peltemex.hbgj.PayOrderBaseActivity.ACTION_RESET_GESTURE_PWD"));
                }
                setResult(RESULT_OK);
                finish();
                break;
        }
    }
}
