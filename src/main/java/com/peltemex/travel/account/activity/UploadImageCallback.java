/*
 * Closes SellerAddImageActivity after an image upload or edit task succeeds, returning the saved
 * image to the caller as the "intent_extra_image_list" extra with RESULT_OK. When checkResponse
 * returns false, nothing happens here and the activity stays open.
 */
package com.peltemex.travel.account.activity;

import android.content.Intent;

import com.peltemex.travel.async.TaskCallbacks;
import com.peltemex.travel.model.UploadImageModel;
import com.peltemex.utils.UiUtils;

/**
 * SellerUploadImage / SellerModifyImage 成功后把图片作为 intent_extra_image_list 返回
 */
final class UploadImageCallback<T extends UploadImageModel> implements TaskCallbacks.OnFinishedListener<T> {
    private final SellerAddImageActivity activity;

    UploadImageCallback(SellerAddImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinished(T result) {
        // descEdit is read when the response arrives, so the description sent back is whatever the
        // field holds at that moment.
        if (UiUtils.checkResponse(activity, result)) {
            // 报文头的 desc 覆盖了图片的描述, 换回刚保存的描述
            result.setDesc(activity.descEdit.getText().toString());
            Intent intent = new Intent();
            intent.putExtra("intent_extra_image_list", result);
            activity.setResult(SellerAddImageActivity.RESULT_OK, intent);
            activity.finish();
        }
    }
}
