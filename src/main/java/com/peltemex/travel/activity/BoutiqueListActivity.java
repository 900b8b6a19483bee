/*
 * Lists the activities of one boutique group, given by the boutiqueId extra, in a pull-to-refresh
 * list. bindData requests the first page, whose answer sets the title, the rows and the empty
 * text. Each answer stores its reservefield and finished values. They decide whether pulling up at
 * the end loads the next page with that reservefield. Pulling down only closes the indicator.
 */
package com.peltemex.travel.activity;

import android.text.TextUtils;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltemex.core.task.HttpCallbacks;
import com.peltemex.core.utils.ConvertUtils;
import com.peltemex.core.view.pullrefresh.library.PullToRefreshBase;
import com.peltemex.core.view.pullrefresh.library.PullToRefreshListView;
import com.peltemex.travel.R;
import com.peltemex.travel.adapter.ActivityAdapter;
import com.peltemex.travel.model.ActivityGroupModel;
import com.peltemex.travel.utils.DialogUtils;
import com.peltemex.travel.utils.TravelActions;
import com.peltemex.travel.utils.async.TravelHttpTask;

/**
 * 精选专题的活动列表: 以 boutiqueId 为分组请求 ActivityHomePage, 上拉按 reservefield 翻页.
 */
public class BoutiqueListActivity extends BaseActivityWrapper {

    private TextView titleView;
    private TextView emptyView;
    private PullToRefreshListView listView;
    private ActivityAdapter adapter;

    private String boutiqueId;
    private String reserveField;
    /**
     * Set from each answer; while true, pulling up is switched off and no further page is
     * requested.
     */
    private boolean finished;

    /**
     * reservefield 为空时加载第一页并替换列表, 否则追加下一页
     */
    private void loadPage(final String reservefield) {
        final boolean firstPage = TextUtils.isEmpty(reservefield);
        TravelHttpTask<ActivityGroupModel> task = TravelHttpTask.createInstance(getActivityContext(), "ActivityHomePage", firstPage);
        task.putParameter("cityid", TravelActions.getCurrentCityId());
        task.putParameter("groupid", boutiqueId);
        if (!firstPage) {
            task.putParameter("reservefield", reservefield);
        }
        task.setOnFinishedListener(new HttpCallbacks.OnFinishedListener<ActivityGroupModel>() {
            @Override
            public void onFinished(ActivityGroupModel model) {
                // The indicator is closed before the answer is checked, so a failed request also
                // ends the pull.
                listView.onRefreshComplete();
                if (DialogUtils.handleResponse(getActivityContext(), model)) {
                    if (firstPage) {
                        // pageTitle is preferred; an empty one falls back to title.
                        titleView.setText(TextUtils.isEmpty(model.pageTitle) ? model.title : model.pageTitle);
                        adapter.setData(model.activityList);
                        emptyView.setText(model.noResultMsg);
                        // The empty view is attached only after the first answer, so the empty
                        // text does not show while the first page is loading.
                        listView.setEmptyView(emptyView);
                    } else if (model.activityList != null) {
                        // Appends to the adapter's own list in place. A later page with a null
                        // list adds no rows, but reservefield and finished are still updated
                        // below.
                        adapter.getData().addAll(model.activityList);
                        adapter.notifyDataSetChanged();
                    }
                    reserveField = model.reservefield;
                    finished = ConvertUtils.parseBoolean(model.finished, true);
                    // PULL_FROM_END allows only pulling up at the bottom, which calls loadPage
                    // again with the reservefield just stored.
                    listView.setMode(finished ? PullToRefreshBase.Mode.DISABLED : PullToRefreshBase.Mode.PULL_FROM_END);
                }
            }
        });
        task.execute(ActivityGroupModel.class);
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_boutique_list);
        titleView = (TextView) findViewById(R.id.tv_title);
        emptyView = (TextView) findViewById(R.id.tv_empty);
        listView = (PullToRefreshListView) findViewById(R.id.ptrlv_activities);
        adapter = new ActivityAdapter(getActivityContext());
        listView.setAdapter(adapter);
        // Stays disabled until the first answer reports that more pages exist.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshView.onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Either a finished flag or an empty reservefield ends paging. The bottom hint
                // shows, the indicator closes and pulling is switched off.
                if (!finished && !TextUtils.isEmpty(reserveField)) {
                    loadPage(reserveField);
                } else {
                    Toast.makeText(getActivityContext(), R.string.hint_to_bottom, Toast.LENGTH_SHORT).show();
                    refreshView.onRefreshComplete();
                    listView.setMode(PullToRefreshBase.Mode.DISABLED);
                }
            }
        });
    }

    @Override
    protected boolean bindData() {
        boutiqueId = getIntent().getStringExtra("boutiqueId");
        if (TextUtils.isEmpty(boutiqueId)) {
            return false;
        }
        // The request runs asynchronously, so onCreate finishes with an empty list and the rows
        // arrive in onFinished.
        loadPage(null);
        return true;
    }
}
