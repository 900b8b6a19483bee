/*
 * Shows the users who praised dynamics in a pull-to-refresh list backed by the PraiseDataManager
 * singleton. hasData sets up the adapter and starts a load. Results arrive as message 359 through
 * getMessageCallback, whose flagDataChange extra decides whether updateList rebinds the adapter
 * from the manager's latest response. Pulling down refreshes, and pulling up loads the next page
 * with the response's reserve value while hasMore is set; the pull mode switches between both
 * directions and start-only to follow hasMore. Tapping a row fetches that dynamic's details and
 * opens DynamicDetailActivity.
 */
package com.peltemex.travel.discovery.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.peltemex.travel.MainApplication;
import com.peltemex.travel.R;
import com.peltemex.travel.data.PraiseDataManager;
import com.peltemex.travel.async.TaskCallbacks;
import com.peltemex.travel.common.base.ActivityResultListener;
import com.peltemex.travel.common.base.BaseActivityWrapper;
import com.peltemex.travel.discovery.adapter.PraiseUserAdapter;
import com.peltemex.travel.discovery.model.DynamicModel;
import com.peltemex.travel.discovery.model.PraiseUserListModel;
import com.peltemex.travel.discovery.model.PraiseUserForDynamic;
import com.peltemex.utils.ActivityNavigator;
import com.peltemex.travel.constants.Constants;
import com.peltemex.utils.DateUtils;
import com.peltemex.utils.UiUtils;
import com.peltemex.core.view.pullrefresh.library.PullToRefreshBase;
import com.peltemex.core.view.pullrefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.Calendar;

public class PraiseListForDynamicActivity extends BaseActivityWrapper {
    private PraiseUserAdapter adapter;
    private PullToRefreshListView praiseList;
    private View emptyView;
    private PraiseDataManager dataManager;
    /**
     * True while more pages may exist; only a full refresh changes it from the response, and
     * onPullUpToRefresh reads it to decide whether to page.
     */
    private boolean hasMore;

    /**
     * Only a full refresh rebinds the adapter; in every case the refresh indicator is stopped and
     * the empty view is attached once.
     */
    private void updateList(boolean fullRefresh) {
        PraiseUserListModel response = null;
        if (fullRefresh) {
            response = dataManager.getResponse();
            if (response == null) {
                adapter.setData(null);
            } else {
                adapter.setData(response.getPraiseUsers());
            }
            adapter.notifyDataSetChanged();
            // Example: a response that is not finished gives hasMore true and both pull
            // directions; a null or finished response gives false and pull-down only.
            hasMore = response != null && !response.isFinished();
            if (!hasMore) {
                praiseList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                praiseList.setMode(PullToRefreshBase.Mode.BOTH);
            }
        }

        // The empty view is attached only after the first result, so it does not show while the
        // first load is running.
        if (praiseList.getRefreshableView().getEmptyView() == null) {
            praiseList.setEmptyView(emptyView);
        }
        praiseList.onRefreshComplete();
    }

    private void updateRefreshLabel() {
        long updateTime = dataManager.getLastRefreshTime();
        // A last refresh time of 0 means no refresh was recorded, so the "just now" label is used;
        // otherwise the label shows the time from then until now.
        if (updateTime == 0) {
            praiseList.getLoadingLayoutProxy().setPullLabel(getActivityContext().getString(R.string.refresh_just_now));
        } else {
            String lastUpdateTime = DateUtils.formatInterval(getActivityContext(), updateTime, Calendar.getInstance().getTimeInMillis());
            praiseList.getLoadingLayoutProxy().setPullLabel(lastUpdateTime);
        }
    }

    @Override
    public ActivityResultListener getMessageCallback() {
        return new ActivityResultListener() {
            @Override
            public void onMessage(int messageType, Bundle extras) {
                switch (messageType) {
                case 359:
                    // Missing extras count as not a full refresh, so the list only stops its
                    // refresh indicator.
                    boolean isFullRefresh = extras != null ? extras.getBoolean(Constants.IntentExtras.flagDataChange) : false;
                    updateList(isFullRefresh);
                    break;
                }
            }
        };
    }

    @Override
    protected void applyStatusBarPadding() {
        setContentView(R.layout.activity_praiselist_for_dynamic);

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        praiseList = (PullToRefreshListView) findViewById(R.id.ptrlv_dynamic_praise);
        praiseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Asking the parent for the item accounts for any header rows the pull-to-refresh
                // list adds to positions.
                PraiseUserForDynamic praiseUser = (PraiseUserForDynamic) parent.getItemAtPosition(position);
                String dynamicId = praiseUser.getDynamic().getDynamicId();
                TaskCallbacks.OnFinishedListener<DynamicModel> onFinishedListener = new TaskCallbacks.OnFinishedListener<DynamicModel>() {
                    @Override
                    public void onFinished(DynamicModel result) {
                        // The result starts the screen from the application context, which is why
                        // FLAG_ACTIVITY_NEW_TASK is added.
                        Context cxt = MainApplication.getAppContext();
                        if (UiUtils.checkResponse(cxt, result)) {
                            Intent intent = new Intent(cxt, DynamicDetailActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("extra_dynamic_detail", result);
                            cxt.startActivity(intent);
                        }
                    }
                };
                ActivityNavigator.requestDynamicDetail(dynamicId, onFinishedListener, true, true);
            }
        });
        praiseList.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
            @Override
            public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
                // The time label is refreshed only when a pull from the top reaches the
                // pull-to-refresh state.
                if (state == PullToRefreshBase.State.PULL_TO_REFRESH && direction == PullToRefreshBase.Mode.PULL_FROM_START) {
                    updateRefreshLabel();
                }
            }
        });
        praiseList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                dataManager.refresh(refreshView);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (hasMore) {
                    // The reserve value from the last response is passed as the paging key, or an
                    // empty string when there is no response.
                    String reserve = dataManager.getResponse() != null ? dataManager.getResponse().getReserve() : "";
                    dataManager.loadMore(refreshView, reserve);
                } else {
                    Toast.makeText(getActivityContext(), R.string.hint_to_bottom, Toast.LENGTH_SHORT).show();
                    refreshView.onRefreshComplete();
                    // With no more pages, pull-up is turned off by switching to start-only mode
                    // after the toast.
                    praiseList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }
        });

        // Image loading pauses during both scroll and fling.
        praiseList.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
    }

    @Override
    protected boolean hasData() {
        adapter = new PraiseUserAdapter(getActivityContext());
        praiseList.setAdapter(adapter);
        praiseList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        // Reset before the load; updateList sets it again from the first full response.
        hasMore = true;
        dataManager = PraiseDataManager.getInstance();
        // The result comes back as message 359, which is handled in getMessageCallback.
        dataManager.load(true, true);
        return true;
    }
}
