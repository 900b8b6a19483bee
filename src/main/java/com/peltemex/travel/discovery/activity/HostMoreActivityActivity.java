/*
 * Displays paged activity groups loaded by the shared HostMoreActivityManager for three ids read
 * from the intent. hasData checks the ids, installs the adapter and starts the first load.
 * Pull-down refresh, pull-up paging and the adapter's load-more all go through the manager. When
 * loads finish, the callback calls updateList, which re-reads the manager's current group rather
 * than receiving data directly. hasMore, taken from the group's finished flag, decides whether
 * pull-up is enabled and whether a pull-up loads a page or only shows a bottom hint.
 */
package com.peltemex.travel.discovery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltemex.travel.R;
import com.peltemex.travel.dynamic.HostMoreActivityManager;
import com.peltemex.travel.common.base.ActivityResultListener;
import com.peltemex.travel.common.base.BaseActivityWrapper;
import com.peltemex.travel.discovery.adapter.ActivityGroupAdapter;
import com.peltemex.travel.model.ActivityGroupModel;
import com.peltemex.travel.constants.Constants;
import com.peltemex.travel.utils.DateUtils;
import com.peltemex.core.view.pullrefresh.library.PullToRefreshBase;
import com.peltemex.core.view.pullrefresh.library.PullToRefreshListView;
import com.peltemex.core.utils.ConvertUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.List;

/**
 * Shows activity groups paged through HostMoreActivityManager. Results come back through
 * getMessageCallback with request code 108, not through a return value.
 */
public class HostMoreActivityActivity extends BaseActivityWrapper {

    private String reserveId;

    private String cityId;

    private String channelId;

    /**
     * Starts true before the first load and is then set from each group's finished flag. When
     * false, a pull-up shows a toast instead of requesting a page.
     */
    private boolean hasMore;

    private TextView titleView;

    private PullToRefreshListView listView;

    private ActivityGroupAdapter adapter;

    /**
     * 更改上次下拉刷新时间
     */
    private void updateRefreshLabel() {
        // A zero time shows the just-now label; any other time is shown relative to the current
        // clock.
        long lastupdatetime = HostMoreActivityManager.getInstance().getLastUpdateTime();
        if (lastupdatetime == 0L) {
            listView.getLoadingLayoutProxy().setPullLabel(getActivityContext().getString(R.string.refresh_just_now));
        } else {
            String refreshLabel = DateUtils.formatRelativeTime(getActivityContext(), lastupdatetime,
                    System.currentTimeMillis());
            listView.getLoadingLayoutProxy().setPullLabel(refreshLabel);
        }
    }

    @Override
    public ActivityResultListener getMessageCallback() {
        return new ActivityResultListener() {
            @Override
            public void onActivityResult(int requestCode, Bundle datas) {
                // Other request codes are ignored. A null bundle counts as both flags false, and
                // updateList then only ends the refresh indicator.
                if (requestCode == 108) {
                    boolean flagDataChange = false;
                    boolean pullDirectionDown = false;
                    if (datas != null) {
                        flagDataChange = datas.getBoolean(Constants.IntentExtras.flagDataChange);
                        pullDirectionDown = datas.getBoolean(Constants.IntentExtras.pullDirectionDown);
                    }
                    updateList(pullDirectionDown, flagDataChange);
                }
            }
        };
    }

    @Override
    protected void applyStatusBarPadding() {
        setContentView(R.layout.activity_host_more_activity);
        titleView = (TextView) findViewById(R.id.btn_back);
        listView = (PullToRefreshListView) findViewById(R.id.ptrlv_more);
        listView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
            @Override
            public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
                // The label is refreshed only when a pull starts from the top, so the shown time
                // is current each time the user pulls down.
                if (state == PullToRefreshBase.State.PULL_TO_REFRESH && direction == PullToRefreshBase.Mode.PULL_FROM_START) {
                    updateRefreshLabel();
                }
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                HostMoreActivityManager.getInstance().refresh(refreshView, reserveId, cityId, channelId);
            }

            @Override
            public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
                if (hasMore) {
                    String refId = "";
                    // The next page is keyed by the current group's reservefield, or by an empty
                    // string when no group has loaded yet.
                    ActivityGroupModel am = HostMoreActivityManager.getInstance().getActivityGroup();
                    if (am != null) {
                        refId = am.reservefield;
                    }
                    HostMoreActivityManager.getInstance().loadMore(refreshView, refId, reserveId, cityId, channelId);
                } else {
                    Toast.makeText(getActivityContext(), R.string.hint_to_bottom, Toast.LENGTH_SHORT).show();
                    // No request will finish this pull, so the indicator is stopped here.
                    refreshView.onRefreshComplete();
                }
            }
        });
        // Universal Image Loader pauses image loading while the list scrolls and flings.
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
    }

    @Override
    protected boolean hasData() {
        Intent intent = getIntent();
        reserveId = intent.getStringExtra(Constants.IntentExtras.extraUserId);
        cityId = intent.getStringExtra(Constants.IntentExtras.extraActivityId);
        channelId = intent.getStringExtra(Constants.IntentExtras.extraGoodsId);
        // Any empty id makes the screen report no data, and no adapter or load is set up.
        if (TextUtils.isEmpty(reserveId) || TextUtils.isEmpty(cityId) || TextUtils.isEmpty(channelId)) {
            return false;
        }

        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        adapter = new ActivityGroupAdapter(getActivityContext());
        adapter.setLoadMoreListener(new ActivityGroupAdapter.GroupLoadMoreListener() {
            @Override
            public void onLoadMore() {
                HostMoreActivityManager.getInstance().load(reserveId, cityId, channelId, true, true);
            }
        });
        listView.setAdapter(adapter);
        // Only pull-down is allowed at first; updateList enables both directions once a group
        // reports further pages.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        hasMore = true;
        // The first load uses the same arguments as the adapter's load-more call.
        HostMoreActivityManager.getInstance().load(reserveId, cityId, channelId, true, true);
        return true;
    }

    @Override
    protected void onDestroy() {
        // The manager is reached through getInstance and shared, so its state is cleared when this
        // screen is destroyed.
        HostMoreActivityManager.getInstance().clear();
        super.onDestroy();
    }

    private void updateList(boolean pullDown, boolean dataChanged) {
        // The list is rebuilt only on a pull-down or a reported data change; otherwise the method
        // just ends the refresh.
        if (pullDown || dataChanged) {
            ActivityGroupModel am = HostMoreActivityManager.getInstance().getActivityGroup();
            if (am == null) {
                // A null group empties the list, and hasMore keeps its previous value.
                adapter.setData((List) null);
            } else {
                adapter.setData(am.activityList);
                // true is passed as the second argument to parseBoolean. For example, finished
                // "true" gives hasMore false and the mode below becomes PULL_FROM_START, while
                // "false" gives hasMore true and mode BOTH.
                hasMore = !ConvertUtils.parseBoolean(am.finished, true);
                if (!TextUtils.isEmpty(am.pageTitle)) {
                    titleView.setText(am.pageTitle);
                }
            }
            adapter.notifyDataSetChanged();
            if (!hasMore) {
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                listView.setMode(PullToRefreshBase.Mode.BOTH);
            }
        }
        // Called on every path, so a running pull indicator always stops.
        listView.onRefreshComplete();
    }
}
