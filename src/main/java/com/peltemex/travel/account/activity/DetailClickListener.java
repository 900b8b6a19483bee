/*
 * Routes clicks on the activity detail page: the launcher view closes the page, the two tabs set
 * currentTab to 0 or 1 and then redraw through refreshTabs, and the manage button opens
 * SellerActivitySettingActivity.
 */
package com.peltemex.travel.account.activity;

import android.content.Intent;
import android.view.View;

import com.peltemex.travel.R;

/**
 * 活动详情页的返回、切换线上/线下场次和活动管理
 */
final class DetailClickListener implements View.OnClickListener {
    private final SellerActivityDetailActivity activity;

    DetailClickListener(SellerActivityDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // View ids not listed here fall through and are ignored.
        switch (v.getId()) {
            case R.id.launcher:
                activity.finish();
                break;
            case R.id.tab_one:
                activity.currentTab = 0;
                activity.refreshTabs();
                break;
            case R.id.tab_two:
                activity.currentTab = 1;
                activity.refreshTabs();
                break;
            case R.id.manage_btn:
                // 详情未加载时没有上线状态, 不能管理
                if (activity.activityModel != null) {
                    // The activity id is forwarded from this page's own intent and the online flag
                    // comes from the loaded model, so the settings page starts with the current
                    // state.
                    Intent intent = new Intent(activity, SellerActivitySettingActivity.class);
                    intent.putExtra("INTENT_EXTRA_ACTIVITY_ID", activity.getIntent().getStringExtra("INTENT_EXTRA_ACTIVITY_ID"));
                    intent.putExtra("INTENT_EXTRA_ACTIVITY_IS_ONLINE", activity.activityModel.isOnline());
                    activity.startActivity(intent);
                }
                break;
        }
    }
}
