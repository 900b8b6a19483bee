/*
 * Sends a signed-in user who already has a pattern down one of two flows, each ending on
 * GestureSetSuccessActivity. Modify opens GestureSetActivity with the stored pattern as request 2.
 * Forget goes through PasscodeLoginActivity as request 1 and then GestureSetActivity with no old
 * pattern as request 3. onActivityResult maps requests 2 and 3 to success flags 0 and 1.
 */
package com.peltemex.travel.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.peltemex.travel.R;
import com.peltemex.travel.model.BindUserModel;

/**
 * 已设手势密码时的管理页: 修改 (先画原密码) 或忘记 (验证码校验后重设), 完成后打开设置成功页.
 */
public class GestureGuideActivity extends BaseActivityWrapper {

    private String phone;
    private String uid;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_modify:
                    Intent modifyIntent = new Intent(getActivityContext(), GestureSetActivity.class);
                    // Because the stored pattern is passed, GestureSetActivity asks for it before
                    // it takes a new one.
                    modifyIntent.putExtra("INTENT_OLD_GESTURE_PWD", BindUserModel.getStoredBindUser().getGesture());
                    startActivityForResult(modifyIntent, 2);
                    break;
                case R.id.btn_forget:
                    Intent forgetIntent = new Intent(getActivityContext(), PasscodeLoginActivity.class);
                    forgetIntent.putExtra("PasscodeLoginActivity.INTENT_STR_PHONE", phone);
                    forgetIntent.putExtra("PasscodeLoginActivity.INTENT_STR_UID", uid);
                    forgetIntent.putExtra("PasscodeLoginActivity.INTENT_BOL_OLD_USER", true);
                    forgetIntent.putExtra("INTENT_FORGET_GESTURE", true);
                    // Unlike the forget link in GestureBaseActivity, this one sends no pay-check
                    // flag.
                    startActivityForResult(forgetIntent, 1);
                    break;
            }
        }
    };

    /**
     * operationFlag: 0 修改成功, 1 重设成功
     */
    private void showSuccess(int operationFlag) {
        Intent intent = new Intent(getActivityContext(), GestureSetSuccessActivity.class);
        intent.putExtra("INTENT_OPERATION_FLAG", operationFlag);
        startActivity(intent);
        // Finishing here means that leaving the success page goes back past this screen, not to
        // it.
        finish();
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_gesture_guide);
        findViewById(R.id.btn_modify).setOnClickListener(clickListener);
        findViewById(R.id.btn_forget).setOnClickListener(clickListener);
    }

    @Override
    protected boolean bindData() {
        phone = getIntent().getStringExtra("intent_phone");
        uid = getIntent().getStringExtra("intent_uid");
        // Requires a non-empty uid extra and a stored bound user; the phone extra may be missing.
        return !TextUtils.isEmpty(uid) && BindUserModel.getStoredBindUser() != null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any cancelled step ends the flow quietly and leaves this page as it was.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1:// 验证码校验通过, 设置新手势
                startActivityForResult(new Intent(getActivityContext(), GestureSetActivity.class), 3);
                break;
            case 2:
                showSuccess(0);
                break;
            case 3:
                showSuccess(1);
                break;
        }
    }
}
