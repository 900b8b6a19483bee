/*
 * Reports the result of changing an activity's online state: a passing response shows the
 * modify_success toast, and a failing one is left entirely to UiUtils.checkResponse, with nothing
 * else changed here.
 */
package com.peltemex.travel.account.activity;

import com.peltemex.travel.R;
import com.peltemex.travel.async.TaskCallbacks;
import com.peltemex.travel.model.EmptyBaseModel;
import com.peltemex.utils.UiUtils;

/**
 * set_activity_for_seller_activity_manager 的结果
 */
final class SetOnlineCallback implements TaskCallbacks.OnFinishedListener<EmptyBaseModel> {
    private final SellerActivitySettingActivity activity;

    SetOnlineCallback(SellerActivitySettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinished(EmptyBaseModel result) {
        if (UiUtils.checkResponse(activity, result)) {
            UiUtils.showToast(activity, R.string.modify_success);
        }
    }
}
