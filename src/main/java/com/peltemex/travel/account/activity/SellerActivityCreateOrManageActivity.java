/*
 * Lists the activities the seller has created and starts creating new ones. onResume runs the list
 * query each time the screen appears, passing firstLoad; markLoaded clears that flag.
 * ActivityQueryCallback is set on that query, and showActivityList shows either the list or the
 * empty view and records whether any activity is unfinished. If one is, the top create button asks
 * for confirmation through CreateConfirmListener first. The create button in the empty view
 * creates directly.
 */
package com.peltemex.travel.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.peltemex.travel.R;
import com.peltemex.travel.account.model.ActivityModel_3703;
import com.peltemex.travel.account.model.HttpResponseData_3703;
import com.peltemex.travel.account.model.HttpResponseData_3705;
import com.peltemex.travel.common.base.BaseActivity;
import com.peltemex.travel.utils.async.TravelHttpTask;
import com.peltemex.utils.UiUtils;
import com.peltemex.core.utils.ConvertUtils;

import java.util.ArrayList;

/**
 * 创建或者管理
 */
public class SellerActivityCreateOrManageActivity extends BaseActivity implements View.OnClickListener {
    ListView activityListView;
    ActivityListAdapter activityAdapter;
    View emptyView;
    View createButton;
    /**
     * Set by showActivityList. Decides whether the top create button asks for confirmation.
     */
    boolean hasUnfinished = false;
    /**
     * Passed to each list query and cleared through markLoaded.
     */
    boolean firstLoad = true;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seller_create_or_manage_layout);
        findViewById(R.id.launcher).setOnClickListener(this);
        createButton = findViewById(R.id.top_create_btn);
        createButton.setOnClickListener(this);
        findViewById(R.id.create_btn).setOnClickListener(this);
        emptyView = findViewById(R.id.no_activity_layout);
        activityListView = (ListView) findViewById(R.id.activity_list);
        activityListView.setOnItemClickListener(new ActivityItemClickListener(this));
        activityAdapter = new ActivityListAdapter(this, this);
        activityListView.setAdapter(activityAdapter);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Queries again on every resume, including the first one after onCreate.
        TravelHttpTask<HttpResponseData_3703> task = TravelHttpTask.createInstance(this, "QuerySellerCreatedActivity",
                firstLoad);
        task.setOnFinishedListener(new ActivityQueryCallback(this));
        task.execute(HttpResponseData_3703.class);
    }

    /**
     * 根据查询结果刷新活动列表，并记录是否有未完成的活动
     *
     * @param activity
     *            当前页面
     * @param data
     *            查询结果
     */
    static void showActivityList(SellerActivityCreateOrManageActivity activity, HttpResponseData_3703 data) {
        // Reset before each scan, so a flag from an earlier result never lingers.
        activity.hasUnfinished = false;
        if (data != null && data.getActivityList() != null && !data.getActivityList().isEmpty()) {
            ArrayList<ActivityModel_3703> activityList = data.getActivityList();
            for (ActivityModel_3703 model : activityList) {
                // A finish value that fails to parse counts as finished (default true). The first
                // unfinished entry stops the scan.
                if (!ConvertUtils.parseBoolean(model.getFinish(), true)) {
                    activity.hasUnfinished = true;
                    break;
                }
            }
            activity.activityAdapter.setData(activityList);
            activity.activityAdapter.notifyDataSetChanged();
            activity.activityListView.setVisibility(View.VISIBLE);
            activity.createButton.setVisibility(View.VISIBLE);
            activity.emptyView.setVisibility(View.GONE);
            return;
        }
        // Null data or an empty list shows the empty view and hides both the list and the top
        // create button.
        activity.emptyView.setVisibility(View.VISIBLE);
        activity.activityListView.setVisibility(View.GONE);
        activity.createButton.setVisibility(View.GONE);
    }

    /**
     * 创建活动
     */
    final void createActivity() {
        // CreateActivityCallback receives the created activity's response.
        TravelHttpTask<HttpResponseData_3705> task = TravelHttpTask.createInstance(this, "SellerCreatedNewActivity",
                true);
        task.setOnFinishedListener(new CreateActivityCallback(this));
        task.execute(HttpResponseData_3705.class);
    }

    /**
     * 首次加载完成
     *
     * @param activity
     *            当前页面
     */
    static void markLoaded(SellerActivityCreateOrManageActivity activity) {
        activity.firstLoad = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.launcher:
                finish();
                break;
            case R.id.create_btn:
                createActivity();
                break;
            case R.id.top_create_btn:
                // If an unfinished activity exists, the user must confirm before a new one is
                // created.
                if (hasUnfinished) {
                    UiUtils.showConfirmDialog(SellerActivityCreateOrManageActivity.this,
                            getString(R.string.seller_create_with_unfinished), true, new CreateConfirmListener(this));
                }else {
                    createActivity();
                }
                break;
        }
    }

}
