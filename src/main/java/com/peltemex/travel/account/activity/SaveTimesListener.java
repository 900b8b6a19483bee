/*
 * After the day's time slots are saved or deleted on the server, returns the time model and the
 * delete flag to the caller as result extras and closes the page; a failed response keeps the page
 * open.
 */
package com.peltemex.travel.account.activity;

import android.app.Activity;
import android.content.Intent;

import com.peltemex.travel.account.model.ActivityTimeModel;
import com.peltemex.travel.async.TaskCallbacks;
import com.peltemex.travel.model.EmptyBaseModel;
import com.peltemex.utils.UiUtils;

/**
 * SellerSetActivityTime 成功后返回当天的场次和是否已删除
 */
final class SaveTimesListener implements TaskCallbacks.OnFinishedListener<EmptyBaseModel> {
	private final ActivityTimeSetActivity activity;
	private final ActivityTimeModel timeModel;
	private final boolean delete;

	SaveTimesListener(ActivityTimeSetActivity activity, ActivityTimeModel timeModel, boolean delete) {
		this.activity = activity;
		this.timeModel = timeModel;
		this.delete = delete;
	}

	@Override
	public void onFinished(EmptyBaseModel result) {
		if (UiUtils.checkResponse(activity, result)) {
			Intent intent = new Intent();
			// The caller reads these two keys from the result intent, so the key strings must stay
			// in step with it.
			intent.putExtra("intent_extra_activity_time", timeModel);
			intent.putExtra("intent_extra_remove", delete);
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
		}
	}
}
