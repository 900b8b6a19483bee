/*
 * Shows the saved per-person dish images once the uploaded-image response arrives: the same
 * fillImages as the set-menu page rebuilds images from the ids under "other" in personSellMode,
 * then the image adapter redraws; a failed response leaves the list unchanged.
 */
package com.peltemex.travel.account.activity;

import com.peltemex.travel.account.model.HttpResponseData_3707;
import com.peltemex.travel.async.TaskCallbacks;
import com.peltemex.utils.UiUtils;

/**
 * FetchSellerUploadImage (菜品图片) 的结果：显示按人售卖时保存的图片
 */
final class ImageListCallback implements TaskCallbacks.OnFinishedListener<HttpResponseData_3707> {
    private final MenuAndPriceConfigActivity activity;

    ImageListCallback(MenuAndPriceConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinished(HttpResponseData_3707 result) {
        if (UiUtils.checkResponse(activity, result)) {
            FetchImagesCallback.fillImages(result, activity.personSellMode.getSelectedDishes().get("other"), activity.images);
            activity.imageAdapter.notifyDataSetChanged();
        }
    }
}
