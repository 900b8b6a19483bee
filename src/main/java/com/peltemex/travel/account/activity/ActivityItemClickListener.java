/*
 * Opens an activity from the seller's list. An unfinished one goes back to
 * CreateActivityMainActivity as a new activity carrying only its id and name. A finished one opens
 * SellerActivityDetailActivity by id.
 */
package com.peltemex.travel.account.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.peltemex.core.utils.ConvertUtils;
import com.peltemex.travel.account.model.ActivityModel_3703;
import com.peltemex.travel.account.model.HttpResponseData_3705;

/**
 * 未完成的活动继续创建，已完成的活动打开详情
 */
final class ActivityItemClickListener implements AdapterView.OnItemClickListener {
    private final SellerActivityCreateOrManageActivity activity;

    ActivityItemClickListener(SellerActivityCreateOrManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ActivityModel_3703 model = (ActivityModel_3703) parent.getItemAtPosition(position);
        Intent intent;
        // The finish flag is parsed with true as the fallback. An activity without a readable flag
        // therefore opens the detail page, matching how ActivityListAdapter labels it.
        if (!ConvertUtils.parseBoolean(model.getFinish(), true)) {
            // 创建页每次显示都按 id 重新加载活动
            HttpResponseData_3705 data = new HttpResponseData_3705();
            data.setActivityId(model.getActivityId());
            data.setName(model.getName());
            intent = new Intent(activity, CreateActivityMainActivity.class);
            intent.putExtra("intent_extra_activity", data);
            intent.putExtra("intent_extra_new_activity", true);
        } else {
            intent = new Intent(activity, SellerActivityDetailActivity.class);
            intent.putExtra("INTENT_EXTRA_ACTIVITY_ID", model.getActivityId());
        }
        activity.startActivity(intent);
    }
}
