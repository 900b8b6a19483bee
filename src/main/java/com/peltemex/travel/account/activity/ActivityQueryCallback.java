/*
 * Handles the result of the query for the seller's activities. Only a response that passes
 * checkResponse is shown in the list and then marks the page as loaded, so a failed query leaves
 * the page unloaded.
 */
package com.peltemex.travel.account.activity;

import com.peltemex.travel.account.model.HttpResponseData_3703;
import com.peltemex.travel.async.TaskCallbacks;
import com.peltemex.utils.UiUtils;

/**
 * QuerySellerCreatedActivity 的结果
 */
final class ActivityQueryCallback implements TaskCallbacks.OnFinishedListener<HttpResponseData_3703> {
    private final SellerActivityCreateOrManageActivity activity;

    ActivityQueryCallback(SellerActivityCreateOrManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinished(HttpResponseData_3703 result) {
        if (UiUtils.checkResponse(activity, result)) {
            SellerActivityCreateOrManageActivity.showActivityList(activity, result);
            SellerActivityCreateOrManageActivity.markLoaded(activity);
        }
    }
}
