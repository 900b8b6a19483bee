/*
 * Handles the activity-detail response on the create-activity page. Only a response that passes
 * UiUtils.checkResponse updates the step completion marks, and only then is disableReload called,
 * so a failed response leaves reloading enabled.
 */
package com.peltemex.travel.account.activity;

import com.peltemex.travel.account.model.HttpResponseData_3705;
import com.peltemex.travel.async.TaskCallbacks;
import com.peltemex.utils.UiUtils;

/**
 * SellerFetchActivityDetail 的结果：刷新各步骤的完成标记
 */
final class FetchActivityCallback implements TaskCallbacks.OnFinishedListener<HttpResponseData_3705> {
    private final CreateActivityMainActivity activity;

    FetchActivityCallback(CreateActivityMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinished(HttpResponseData_3705 result) {
        if (UiUtils.checkResponse(activity, result)) {
            CreateActivityMainActivity.onActivityDetailLoaded(activity, result);
            CreateActivityMainActivity.disableReload(activity);
        }
    }
}
