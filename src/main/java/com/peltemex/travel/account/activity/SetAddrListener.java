/*
 * Completes the address step after a successful save; a failed response leaves the page open.
 */
package com.peltemex.travel.account.activity;

import android.app.Activity;

import com.peltemex.travel.async.TaskCallbacks;
import com.peltemex.travel.constants.Constants;
import com.peltemex.travel.model.EmptyBaseModel;
import com.peltemex.utils.ActivityNavigator;
import com.peltemex.utils.UiUtils;

/**
 * SellerSetActivityAddr 成功后本步骤 (2) 完成, 进入下一个未完成的步骤; 申请模式下直接返回
 */
final class SetAddrListener implements TaskCallbacks.OnFinishedListener<EmptyBaseModel> {
	private final ActivityAddrConfigActivity activity;

	SetAddrListener(ActivityAddrConfigActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFinished(EmptyBaseModel result) {
		if (UiUtils.checkResponse(activity, result)) {
			// Step 2 is marked done first so openNextStep skips it when picking the next
			// unfinished step.
			activity.finishStatus[2] = true;
			// The presence of EXTRA_APPLY_MODE alone decides that the page returns RESULT_OK to
			// its caller instead of moving to the next step.
			if (activity.getIntent().hasExtra(Constants.EXTRA_APPLY_MODE)) {
				activity.setResult(Activity.RESULT_OK);
				activity.finish();
			} else {
				ActivityNavigator.openNextStep(activity, activity.activityInfo, activity.finishStatus, 2);
			}
		}
	}
}
