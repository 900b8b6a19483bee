/*
 * Handles the time-slot orders page's toolbar: back closes the page and show_group opens the group
 * picker through SellerActivityGoodsActivity.showGroupDialog; other view ids are ignored.
 */
package com.peltemex.travel.account.activity;

import android.view.View;

import com.peltemex.travel.R;

/**
 * 场次页的返回和选择分组
 */
final class GoodsClickListener implements View.OnClickListener {
    private final SellerActivityGoodsActivity activity;

    GoodsClickListener(SellerActivityGoodsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                activity.finish();
                break;
            case R.id.show_group:
                SellerActivityGoodsActivity.showGroupDialog(activity);
                break;
        }
    }
}
