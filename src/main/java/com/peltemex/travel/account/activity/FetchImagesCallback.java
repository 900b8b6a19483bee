/*
 * Rebuilds the set-menu page's dish images from the uploaded-image response. fillImages keeps only
 * the dish images whose ids the menu saved under "other", in saved order, and the adapter then
 * redraws; ImageListCallback reuses fillImages.
 */
package com.peltemex.travel.account.activity;

import com.peltemex.travel.account.model.HttpResponseData_3707;
import com.peltemex.travel.async.TaskCallbacks;
import com.peltemex.travel.model.UploadImageModel;
import com.peltemex.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * FetchSellerUploadImage (菜品图片) 的结果：按套餐里保存的图片 id 顺序显示这些图片
 */
final class FetchImagesCallback implements TaskCallbacks.OnFinishedListener<HttpResponseData_3707> {
    private final SellerAddTaocanActivity activity;

    FetchImagesCallback(SellerAddTaocanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinished(HttpResponseData_3707 result) {
        if (UiUtils.checkResponse(activity, result)) {
            fillImages(result, activity.menu.getSelectedDishes().get("other"), activity.images);
            activity.dishAdapter.notifyDataSetChanged();
        }
    }

    /**
     * images 换成菜品图片里 id 在 ids 中的那些, 按 ids 的顺序; 已删除的图片跳过
     */
    static void fillImages(HttpResponseData_3707 result, List<String> ids, ArrayList<UploadImageModel> images) {
        // The list is cleared first, so a missing image list or missing ids leaves the page with
        // no images rather than stale ones.
        images.clear();
        if (result.getCaipinImageList() == null || ids == null) {
            return;
        }
        for (String id : ids) {
            UploadImageModel image = new UploadImageModel();
            image.setId(id);
            // The probe carries only the id, so the match goes through UploadImageModel.equals;
            // for example ids [5, 9] against a list holding 9 and 7 yield just [9].
            int index = result.getCaipinImageList().indexOf(image);
            if (index >= 0) {
                images.add(result.getCaipinImageList().get(index));
            }
        }
    }
}
