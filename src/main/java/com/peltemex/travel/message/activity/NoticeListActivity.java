/*
 * Lists a group's notices with pull-to-refresh paging. Pulling down reloads from the first page.
 * Pulling up appends the next page, using the reserveField value from the last response, until
 * isFinish is set. listModel holds the latest paging state and the add permission, and notices is
 * the list shared with the adapter. Results from the add screen (request 1000) and the detail
 * screen (request 1001) insert, remove or replace rows in place.
 */
package com.peltemex.travel.message.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peltemex.travel.R;
import com.peltemex.travel.async.BaseHttpTask;
import com.peltemex.travel.utils.async.TravelHttpTask;
import com.peltemex.travel.common.base.BaseActivityWrapper;
import com.peltemex.travel.adapter.NoticeAdapter2;
import com.peltemex.travel.model.NoticeListModel;
import com.peltemex.travel.model.NoticeModel;
import com.peltemex.travel.utils.DateUtils;
import com.peltemex.utils.UiUtils;
import com.peltemex.core.view.pullrefresh.library.PullToRefreshBase;
import com.peltemex.core.view.pullrefresh.library.PullToRefreshRecyclerView;
import com.peltemex.core.utils.ConvertUtils;

import java.util.ArrayList;
import java.util.List;

public class NoticeListActivity extends BaseActivityWrapper implements View.OnClickListener {

    private String groupId;
    private LinearLayout emptyLayout;
    private TextView emptyTipView;
    private ImageView addView;
    private PullToRefreshRecyclerView refreshView;
    private RecyclerView listView;
    private NoticeAdapter2 adapter;
    /**
     * True only until the first request is sent, so only the initial load passes true as
     * createInstance's third argument.
     */
    private boolean firstLoad = true;
    /**
     * Must be set by a successful refresh before any page load, since page loads and refreshList
     * read it.
     */
    private NoticeListModel listModel;
    private List<NoticeModel> notices;
    /**
     * Stays 0 until a refresh succeeds, and the pull label then shows the "just now" text.
     */
    private long lastRefreshTime;


    private void updateListVisibility(NoticeListModel model) {
        // The add flag controls both the add button and the empty-state tip that invites adding.
        boolean canAdd = ConvertUtils.parseBooleanOrFalse(model.add);
        if (canAdd) {
            addView.setVisibility(View.VISIBLE);
            emptyTipView.setVisibility(View.VISIBLE);
        } else {
            addView.setVisibility(View.GONE);
            emptyTipView.setVisibility(View.GONE);
        }

        if (model.notices != null && model.notices.size() > 0) {
            emptyLayout.setVisibility(View.GONE);
            refreshView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            refreshView.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
        }
    }

    private void loadNotices(final boolean refresh) {
        TravelHttpTask task = TravelHttpTask.createInstance(this, "GetNotificationList", firstLoad);
        task.putParameter("groupid", groupId);
        // Only page loads send the cursor, so a refresh always starts from the first page.
        if (!refresh && listModel != null) {
            task.putParameter("reservefield", listModel.reserveField);
        }
        task.setOnFinishedListener(new BaseHttpTask.OnFinishedListener<NoticeListModel>() {
            @Override
            public void onFinished(NoticeListModel model) {
                if (UiUtils.checkResponse(getActivityContext(), model)) {
                    // A refresh replaces the whole model. A page load updates only the paging
                    // fields, keeping the add flag from the last refresh.
                    if (refresh) {
                        lastRefreshTime = System.currentTimeMillis();
                        updateListVisibility(model);
                        listModel = model;
                    } else {
                        listModel.reserveField = model.reserveField;
                        listModel.isFinish = model.isFinish;
                    }
                    refreshList(refresh, model.notices);
                    updateRefreshMode();
                }
                // Ends the pull animation even when the response check fails.
                if (refreshView.isRefreshing()) {
                    refreshView.onRefreshComplete();
                }
            }
        });
        task.execute(NoticeListModel.class);
        // Cleared right after the first request is sent, whatever its outcome.
        firstLoad = false;
    }

