/*
 * An introduction screen for applying to become a host. Its apply button opens
 * ApplyForHostActivity. The message listener finishes this screen when it receives result code 4
 * and ignores every other code.
 */
package com.peltemex.travel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.peltemex.travel.R;
import com.peltemex.travel.account.activity.ApplyForHostActivity;
import com.peltemex.travel.callback.BundleCallback;

/**
 * 申请成为主人的介绍页, 由此进入申请页; 申请成功页打开链接前以消息 4 关闭本页.
 */
public class ApplyForHostIntroduceActivity extends BaseActivityWrapper {

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_apply_for_host_introduce);
        findViewById(R.id.btn_apply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the application without asking for a result, so this screen learns of
                // success only through the message listener.
                startActivity(new Intent(getActivityContext(), ApplyForHostActivity.class));
            }
        });
    }

    @Override
    public BundleCallback createMessageListener() {
        return new BundleCallback() {
            @Override
            public void onBundleResult(int resultCode, Bundle data) {
                // Any other result code leaves the introduction open.
                if (resultCode == 4) {
                    finish();
                }
            }
        };
    }
}
