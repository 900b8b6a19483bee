/*
 * Stores the seller order response on the detail page and redraws it. activityModel is set before
 * showActivityDetail runs, and setting it also enables the manage button in DetailClickListener,
 * which does nothing while the model is null.
 */
package com.peltemex.travel.account.activity;

import com.peltemex.travel.account.model.SellerActivityOrdersModel;
import com.peltemex.travel.async.TaskCallbacks;
import com.peltemex.utils.UiUtils;

/**
 * get_seller_orders 的结果
 */
final class OrdersLoadCallback implements TaskCallbacks.OnFinishedListener<SellerActivityOrdersModel> {
    private final SellerActivityDetailActivity activity;

    OrdersLoadCallback(SellerActivityDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinished(SellerActivityOrdersModel result) {
        if (UiUtils.checkResponse(activity, result)) {
            activity.activityModel = result;
            SellerActivityDetailActivity.showActivityDetail(activity);
            SellerActivityDetailActivity.markLoaded(activity);
        }
    }
}
