package com.peltemex.travel.discovery.activity;

import com.peltemex.travel.async.TaskCallbacks;
import com.peltemex.travel.model.EmptyBaseModel;
import com.peltemex.utils.UiUtils;

/**
 * SaveActivitySetting 成功后关闭页面
 */
final class SaveSettingCallback implements TaskCallbacks.OnFinishedListener<EmptyBaseModel> {
    private final ActivityBookSettingActivity activity;

    SaveSettingCallback(ActivityBookSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinished(EmptyBaseModel result) {
        if (UiUtils.checkResponse(activity, result)) {
            activity.finish();
        }
    }
}
