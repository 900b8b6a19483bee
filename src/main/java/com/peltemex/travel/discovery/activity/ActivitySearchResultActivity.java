/*
 * Lists the activities of one city in a pull-to-refresh list. Loading goes through the
 * ActivityListLoader instance from getInstance, which is started in onCreate, on pull-down, and
 * when the last item becomes visible while hasMore is set. Results arrive as MSG_LIST_LOADED
 * messages to SearchResultEventHandler, which calls onListLoaded to refill activityList and end
 * the refresh. The listeners are static nested classes that hold the activity and reach its
 * package-private fields and static helpers.
 */
package com.peltemex.travel.discovery.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.peltemex.travel.R;
import com.peltemex.travel.common.base.BaseActivity;
import com.peltemex.travel.common.base.EventHandler;
import com.peltemex.travel.discovery.data.ActivityListLoader;
import com.peltemex.travel.adapter.ActivityAdapter;
import com.peltemex.travel.model.ActivityListModel;
import com.peltemex.travel.model.ActivityModel;
import com.peltemex.travel.utils.DateUtils;
import com.peltemex.core.view.pullrefresh.library.PullToRefreshBase;
import com.peltemex.core.view.pullrefresh.library.PullToRefreshListView;
import com.peltemex.core.utils.ConvertUtils;
import com.peltemex.utils.UiUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动搜索结果
 */
public class ActivitySearchResultActivity extends BaseActivity {

    @Override
    public final EventHandler createEventHandler() {
        return new SearchResultEventHandler(this);
    }

    private TextView cityNameView;
    PullToRefreshListView listView;

    private View emptyView;

    /**
     * Required extra; every load request uses it.
     */
    String cityId;
    /**
     * Cleared when a response reports isFinish; no shown code sets it back to true, so load-more
     * stays off afterwards while pull-down still loads.
     */
    boolean hasMore = true;
    /**
     * Passed to the adapter in onCreate; onListLoaded refills this list in place and then notifies
     * the adapter.
     */
    List<ActivityModel> activityList = new ArrayList<ActivityModel>();
    ActivityAdapter activityAdapter;

    // Shows the time of the last load in the pull-to-refresh header.
    static void updateRefreshTime(ActivitySearchResultActivity activity) {
        // A last load time of 0 means no load has happened yet, so the label says never refreshed;
        // otherwise it shows the time relative to now.
        long lastTime = ActivityListLoader.getInstance(activity).getLastLoadTime();
        if (lastTime == 0L) {
            activity.listView.getLoadingLayout().setLastUpdatedLabel(
                    activity.getString(R.string.never_refreshed));
        } else {
            String label = DateUtils.formatRelativeTime(activity, lastTime,
                    System.currentTimeMillis());
            activity.listView.getLoadingLayout().setLastUpdatedLabel(label);
        }
    }

    // Takes over the loaded list on success and ends the refresh either way.
    static void onListLoaded(ActivitySearchResultActivity activity, boolean success) {
        // On failure the current list stays unchanged, but the refresh still completes and the
        // list is shown.
        if (success) {
            ActivityListModel model = ActivityListLoader.getInstance(activity).getListModel();
            if (model != null) {
                // isFinish is parsed with a false default, so a missing or unparseable value keeps
                // hasMore unchanged.
                if (ConvertUtils.parseBoolean(model.isFinish, false)) {
                    activity.hasMore = false;
                }
                if (model.activityList != null) {
                    // The loader's list replaces the whole displayed list rather than being
                    // appended, including for loads started by load-more.
                    activity.activityList.clear();
                    activity.activityList.addAll(model.activityList);
                    activity.activityAdapter.notifyDataSetChanged();
                }
            }
        }
        activity.listView.onRefreshComplete();
        // Shows the list after the first result, whether or not it succeeded; the empty view set
        // in onCreate covers an empty adapter.
        activity.listView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        // The header close view doubles as the city title; tapping it goes back.
        cityNameView = (TextView) findViewById(R.id.cmm_header_close);
        cityNameView.setOnClickListener(new CityTitleClickListener(this));

        emptyView = findViewById(R.id.message);
        listView = (PullToRefreshListView) findViewById(R.id.listview);
        // Hidden until the first load result arrives in onListLoaded.
        listView.setVisibility(View.INVISIBLE);
        listView.setEmptyView(emptyView);
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        listView.setOnLastItemVisibleListener(new SearchResultLoadMoreListener(this));
        listView.setOnRefreshListener(new SearchResultRefreshListener(this));

        cityId = getIntent().getStringExtra("intent_extra_city_id");

        boolean finishAndToast = false;
        if (TextUtils.isEmpty(cityId)) {
            finishAndToast = true;
        } else {
            this.cityNameView.setText(getIntent().getStringExtra(
                    "intent_extra_city_name"));

            activityAdapter = new ActivityAdapter(this);
            activityAdapter.setData(activityList);
            listView.setAdapter(activityAdapter);

            // Initial load; its result comes back through the event handler.
            ActivityListLoader.getInstance(this).load(cityId);
        }
        if (finishAndToast) {
            UiUtils.showToast(this, R.string.data_unavailable);
            finish();
        }
    }

    private static class SearchResultEventHandler extends EventHandler {
        private final ActivitySearchResultActivity activity;

        SearchResultEventHandler(ActivitySearchResultActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onMessage(int what, Bundle data) {
            // Other message codes are ignored.
            if (what == ActivityListLoader.MSG_LIST_LOADED) {
                onListLoaded(activity, data.getBoolean(ActivityListLoader.EXTRA_SUCCESS));
            }
        }
    }

    private static class CityTitleClickListener implements View.OnClickListener {
        private final ActivitySearchResultActivity activity;

        CityTitleClickListener(ActivitySearchResultActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.onBackPressed();
        }
    }

    private static class SearchResultLoadMoreListener implements PullToRefreshBase.OnLastItemVisibleListener {
        private final ActivitySearchResultActivity activity;

        SearchResultLoadMoreListener(ActivitySearchResultActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onLastItemVisible() {
            if (activity.hasMore) {
                ActivityListLoader.getInstance(activity).load(activity.cityId);
            }
        }
    }

    private static class SearchResultRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
        private final ActivitySearchResultActivity activity;

        SearchResultRefreshListener(ActivitySearchResultActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // The label is updated before the new load starts, so it shows the time of the
            // previous load.
            updateRefreshTime(activity);
            ActivityListLoader.getInstance(activity).load(activity.cityId);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Pull-up ends immediately; loading more is driven by the last-item listener instead.
            refreshView.onRefreshComplete();
        }
    }
}
