/*
 * Switches the add-package page between a fixed count and a count range. index is the position
 * selected when the listener was made, and picking that same position does nothing.
 */
package com.peltemex.travel.account.activity;

import com.peltemex.utils.UiUtils;

/**
 * 选择人数方式：0 固定人数, 1 人数范围
 */
final class CountSelectListener implements UiUtils.OnCardSelectedListener {
    private final SellerAddTaocanActivity activity;
    private final int index;

    CountSelectListener(SellerAddTaocanActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onCardSelected(int position) {
        if (position != index) {
            // Any position other than 0 means a count range.
            activity.isFixedCount = position == 0;
            activity.updateCountMode();
        }
    }
}
