/*
 * Delivers the seller income response to SellerIncomeActivity: a response passing checkResponse is
 * shown, and only then is the page marked loaded, so a failed request leaves it unmarked.
 */
package com.peltemex.travel.account.activity;

import com.peltemex.travel.account.model.HttpResponseData_3714;
import com.peltemex.travel.async.TaskCallbacks;
import com.peltemex.utils.UiUtils;

/**
 * QuerySellerIncome 的结果
 */
final class IncomeCallback implements TaskCallbacks.OnFinishedListener<HttpResponseData_3714> {
    private final SellerIncomeActivity activity;

    IncomeCallback(SellerIncomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinished(HttpResponseData_3714 result) {
        if (UiUtils.checkResponse(activity, result)) {
            SellerIncomeActivity.showIncome(activity, result);
            SellerIncomeActivity.markLoaded(activity);
        }
    }
}
