/*
 * Camera entry of the image-source dialog: the dialog is dismissed first, then
 * SellerSelectImageBaseActivity.openCamera starts the capture for the page that owns the dialog.
 */
package com.peltemex.travel.account.activity;

import android.app.Dialog;
import android.view.View;

/**
 * 上传图片：拍照
 */
final class PhotoCameraOnClick implements View.OnClickListener {
    private final SellerSelectImageBaseActivity activity;
    private final Dialog dialog;

    PhotoCameraOnClick(SellerSelectImageBaseActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        SellerSelectImageBaseActivity.openCamera(activity);
    }
}
