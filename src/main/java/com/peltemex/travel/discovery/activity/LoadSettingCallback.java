package com.peltemex.travel.discovery.activity;

import com.peltemex.travel.R;
import com.peltemex.travel.async.TaskCallbacks;
import com.peltemex.travel.discovery.model.HttpResponseData_3716;
import com.peltemex.utils.UiUtils;

/**
 * GetActivitySetting 的结果：按预订模式设置开关和标签并记下初始模式
 */
final class LoadSettingCallback implements TaskCallbacks.OnFinishedListener<HttpResponseData_3716> {
    private final ActivityBookSettingActivity activity;

    LoadSettingCallback(ActivityBookSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinished(HttpResponseData_3716 result) {
        if (UiUtils.checkResponse(activity, result)) {
            activity.initialMode = "1".equals(result.getMode());
            activity.switchView.setChecked(activity.initialMode);
            // 开关本来就在该侧时不会回调, 两个标签在这里按模式选中
            activity.findViewById(R.id.first).setSelected(!activity.initialMode);
            activity.findViewById(R.id.second).setSelected(activity.initialMode);
        }
    }
}
