/*
 * Shows the fans of the user whose id arrives in the intent, as a pull-to-refresh list.
 * FanListManager fetches pages. Pulling down calls refresh, and pulling up passes the current
 * page's passBack value to fetch more while hasMore is true. Results come back through the message
 * listener: code 204 rebinds the list when its data flag is set, and code 201 reloads the first
 * page.
 */
package com.peltemex.travel.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltemex.core.view.pullrefresh.library.PullToRefreshBase;
import com.peltemex.core.view.pullrefresh.library.PullToRefreshListView;
import com.peltemex.travel.R;
import com.peltemex.travel.adapter.FollowUserAdapter;
import com.peltemex.travel.callback.BundleCallback;
import com.peltemex.travel.constants.Constants;
import com.peltemex.travel.dynamic.FanListManager;
import com.peltemex.travel.model.BindUserModel;
import com.peltemex.travel.model.UserList;
import com.peltemex.travel.utils.DateUtils;

import java.util.Calendar;

public class FanlistActivity extends BaseActivityWrapper {

    private PullToRefreshListView listView;
    private FollowUserAdapter adapter;
    private TextView emptyView;
    private FanListManager loader;
    /**
     * Whether the server has more pages, taken from the last loaded result. It is false until a
     * first result arrives, so pulling up does nothing but show a hint until then.
     */
    private boolean hasMore;

    /**
     * false only ends the refresh animation. true rebinds the adapter from the loader's cached
     * fans and sets the pull modes.
     */
    private void refreshList(boolean reload) {
        if (reload) {
            UserList output = loader.getFans();
            // A null result clears the list but keeps hasMore at its previous value.
            if (output == null) {
                adapter.setData(null);
            }
            else {
                adapter.setData(output.getUsers());
                hasMore = !output.isFinished();
            }
            adapter.notifyDataSetChanged();
            // No more pages: only pull-down stays enabled. Otherwise both directions are allowed.
            if (!hasMore) {
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
            else {
                listView.setMode(PullToRefreshBase.Mode.BOTH);
            }
        }
        // The empty view is attached only after the first result, so its text does not show before
        // loading returns.
        if (listView.getRefreshableView().getEmptyView() == null) {
            listView.getRefreshableView().setEmptyView(emptyView);
        }
        listView.onRefreshComplete();
    }


    private void initToolbar() {
        long lastRefreshTime = loader.getLastRefreshTime();
        // Zero means no refresh time is recorded, so a fixed label is shown. Otherwise the label
        // is the elapsed time from the last refresh to now.
        if (lastRefreshTime == 0) {
            listView.getLoadingLayoutProxy().setPullLabel(getActivityContext().getString(R.string.refresh_just_now));
        }
        else {
            String label = DateUtils.formatRelativeTime(getActivityContext(),
                    lastRefreshTime, Calendar.getInstance().getTimeInMillis());
            listView.getLoadingLayoutProxy().setPullLabel(label);
        }
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_follow_list);
        emptyView = (TextView) findViewById(R.id.empty_view);
        listView = (PullToRefreshListView) findViewById(R.id.list);
        listView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
            @Override
            public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
                // Runs when a pull from the top begins, so the label is recomputed on every pull.
                if (state == PullToRefreshBase.State.PULL_TO_REFRESH && direction == PullToRefreshBase.Mode.PULL_FROM_START) {
                    initToolbar();
                }
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loader.refresh(refreshView);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (hasMore) {
                    // The current page's passBack continues the list where it ended. An empty
                    // string is sent when nothing is loaded.
                    String reserve = loader.getFans() != null ? loader.getFans().getPassBack() : "";
                    loader.refreshWithReserveField(refreshView, reserve);
                } else {
                    // No more pages: shows a hint, stops the spinner and turns off pulling from
                    // the bottom.
                    Toast.makeText(getActivityContext(), R.string.hint_to_bottom, Toast.LENGTH_SHORT).show();
                    refreshView.onRefreshComplete();
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                }

        });
    }

    @Override
    protected boolean bindData() {
        String userId = getIntent().getStringExtra(Constants.IntentExtras.extraUserId);
        // Without a user id, returns false and nothing is loaded.
        if (!TextUtils.isEmpty(userId)) {
            // The signed-in user's own list uses the "you" wording in the empty text.
            if (TextUtils.equals(userId, BindUserModel.getStoredUserId())) {
                emptyView.setText(getString(R.string.no_people_follow, getString(R.string.you)));
            }
            else {
                emptyView.setText(getString(R.string.no_people_follow, "Ta"));
            }
            setTitle(R.string.fans);
            adapter = new FollowUserAdapter(this);
            listView.setAdapter(adapter);

            loader = new FanListManager(userId);
            loader.load(true, true);
            return true;
        }
        return false;
    }

    @Override
    public BundleCallback createMessageListener() {
        return new BundleCallback() {
            @Override
            public void onBundleResult(int requestCode, Bundle data) {
                // 204 carries a load result. The list is rebound only when the bundle sets
                // flagDataChange; otherwise just the refresh animation ends.
                if (requestCode == 204) {
                    boolean reload = false;
                    if (data != null) {
                        reload = data.getBoolean(Constants.IntentExtras.flagDataChange);
                    }
                    refreshList(reload);
                } else if (201 == requestCode) {
                    // 201 reloads the first page, but only once bindData has created the loader.
                    if (loader != null) {
                        loader.load(true, false);
                    }
                }
            }
        };
    }
}
