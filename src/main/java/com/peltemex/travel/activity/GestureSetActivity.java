/*
 * Runs a small state machine over drawings. oldVerified and firstPassword decide whether a drawing
 * is the old pattern, the first new one or the confirmation. A matching confirmation goes to the
 * server, and the pattern is written into the stored bound user only after that succeeds. For
 * example, with old pattern A: drawing A passes, then B is kept, then B again is saved, while C in
 * place of the second B would clear B and start over.
 */
package com.peltemex.travel.activity;

import android.text.TextUtils;
import android.view.View;

import com.peltemex.core.task.HttpCallbacks;
import com.peltemex.travel.R;
import com.peltemex.travel.model.BindUserModel;
import com.peltemex.travel.model.SimpleModel;
import com.peltemex.travel.parser.SimpleResultParser;
import com.peltemex.travel.utils.DialogUtils;
import com.peltemex.travel.utils.async.TravelHttpTask;

/**
 * 设置手势密码: 带原密码 (INTENT_OLD_GESTURE_PWD) 时先画原密码, 然后新密码画两次;
 * 保存到服务器 (update_user_info 的 gesture) 和本地登录用户后返回 RESULT_OK.
 */
public class GestureSetActivity extends GestureBaseActivity {

    private String oldPassword;
    /**
     * Starts true when no old pattern was passed, so the first drawing already counts as a new
     * pattern.
     */
    private boolean oldVerified;
    /**
     * Null means the next drawing is the first of the two new ones.
     */
    private String firstPassword;

    @Override
    protected void onGestureComplete(String password) {
        if (!oldVerified) {
            if (password.equals(oldPassword)) {
                oldVerified = true;
                showTip("请绘制新手势密码", false);
            } else {
                showTip("原手势密码错误，请重试", true);
            }
        } else if (firstPassword == null) {
            firstPassword = password;
            showTip(getString(R.string.confim_gesture_pass_tip), false);
        } else if (password.equals(firstPassword)) {
            // Clears the pad at once, not after the delay showTip would use, while the save runs.
            gestureView.resetAfter(0);
            saveGesture(password);
        } else {
            firstPassword = null;
            showTip("两次绘制不一致，请重新绘制", true);
        }
    }

    private void saveGesture(final String password) {
        TravelHttpTask<SimpleModel> task = TravelHttpTask.createInstance(getContext(), "update_user_info", new SimpleResultParser());
        task.putParameter("gesture", password);
        task.setOnFinishedListener(new HttpCallbacks.OnFinishedListener<SimpleModel>() {
            @Override
            public void onFinished(SimpleModel result) {
                if (DialogUtils.handleResponse(getContext(), result)) {
                    BindUserModel bindUser = BindUserModel.getStoredBindUser();
                    bindUser.setGesture(password);
                    BindUserModel.setStoredBindUser(bindUser);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // A failed save returns to the first drawing, and the old pattern stays
                    // verified.
                    firstPassword = null;
                    tipView.setText("请绘制新手势密码");
                }
            }
        });
        task.execute();
    }

    @Override
    protected void initContentView() {
        super.initContentView();
        // Hides the inherited forget link, so the request 1 and 2 chain never starts from this
        // page.
        findViewById(R.id.tv_forget).setVisibility(View.GONE);
    }

    @Override
    protected boolean bindData() {
        oldPassword = getIntent().getStringExtra("INTENT_OLD_GESTURE_PWD");
        // Depends on tipView having been set by initContentView.
        oldVerified = TextUtils.isEmpty(oldPassword);
        tipView.setText(oldVerified ? "请绘制新手势密码" : "请绘制原手势密码");
        // 手势密码属于登录用户
        return BindUserModel.getStoredBindUser() != null;
    }
}
