/*
 * Lists users from a UserList passed in the intent and loads further pages on pull-up.
 * applyStatusBarPadding sets the layout and listeners and assigns listView, which hasData then
 * reads, so it must run first. hasData takes hasMore and the passBack token from the intent's
 * list. Each pull-up passes dynamicId and passBack to ActivityNavigator.requestPraisedUsers and
 * appends the returned users. Tapping a row opens that user's page.
 */
package com.peltemex.travel.trip.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.peltemex.travel.R;
import com.peltemex.travel.account.model.UserList;
import com.peltemex.travel.async.TaskCallbacks;
import com.peltemex.travel.common.base.BaseActivityWrapper;
import com.peltemex.travel.message.model.SimpleUser;
import com.peltemex.travel.trip.adapter.PraisedUserAdapter;
import com.peltemex.utils.ActivityNavigator;
import com.peltemex.utils.UiUtils;
import com.peltemex.core.view.pullrefresh.library.PullToRefreshBase;
import com.peltemex.core.view.pullrefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class PraisedUsersActivity extends BaseActivityWrapper {

    private PullToRefreshListView listView;
    /**
     * True while more pages remain; set from isFinished of the first list and of each later page
     * that passes checkResult.
     */
    private boolean hasMore;
    /**
     * Paging token from the last accepted UserList, sent with the next request.
     */
    private String passBack;
    private String dynamicId;

    @Override
    protected void applyStatusBarPadding() {
        this.setContentView(R.layout.activity_dynamic_praise_user_list);
        findViewById(R.id.btn_back).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });

        this.listView = (PullToRefreshListView) this
                .findViewById(R.id.list_users);

        this.listView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    // Only PULL_FROM_END or DISABLED modes are set, so this callback is left
                    // empty.
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                    }

                    @Override
                    public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
                        if (hasMore) {
                            ActivityNavigator.requestPraisedUsers(
                                    dynamicId,
                                    passBack,
                                    new TaskCallbacks.OnFinishedListener<UserList>() {

                                        @Override
                                        public void onFinished(
                                                UserList result) {
                                            // Paging state and rows change only when checkResult
                                            // accepts the result; the refresh indicator is stopped
                                            // either way.
                                            if (UiUtils.checkResult(getActivityContext(),
                                                    result, false)) {

                                                hasMore = !result.isFinished();
                                                passBack = result
                                                        .getPassBack();

                                                PraisedUserAdapter adapter = (PraisedUserAdapter) listView
                                                        .getRefreshableView()
                                                        .getAdapter();
                                                // Users are appended to the adapter's list in place,
                                                // so earlier rows stay.
                                                if (result.getUsers() != null
                                                        && !result.getUsers().isEmpty()) {
                                                    adapter.getData().addAll(
                                                            result.getUsers());
                                                    adapter.notifyDataSetChanged();
                                                }
                                            }
                                            listView.onRefreshComplete();
                                            // Pulling is switched off for good once the result is
                                            // marked finished.
                                            if (result.isFinished()) {
                                                listView.setMode(PullToRefreshBase.Mode.DISABLED);
                                            }
                                        }
                                    }, false);

                        } else {
                            // With no more pages a pull shows a short hint (duration 0 is
                            // Toast.LENGTH_SHORT), ends the refresh and disables pulling; e.g. a
                            // finished but non-empty intent list starts in PULL_FROM_END and gets
                            // this hint on its first pull.
                            Toast.makeText(getActivityContext(), R.string.hint_to_bottom, 0).show();
                            refreshView.onRefreshComplete();
                            listView.setMode(PullToRefreshBase.Mode.DISABLED);
                        }
                    }
                });

        this.listView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> adapterView,
                                            View view, int i, long l) {
                        SimpleUser simpleUser = (SimpleUser) adapterView
                                .getItemAtPosition(i);
                        ActivityNavigator.openUserPage(simpleUser.getId());
                    }
                });

        ((ListView) this.listView.getRefreshableView())
                .setDivider(this.getResources().getDrawable(
                        R.drawable.list_divider));
        ((ListView) this.listView.getRefreshableView())
                .setDividerHeight(1);
    }

    @Override
    protected boolean hasData() {
        // Sent with every page request to choose whose list is loaded.
        dynamicId = this.getIntent().getStringExtra("extra_dynamic_id");

        UserList userList = (UserList) this.getIntent()
                .getSerializableExtra("extra_users");
        // A missing UserList makes hasData return false.
        if (userList != null) {
            hasMore = !userList.isFinished();
            passBack = userList.getPassBack();

            ArrayList<SimpleUser> users = userList.getUsers();
            // Pull-up is enabled only when the first page has users, whether or not it is
            // finished; an empty first page leaves the list static.
            if (users != null && !users.isEmpty()) {
                this.listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            } else {
                this.listView.setMode(PullToRefreshBase.Mode.DISABLED);
            }

            PraisedUserAdapter adapter = new PraisedUserAdapter(
                    this);
            adapter.setData(users);
            this.listView.setAdapter(adapter);

            return true;
        }

        return false;
    }
}
