/*
 * After a new activity is created on the server, opens CreateActivityMainActivity with the whole
 * response as the activity extra and the new-activity flag set. These are the same extras
 * ActivityItemClickListener uses for an unfinished activity. A failed response opens nothing.
 */
package com.peltemex.travel.account.activity;

import android.content.Intent;

import com.peltemex.travel.account.model.HttpResponseData_3705;
import com.peltemex.travel.async.TaskCallbacks;
import com.peltemex.utils.UiUtils;

/**
 * SellerCreatedNewActivity 成功后进入新活动的创建页
 */
final class CreateActivityCallback implements TaskCallbacks.OnFinishedListener<HttpResponseData_3705> {
    private final SellerActivityCreateOrManageActivity activity;

    CreateActivityCallback(SellerActivityCreateOrManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinished(HttpResponseData_3705 result) {
        if (UiUtils.checkResponse(activity, result)) {
            Intent intent = new Intent(activity, CreateActivityMainActivity.class);
            intent.putExtra("intent_extra_activity", result);
            intent.putExtra("intent_extra_new_activity", true);
            activity.startActivity(intent);
        }
    }
}
