/*
 * Forwards every switch change straight to SellerActivitySettingActivity.setOnline with the new
 * checked state, with no local check in between.
 */
package com.peltemex.travel.account.activity;

import com.peltemex.travel.view.SwitchView;

/**
 * 开关切换后提交活动的上线状态
 */
final class SwitchChangeListener implements SwitchView.OnSwitchChangedListener {
    private final SellerActivitySettingActivity activity;

    SwitchChangeListener(SellerActivitySettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSwitchChanged(boolean checked) {
        SellerActivitySettingActivity.setOnline(activity, checked);
    }
}
