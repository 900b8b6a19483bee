/*
 * Starts taking a cover photo or picking one from the gallery on the create-introduction page,
 * depending on the chosen card. Other positions are ignored.
 */
package com.peltemex.travel.account.activity;

import com.peltemex.utils.UiUtils;

/**
 * 封面来源：0 拍照, 1 从相册选择
 */
final class CoverChooserListener implements UiUtils.OnCardSelectedListener {
    private final CreateActivityIntroduceActivity activity;

    CoverChooserListener(CreateActivityIntroduceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCardSelected(int position) {
        if (position == 0) {
            CreateActivityIntroduceActivity.takeCoverPhoto(activity);
        } else if (position == 1) {
            CreateActivityIntroduceActivity.pickCoverFromGallery(activity);
        }
    }
}
