/*
 * Applies a choice from one of three pickers on the menu and price page: the chosen position is
 * stored in the field that type selects, the matching view refresh runs, and the dialog closes.
 */
package com.peltemex.travel.account.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

/**
 * 选择对话框的结果：type 0 为售卖方式, 1 为价格方式, 2 为套餐份数; 选中的位置即为新值
 */
final class ModeChoiceClickListener implements AdapterView.OnItemClickListener {
    private final MenuAndPriceConfigActivity activity;
    private final Dialog dialog;
    private final int type;

    ModeChoiceClickListener(MenuAndPriceConfigActivity activity, Dialog dialog, int type) {
        this.activity = activity;
        this.dialog = dialog;
        this.type = type;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // An unknown type changes nothing but still dismisses the dialog.
        switch (type) {
            case 0:
                activity.priceMode = position;
                activity.updateModeView(position);
                break;
            case 1:
                // For example, picking row 1 in the price-type picker sets priceType to 1 and
                // passes 1 to updatePriceInput.
                activity.priceType = position;
                activity.updatePriceInput(position);
                break;
            case 2:
                activity.amountType = position;
                activity.updateAmountVisibility(position);
                break;
        }
        dialog.dismiss();
    }
}
