/*
 * Dish-image adapter for the set-menu page: the tapped image's position is stored in
 * SellerAddTaocanActivity.imageIndex before the editor opens.
 */
package com.peltemex.travel.account.activity;

import android.content.Context;

/**
 * 套餐的菜品图片, 点击一张图片编辑它 (结果为请求 0)
 */
final class DishAdapter extends EditImageAdapter<SellerAddTaocanActivity> {
    DishAdapter(Context context, SellerAddTaocanActivity activity) {
        super(context, activity, 0);
    }

    @Override
    void setEditIndex(int position) {
        activity.imageIndex = position;
    }
}