    private void refreshList(boolean refresh, List<NoticeModel> newNotices) {
        if (notices == null) {
            notices = new ArrayList<>();
        }
        if (refresh) {
            notices.clear();
        }
        if (newNotices != null) {
            notices.addAll(newNotices);
        }
        if (adapter == null) {
            // The adapter is built once, with the add flag from the first response, and later
            // changes to that flag do not reach it.
            adapter = new NoticeAdapter2(notices, this, groupId, ConvertUtils.parseBooleanOrFalse(listModel.add));
            listView.setAdapter(adapter);
        } else {
            if (refresh) {
                adapter.notifyDataSetChanged();
            } else if (newNotices != null && newNotices.size() > 0) {
                // For a page load, the appended items are reported as inserted, e.g. 10 old plus 5 new
                // gives 5 inserted at 10.
                adapter.notifyItemRangeInserted(notices.size() - newNotices.size(), newNotices.size());
            }
        }

    }

    private void updateRefreshLabel() {
        if (lastRefreshTime == 0) {
            refreshView.getLoadingLayoutProxy().setPullLabel(getActivityContext().getString(R.string.refresh_just_now));
        } else {
            // Label shows the time since the last successful refresh, relative to now.
            String desc = DateUtils.formatRelativeTime(getActivityContext(), lastRefreshTime, System.currentTimeMillis());
            refreshView.getLoadingLayoutProxy().setPullLabel(desc);
        }
    }

    private void updateRefreshMode() {
        // Once finished, only pulling down from the start is allowed.
        if (ConvertUtils.parseBooleanOrFalse(listModel.isFinish)) {
            refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            refreshView.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }

    @Override
    protected void applyStatusBarPadding() {
        setContentView(R.layout.activity_notice);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_empty);
        emptyTipView = (TextView) findViewById(R.id.tv_empty_notice_add_tip);
        addView = (ImageView) findViewById(R.id.iv_add);
        addView.setOnClickListener(this);
        findViewById(R.id.tv_title).setOnClickListener(this);
        refreshView = (PullToRefreshRecyclerView) findViewById(R.id.ptrf_notice);
        listView = refreshView.getRefreshableView();
        listView.setLayoutManager(new LinearLayoutManager(getActivityContext()));

        refreshView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<RecyclerView>() {
            @Override
            public void onPullEvent(PullToRefreshBase<RecyclerView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
                // The label is updated only when pulling down from the top, before release.
                if (state == PullToRefreshBase.State.PULL_TO_REFRESH && direction == PullToRefreshBase.Mode.PULL_FROM_START) {
                    updateRefreshLabel();
                }
            }
        });
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                loadNotices(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Also checked here because a pull-up can fire while the mode still allows both
                // directions.
                if (!ConvertUtils.parseBooleanOrFalse(listModel.isFinish)) {
                    loadNotices(false);
                } else {
                    Toast.makeText(getActivityContext(), R.string.hint_to_bottom, Toast.LENGTH_SHORT).show();
                    refreshView.onRefreshComplete();
                }
            }
        });
    }

    @Override
    protected boolean hasData() {
        // This screen reads "intent_group_id", but passes the id on under "groupId".
        groupId = getIntent().getStringExtra("intent_group_id");
        if (TextUtils.isEmpty(groupId)) {
            return false;
        }
        loadNotices(true);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A new notice from the add screen goes to the top. If the list was empty, the list views
        // are shown in place of the empty layout.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            if (notices.size() == 0) {
                emptyLayout.setVisibility(View.GONE);
                refreshView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.VISIBLE);
            }
            NoticeModel notice = (NoticeModel) data.getSerializableExtra("notice");
            notices.add(0, notice);
            adapter.notifyItemInserted(0);
            listView.scrollToPosition(0);
        } else if (requestCode == 1001 && resultCode == 3000) {
            int pos = data.getIntExtra("position", -1);
            if (pos != -1) {
                notices.remove(pos);
                adapter.notifyItemRemoved(pos);
            }
        } else if (requestCode == 1001 && resultCode == 3001) {
            int pos = data.getIntExtra("position", -1);
            NoticeModel notice = (NoticeModel) data.getSerializableExtra("notice");
            if (pos != -1 && notice != null) {
                notices.set(pos, notice);
                adapter.notifyItemChanged(pos);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title:
                onBackPressed();
                break;
            case R.id.iv_add:
                // Request code 1000 matches the insert branch in onActivityResult.
                Intent intent = new Intent(this, NoticeAddActivity.class);
                intent.putExtra("groupId", groupId);
                startActivityForResult(intent, 1000);
                break;
        }
    }
}
