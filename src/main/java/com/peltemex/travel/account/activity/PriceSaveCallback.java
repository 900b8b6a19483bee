/*
 * Finishes the menu-and-price step after a successful save; a failed response leaves the page
 * open.
 */
package com.peltemex.travel.account.activity;

import com.peltemex.travel.async.TaskCallbacks;
import com.peltemex.travel.constants.Constants;
import com.peltemex.travel.model.EmptyBaseModel;
import com.peltemex.utils.ActivityNavigator;
import com.peltemex.utils.UiUtils;

/**
 * SellerModifyMenuAndPrice 成功后本步骤 (1) 完成, 进入下一个未完成的步骤; 只修改报价时直接返回
 */
final class PriceSaveCallback implements TaskCallbacks.OnFinishedListener<EmptyBaseModel> {
    private final MenuAndPriceConfigActivity activity;

    PriceSaveCallback(MenuAndPriceConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinished(EmptyBaseModel result) {
        if (UiUtils.checkResponse(activity, result)) {
            // Marked done before navigation so openNextStep sees step 1 as complete when choosing
            // where to go.
            activity.finishStatus[1] = true;
            // Any EXTRA_MODE extra, whatever its value, means the page was opened only to change
            // the price, so it returns RESULT_OK to its caller instead of advancing.
            if (activity.getIntent().hasExtra(Constants.EXTRA_MODE)) {
                activity.setResult(MenuAndPriceConfigActivity.RESULT_OK);
                activity.finish();
            } else {
                ActivityNavigator.openNextStep(activity, activity.activityResponse, activity.finishStatus, 1);
            }
        }
    }
}
