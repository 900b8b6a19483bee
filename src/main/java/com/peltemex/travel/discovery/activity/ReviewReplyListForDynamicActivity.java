/*
 * Shows the replies to reviews on dynamics in a pull-to-refresh list, backed by the shared
 * ReviewReplyManager singleton. hasData creates the adapter and asks the manager to load. Results
 * come back as message 360 through getMessageCallback, which copies the manager's current data
 * into the adapter and uses isFinished to decide whether pull-up paging stays enabled. Pull-down
 * refreshes and pull-up loads go to the same manager. Tapping a row fetches that dynamic's detail
 * before opening DynamicDetailActivity.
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
import com.peltemex.travel.async.OnFinishedListener;
import com.peltemex.travel.common.base.ActivityResultListener;
import com.peltemex.travel.common.base.BaseActivityWrapper;
import com.peltemex.travel.discovery.adapter.ReviewReplyForDynamicAdapter;
import com.peltemex.travel.discovery.model.DynamicModel;
import com.peltemex.travel.discovery.model.ReviewReplyForDynamic;
import com.peltemex.travel.discovery.model.ReviewReplyListResponse;
import com.peltemex.travel.manager.ReviewReplyManager;
import com.peltemex.utils.ActivityNavigator;
import com.peltemex.travel.constants.Constants;
import com.peltemex.utils.DateUtils;
import com.peltemex.utils.UiUtils;
import com.peltemex.core.view.pullrefresh.library.PullToRefreshBase;
import com.peltemex.core.view.pullrefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.Calendar;

public class ReviewReplyListForDynamicActivity extends BaseActivityWrapper {

    private PullToRefreshListView listView;
    private ReviewReplyForDynamicAdapter adapter;
    private View emptyView;
    private ReviewReplyManager replyManager;
    /**
     * True while the last loaded page was not marked finished, and it gates pull-up loading. It is
     * set to true in hasData before any data arrives, then recomputed in updateReplyList.
     */
    private boolean hasMore;

    @Override
    public ActivityResultListener getMessageCallback() {
        return new ActivityResultListener() {
            @Override
            public void onMessage(int msg, Bundle bundle) {
                boolean hasData;
                switch (msg) {
                    case 360:
                        // A null bundle counts as no data change, and the list still ends its
                        // refresh in updateReplyList.
                        hasData = bundle == null ? false : bundle.getBoolean(Constants.IntentExtras.flagDataChange);
                        updateReplyList(hasData);
                        break;
                }
            }
        };
    }

    @Override
    protected void applyStatusBarPadding() {
        setContentView(R.layout.activity_review_reply_list_for_dynamic);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // listView is assigned here and used by hasData, so this method must run before hasData.
        listView = (PullToRefreshListView) findViewById(R.id.ptrlv_dynamic_review_reply);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ReviewReplyForDynamic item = (ReviewReplyForDynamic) parent.getItemAtPosition(position);
                ActivityNavigator.loadDynamicDetail(item.getDynamic().getDynamicId(), new OnFinishedListener<DynamicModel>() {
                    @Override
                    public void onFinished(DynamicModel dynamicModel) {
                        Context context = MainApplication.getAppContext();
                        // The detail screen opens only when UiUtils.checkResponse accepts the
                        // loaded model.
                        if (UiUtils.checkResponse(context, dynamicModel)) {
                            Intent intent = new Intent(context, DynamicDetailActivity.class);
                            intent.putExtra("extra_dynamic_detail", dynamicModel);
                            // The application context is not an Activity, so starting an activity
                            // from it needs FLAG_ACTIVITY_NEW_TASK.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }

                    }
                }, true, true);
            }
        });
        listView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
            @Override
            public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
                // The label is refreshed only for a pull from the top, as the gesture begins, so
                // the header shows the time since the manager's last refresh.
                if (state == PullToRefreshBase.State.PULL_TO_REFRESH &&
                        direction == PullToRefreshBase.Mode.PULL_FROM_START) {
                    updatePullLabel();
                }
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> view) {
                replyManager.refresh(view);
            }

            @Override
            public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
                if (hasMore) {
                    // The reserve value from the last response is passed to loadMore, or an empty
                    // string when the manager holds no data yet.
                    final String reserveField = replyManager.getData() != null ? replyManager.getData().getReserve() : "";
                    replyManager.loadMore(refreshView, reserveField);
                } else {
                    // With no further pages the gesture is closed at once and the mode drops to
                    // pull-from-start, so pull-up is not offered again until a later response sets
                    // BOTH.
                    Toast.makeText(getActivityContext(), R.string.hint_to_bottom, Toast.LENGTH_SHORT).show();
                    refreshView.onRefreshComplete();
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }
        });
        // Pauses Universal Image Loader requests while the list scrolls or flings.
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
    }

    /**
     * Sets up the adapter and starts the first load, then returns true unconditionally. The rows
     * appear later, when message 360 arrives and updateReplyList copies the manager's data.
     */
    @Override
    protected boolean hasData() {
        adapter = new ReviewReplyForDynamicAdapter(getActivityContext());
        listView.setAdapter(adapter);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        hasMore = true;
        replyManager = ReviewReplyManager.getInstance();
        replyManager.loadData(true, true);
        return true;
    }

    /**
     * 消息更新评论列表
     */
    private void updateReplyList(boolean hasData) {
        // When hasData is false the adapter and paging state stay as they were, and only the empty
        // view and refresh indicator are handled.
        if (hasData) {
            ReviewReplyListResponse httpResponseData = replyManager.getData();
            if (httpResponseData == null) {
                adapter.setData(null);
            } else {
                adapter.setData(httpResponseData.getReviewReplyList());
            }
            adapter.notifyDataSetChanged();
            // A null response counts as finished. For example, isFinished() false gives hasMore
            // true and Mode.BOTH, while true leaves only PULL_FROM_START.
            hasMore = httpResponseData != null && !httpResponseData.isFinished();
            if (!hasMore) {
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                listView.setMode(PullToRefreshBase.Mode.BOTH);
            }
        }
        ListView refreshableView = listView.getRefreshableView();
        // emptyView is attached only when the inner ListView has none yet, so repeated messages do
        // not reattach it.
        if (refreshableView.getEmptyView() == null) {
            listView.setEmptyView(emptyView);
        }
        // The pull indicator is ended on every message, whether or not data changed.
        listView.onRefreshComplete();
    }

    /**
     * 刷新下拉刷新提示
     */
    private void updatePullLabel() {
        long refreshTime = replyManager.getLastRefreshTime();
        // Zero from the manager means no refresh time is recorded, so the fixed refresh_just_now
        // string is used. Otherwise the label is formatted from that time and the current time.
        if (refreshTime == 0) {
            listView.getLoadingLayoutProxy().setPullLabel(
                    getActivityContext().getString(R.string.refresh_just_now));
        } else {
            long now = Calendar.getInstance().getTimeInMillis();
            String label = DateUtils.formatRefreshTime(getActivityContext(), refreshTime, now);
            listView.getLoadingLayoutProxy().setPullLabel(label);
        }
    }
}
