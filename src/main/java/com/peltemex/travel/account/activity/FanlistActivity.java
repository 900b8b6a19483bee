/*
 * Shows the followers of the user whose id comes in the intent, using a UserListManager as the
 * data source and a pull-to-refresh list that pages both ways. applyStatusBarPadding builds the
 * views and listeners. hasData uses backButton and emptyView, so it needs that setup to have run
 * first, and then starts the first load. getMessageCallback redraws the list from the manager on
 * code 204 and reloads it on code 201. hasMore, taken from the last list received, decides whether
 * pulling up loads another page or just reports the bottom.
 */
package com.peltemex.travel.account.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltemex.travel.R;
import com.peltemex.travel.account.manager.UserListManager;
import com.peltemex.travel.account.adapter.UserListAdapter;
import com.peltemex.travel.account.model.UserList;
import com.peltemex.travel.common.base.ActivityResultListener;
import com.peltemex.travel.common.base.BaseActivityWrapper;
import com.peltemex.travel.model.BindUserModel;
import com.peltemex.travel.constants.Constants;
import com.peltemex.utils.DateUtils;
import com.peltemex.core.view.pullrefresh.library.PullToRefreshBase;
import com.peltemex.core.view.pullrefresh.library.PullToRefreshListView;

import java.util.Calendar;

//粉丝
public class FanlistActivity extends BaseActivityWrapper {

	private TextView backButton;
	private PullToRefreshListView listView;

	//数据源
	private UserListAdapter userAdapter;
	private UserListManager userSource;
	/**
	 * False until a list arrives, then true while the last list is not finished. It is left
	 * unchanged when the manager holds no list.
	 */
	private boolean hasMore;
	
	private TextView emptyView;

	/**
	 * When flagDataChange is false nothing is reread, but the empty view is still attached and the
	 * spinner stopped.
	 */
	private void refreshList(boolean flagDataChange) {
		if (flagDataChange) {
			UserList response = userSource.getUserList();
			// A null list clears the adapter but keeps the previous hasMore.
			if (response == null) {
				userAdapter.setUsers(null);
			} else {
				userAdapter.setUsers(response.getUsers());
				hasMore = !response.isFinished();
			}
			userAdapter.notifyDataSetChanged();

			//没有向上翻页，关闭上拉刷新功能
			if (!hasMore) {
				// PULL_FROM_START leaves only pull-down refresh, so pulling up no longer triggers
				// paging.
				listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				listView.setMode(PullToRefreshBase.Mode.BOTH);
			}
		}

		//两种原因导致空缺显示
		// 1: 翻页没有数据；
		// 2: 当前用户没有粉丝
		if (listView.getRefreshableView().getEmptyView() == null) {
			// Attaching the empty view only here keeps its text from showing before the first load
			// completes.
			listView.getRefreshableView().setEmptyView(emptyView);
		}
		listView.onRefreshComplete();
	}

	private void updateRefreshLabel() {
		//设置下拉刷新时的label
		long lastUpdateTime = userSource.getLastUpdateTime();
		// Zero means no recorded update and shows the just-now label. Otherwise the label gives
		// the time since lastUpdateTime, measured against now.
		if (lastUpdateTime == 0L) {
			listView.getLoadingLayoutProxy().setPullLabel(getActivityContext().getString(R.string.refresh_just_now));
		} else {
			Calendar calendar = Calendar.getInstance();
			String label = DateUtils.formatRelativeTime(getActivityContext(), lastUpdateTime, calendar.getTimeInMillis());
			listView.getLoadingLayoutProxy().setPullLabel(label);
		}
	}
	
	@Override
	public ActivityResultListener getMessageCallback() {
		return new ActivityResultListener() {
			@Override
			public void onResult(int requestCode, Bundle data) {
				switch (requestCode) {
				//刷新列表
				case 204:
					// Missing data counts as no change, so only the spinner and empty view are
					// settled.
					boolean refresh = (data == null ? false : data.getBoolean(Constants.IntentExtras.flagDataChange));
					refreshList(refresh);
					break;

				case 201:
					// The null check covers the case where hasData found no user id and never
					// created the manager.
					if (userSource != null) {
						userSource.load(true, false);
					}
					break;
				}
			}
		};
	}

	@Override
	protected void applyStatusBarPadding() {
		setContentView(R.layout.activity_follow_list);

		//返回按钮
		backButton = (TextView) findViewById(R.id.btn_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		
		//粉丝为空时，显示的View
		emptyView = (TextView) findViewById(R.id.empty_view);
		
		//列表
		listView = (PullToRefreshListView) findViewById(R.id.list);
		//下拉刷新设置
		listView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
			@Override
			public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
				//下拉刷新时，实时变更label
				if (state == PullToRefreshBase.State.PULL_TO_REFRESH && direction == PullToRefreshBase.Mode.PULL_FROM_START) {
					updateRefreshLabel();
				}
			}
		});
		//向上、向下刷新设置
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				//调用管理器从最新的数据开始刷新
				userSource.refresh(refreshView);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				//如果存在向上翻页，则调用管理器加载，否则关闭loading过程并提示底部到了
				if (hasMore) {
					// passBack is the paging cursor from the last list, or an empty string when no
					// list is held.
					String passBack = (userSource.getUserList() == null) ? "" : userSource.getUserList().getPassBack();
					userSource.loadMore(refreshView, passBack);
				} else {
					Toast.makeText(FanlistActivity.this.getActivityContext(), R.string.hint_to_bottom, Toast.LENGTH_SHORT).show();
					refreshView.onRefreshComplete();
					// Pull-up is switched off until a later list reports more pages.
					listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
			}
		});
	}

	@Override
	protected boolean hasData() {
		boolean success = true;

		//读取获取粉丝列表的用户ID
		String userId = getIntent().getStringExtra(Constants.IntentExtras.extraUserId);
		// Without a user id nothing is loaded and false is returned.
		if (TextUtils.isEmpty(userId)) {
			//如果用户ID为空，认为数据不存在
			success = false;
		} else {
			//根据Id填入空数据显示的文案
			if (TextUtils.equals(userId, BindUserModel.getStoredUserId())) {
				emptyView.setText(getString(R.string.no_people_follow, getString(R.string.you)));
			} else {
				// Another user's profile uses "Ta" in the empty-list text instead of the "you"
				// wording.
				emptyView.setText(getString(R.string.no_people_follow, "Ta"));
			}

			//标题为 粉丝
			backButton.setText(R.string.fans);
			//填入数据
			userAdapter = new UserListAdapter(this);
			listView.setAdapter(userAdapter);
			userSource = new UserListManager(userId);
			// The list fills asynchronously; the adapter stays empty until refreshList runs.
			userSource.load(true, true);
		}
		return success;
	}
}
