/*
 * Applies a group chosen in the picker dialog: the page shows that group's orders, the group
 * adapter marks its name as selected, and the dialog closes.
 */
package com.peltemex.travel.account.activity;

import android.view.View;
import android.widget.AdapterView;

import com.peltemex.travel.account.model.SellerActivityOrderGoodsModel;

/**
 * 选中分组后显示该分组的订单并关闭对话框
 */
final class GroupItemClickListener implements AdapterView.OnItemClickListener {
    private final SellerActivityGoodsActivity activity;

    GroupItemClickListener(SellerActivityGoodsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The dialog's list holds Group items, so the clicked entry is cast directly.
        SellerActivityOrderGoodsModel.Group group = (SellerActivityOrderGoodsModel.Group) parent.getItemAtPosition(position);
        activity.showGroup(group);
        activity.groupAdapter.setSelectedName(group.getName());
        activity.dialog.dismiss();
    }
}
