/*
 * Gallery entry of the image-source dialog: the dialog is dismissed first, then
 * SellerSelectImageBaseActivity.openGallery starts picking for the page that owns the dialog.
 */
package com.peltemex.travel.account.activity;

import android.app.Dialog;
import android.view.View;

/**
 * 上传图片：从相册选择
 */
final class PhotoGalleryOnClick implements View.OnClickListener {
    private final SellerSelectImageBaseActivity activity;
    private final Dialog dialog;

    PhotoGalleryOnClick(SellerSelectImageBaseActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        SellerSelectImageBaseActivity.openGallery(activity);
    }
}
