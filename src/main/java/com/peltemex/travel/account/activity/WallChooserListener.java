/*
 * Handles the choice made from the card menu for one photo on the photo wall: choice 0 calls
 * editWallImage, choice 1 calls removeWallImage, and any other value is ignored. The photo is the
 * one at the activity's pendingIndex, which must be set before the menu is shown.
 */
package com.peltemex.travel.account.activity;

import com.peltemex.utils.UiUtils;

/**
 * 对照片墙上 pendingIndex 处照片的操作：0 换一张 (编辑后替换), 1 删除
 */
final class WallChooserListener implements UiUtils.OnCardSelectedListener {
    private final CreateActivityIntroduceActivity activity;

    WallChooserListener(CreateActivityIntroduceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCardSelected(int position) {
        if (position == 0) {
            CreateActivityIntroduceActivity.editWallImage(activity, activity.pendingIndex);
        } else if (position == 1) {
            CreateActivityIntroduceActivity.removeWallImage(activity, activity.pendingIndex);
        }
    }
}
