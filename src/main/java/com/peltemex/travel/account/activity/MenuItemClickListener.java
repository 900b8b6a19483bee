/*
 * Opens an existing set menu for editing; editMenuIndex is stored first so the edited menu that
 * comes back later replaces the one at the same position.
 */
package com.peltemex.travel.account.activity;

import android.view.View;
import android.widget.AdapterView;

import com.peltemex.travel.account.model.MenuTaocanSellMode.ProductMenu;

/**
 * 点击套餐后编辑它, 结果替换同一位置
 */
final class MenuItemClickListener implements AdapterView.OnItemClickListener {
    private final MenuAndPriceConfigActivity activity;

    MenuItemClickListener(MenuAndPriceConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.editMenuIndex = position;
        MenuAndPriceConfigActivity.editExistingMenu(activity, (ProductMenu) parent.getItemAtPosition(position));
    }
}
