/*
 * Calls createActivity once the user confirms the dialog; every other button leaves the list as it
 * is.
 */
package com.peltemex.travel.account.activity;

import android.content.DialogInterface;

/**
 * 有未完成的活动时确认后再创建
 */
final class CreateConfirmListener implements DialogInterface.OnClickListener {
    private final SellerActivityCreateOrManageActivity activity;

    CreateConfirmListener(SellerActivityCreateOrManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 1 为确定
        if (which == 1) {
            activity.createActivity();
        }
    }
}
