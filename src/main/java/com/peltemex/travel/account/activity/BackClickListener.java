/*
 * Click handler that simply finishes the given activity.
 */
package com.peltemex.travel.account.activity;

import android.app.Activity;
import android.view.View;

/**
 * 返回, 关闭页面
 */
final class BackClickListener implements View.OnClickListener {
    private final Activity activity;

    BackClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
