/*
 * Delivers uploaded images to the image picker page, choosing the dish list when fromCaipin is set
 * and the venue list otherwise.
 */
package com.peltemex.travel.account.activity;

import com.peltemex.travel.account.model.HttpResponseData_3707;
import com.peltemex.travel.async.TaskCallbacks;
import com.peltemex.utils.UiUtils;

/**
 * FetchSellerUploadImage 的结果：菜品图片或场地图片; 首次加载失败时显示空页面
 */
final class SellerImageFetchCallback implements TaskCallbacks.OnFinishedListener<HttpResponseData_3707> {
    private final SellerSelectImageBaseActivity activity;
    private final boolean refresh;

    SellerImageFetchCallback(SellerSelectImageBaseActivity activity, boolean refresh) {
        this.activity = activity;
        this.refresh = refresh;
    }

    @Override
    public void onFinished(HttpResponseData_3707 result) {
        if (UiUtils.checkResponse(activity, result)) {
            SellerSelectImageBaseActivity.showImages(activity,
                    activity.fromCaipin ? result.getCaipinImageList() : result.getChangdiImageList());
        } else if (refresh) {
            SellerSelectImageBaseActivity.showImages(activity, null);
        }
    }
}
