/*
 * Lists the users who praised one dynamic, starting from the first page passed in the intent and
 * appending later pages on pull-up. Each response's passBack token and finished flag decide the
 * next request and whether pulling stays enabled. bindData fails when the intent carries no user
 * list, and tapping a row opens that user's detail.
 */
package com.peltemex.travel.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.peltemex.core.task.HttpCallbacks;
import com.peltemex.core.view.pullrefresh.library.PullToRefreshBase;
import com.peltemex.core.view.pullrefresh.library.PullToRefreshBase.Mode;
import com.peltemex.core.view.pullrefresh.library.PullToRefreshListView;
import com.peltemex.travel.R;
import com.peltemex.travel.adapter.SimpleUserAdapter;
import com.peltemex.travel.model.SimpleUser;
import com.peltemex.travel.model.UserList;
import com.peltemex.travel.utils.DialogUtils;
import com.peltemex.travel.utils.TravelActions;
import com.peltemex.travel.utils.TravelNavigator;

import java.util.ArrayList;

public class PraisedUsersActivity extends BaseActivityWrapper {

	private String dynamicId;
	/**
	 * Token from the last page received, sent with the next page request.
	 */
	private String passBack;
	private boolean hasMore;

	private PullToRefreshListView listView;

	@Override
	protected boolean bindData() {

		dynamicId = getIntent().getStringExtra("extra_dynamic_id");
		UserList model = (UserList) getIntent().getSerializableExtra("extra_users");

		boolean result = false;
		if (model != null) {
			hasMore = !model.isFinished();
			passBack = model.getPassBack();

			ArrayList<SimpleUser> users = model.getUsers();
			if (users == null || users.isEmpty()) {
				// An empty first page turns off pulling; otherwise only pull-up is offered, since
				// the pull-down handler does nothing.
				listView.setMode(Mode.DISABLED);
			} else {
				listView.setMode(Mode.PULL_FROM_END);
			}
			SimpleUserAdapter adapter = new SimpleUserAdapter(this);
			adapter.setData(users);
			listView.setAdapter(adapter);
			result = true;
		}

		return result;
	}

	@Override
	protected void initContentView() {

		setContentView(R.layout.activity_dynamic_praise_user_list);

		listView = (PullToRefreshListView) findViewById(R.id.list_users);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (hasMore) {

					TravelActions.loadPraisedUsers(dynamicId, passBack, new HttpCallbacks.OnFinishedListener<UserList>() {

						@Override
						public void onFinished(UserList model) {
							// The state and list change only when the response passes
							// handleResponseWithFlag; the refresh is ended in either case.
							if (DialogUtils.handleResponseWithFlag(getActivityContext(), model, false)) {
								hasMore = !model.isFinished();
								passBack = model.getPassBack();
								SimpleUserAdapter adapter = (SimpleUserAdapter) listView.getRefreshableView().getAdapter();
								if (model.getUsers() != null && !model.getUsers().isEmpty()) {
									// New users are appended to the adapter's own list, so earlier
									// pages stay in place.
									adapter.getData().addAll(model.getUsers());
									adapter.notifyDataSetChanged();
								}
							}
							listView.onRefreshComplete();
							// Once a page is marked finished, pulling is turned off for good.
							if (model.isFinished()) {
								listView.setMode(Mode.DISABLED);
							}
						}
					}, false);
				} else {
					Toast.makeText(getActivityContext(), R.string.hint_to_bottom, Toast.LENGTH_SHORT)
							.show();
					refreshView.onRefreshComplete();
					listView.setMode(Mode.DISABLED);
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SimpleUser user = (SimpleUser) parent.getItemAtPosition(position);
				TravelNavigator.openUserDetail(user.getId());
			}
		});
		listView.getRefreshableView().setDivider(getResources().getDrawable(R.drawable.list_divider));
		listView.getRefreshableView().setDividerHeight(1);
	}

}
