/*
 * On confirmation, sends set_activity_for_seller_activity_manager with the activity's id and
 * online set to 1. When the response passes checkResponse, it shows a success toast and closes the
 * creation page. Any other button, or a failed response, leaves the page open.
 */
package com.peltemex.travel.account.activity;

import android.content.DialogInterface;

import com.peltemex.travel.R;
import com.peltemex.travel.async.TaskCallbacks;
import com.peltemex.travel.model.EmptyBaseModel;
import com.peltemex.travel.parser.EmptyModelParser;
import com.peltemex.travel.utils.async.TravelHttpTask;
import com.peltemex.utils.UiUtils;

/**
 * 确认提交填写完成的活动：把活动设为上线, 成功后关闭创建页
 */
final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    private final CreateActivityMainActivity activity;

    DeleteConfirmListener(CreateActivityMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 1 为确定
        if (which != 1) {
            return;
        }
        TravelHttpTask<EmptyBaseModel> task = TravelHttpTask.createInstance(activity,
                "set_activity_for_seller_activity_manager", new EmptyModelParser(), true);
        // activityData must already hold the activity being created, since its id is read only at
        // the moment of confirmation.
        task.putParameter("activityid", activity.activityData.getActivityId());
        task.putParameter("online", "1");
        task.setOnFinishedListener(new TaskCallbacks.OnFinishedListener<EmptyBaseModel>() {
            @Override
            public void onFinished(EmptyBaseModel result) {
                if (UiUtils.checkResponse(activity, result)) {
                    UiUtils.showToast(activity, R.string.commit_success);
                    activity.finish();
                }
            }
        });
        task.execute();
    }
}
