/*
 * Dish-image adapter for the menu page: the tapped position goes to selectedIndex, and results
 * return under request code 0.
 */
package com.peltemex.travel.account.activity;

import android.content.Context;

/**
 * 菜单的菜品图片, 点击一张图片编辑它 (结果为请求 0)
 */
final class MenuImageAdapter extends EditImageAdapter<SellerMakeMenuActivity> {
    MenuImageAdapter(Context context, SellerMakeMenuActivity activity) {
        super(context, activity, 0);
        // Uses the page's image display options in place of the parent adapter's.
        options = activity.imageOptions;
    }

    @Override
    void setEditIndex(int position) {
        activity.selectedIndex = position;
    }
}
