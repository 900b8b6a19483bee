/*
 * Dish-image adapter for per-person selling: the tapped position goes to
 * MenuAndPriceConfigActivity.editImageIndex, and the editor result returns under request code 3.
 */
package com.peltemex.travel.account.activity;

import android.content.Context;

/**
 * 按人售卖的菜品图片, 点击一张图片编辑它 (结果为请求 3)
 */
final class ImageAdapter extends EditImageAdapter<MenuAndPriceConfigActivity> {
    ImageAdapter(Context context, MenuAndPriceConfigActivity activity) {
        super(context, activity, 3);
    }

    @Override
    void setEditIndex(int position) {
        activity.editImageIndex = position;
    }
}
