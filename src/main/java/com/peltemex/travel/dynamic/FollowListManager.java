/*
 * Caches the list of users one user follows, fetched from GetFollowList and parsed by
 * UserListParser2, and sends message 205 to FollowListActivity whenever a reply arrives. refresh()
 * and load() fetch the first page and overwrite the cached users, and refreshWithReserveField()
 * adds the next page at the end, relying on follows already existing. The loading flag is taken
 * only by load(), yet it is released by all six finish and cancel callbacks. The Bundle sent
 * reports the pull direction (true for a replace, false for an append) and whether anything
 * changed, which happens only for a non-null reply with code 1.
 */
package com.peltemex.travel.dynamic;

import android.os.Bundle;
import android.widget.ListView;

import com.peltemex.core.task.HttpCallbacks.CancelCallback;
import com.peltemex.core.task.HttpCallbacks.OnFinishedListener;
import com.peltemex.core.view.pullrefresh.library.PullToRefreshBase;
import com.peltemex.travel.MainApplication;
import com.peltemex.travel.activity.FollowListActivity;
import com.peltemex.travel.constants.Constants;
import com.peltemex.travel.model.UserList;
import com.peltemex.travel.parser.UserListParser2;
import com.peltemex.travel.utils.DialogUtils;
import com.peltemex.travel.utils.async.TravelHttpTask;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class FollowListManager {

	/**
	 * Stays null until a first non-null reply; afterwards the same object and its users list are
	 * mutated in place.
	 */
	private UserList follows;

	private String userId;
	
	/**
	 * Set only by load() through compareAndSet, so two overlapping load() calls cannot both send a
	 * request.
	 */
	private AtomicBoolean loading = new AtomicBoolean(false);

	/**
	 * Millis when load() began a request or when refresh() called execute(); 0 if neither has run.
	 */
	private long lastRefreshTime = 0;

	public FollowListManager(String userId) {
		this.userId = userId;
	}

	public UserList getFollows() {
		return follows;
	}
	
	public long getLastRefreshTime() {
		return lastRefreshTime;
	}

	/**
	 * Fetches the first page with no dialog and without touching the guard in load(), so both may
	 * be in flight together.
	 */
	public void refresh(
			PullToRefreshBase<? extends ListView> refreshableView) {
		TravelHttpTask task = TravelHttpTask.createInstance(MainApplication
				.getCurrentActivity(), "GetFollowList", new UserListParser2(),
				false);
		task.putParameter("userid", userId);
		task.setOnFinishedListener(new OnFinishedListener<UserList>() {

			@Override
			public void onFinished(UserList res) {
				boolean hasDataChange = true;
				if (res != null) {
					if (follows == null) {
						follows = new UserList();
						follows.setUsers(new ArrayList<>());
					}
					follows.setCode(res.getCode());
					// A reply with any code other than 1 updates only the stored code; finished,
					// passBack and users keep their old values.
					if (res.getCode() == 1) {
						follows.setFinished(res.isFinished());
						follows.setPassBack(res.getPassBack());
						follows.getUsers().clear();
						if (res.getUsers() != null)
							follows.getUsers().addAll(res.getUsers());
						hasDataChange = true;
					} else
						hasDataChange = false;
				} else
					hasDataChange = false;

				Bundle data = new Bundle();
				data.putBoolean(Constants.IntentExtras.pullDirectionDown, true);
				data.putBoolean(Constants.IntentExtras.flagDataChange,
						hasDataChange);
				MainApplication.sendMessageTo(FollowListActivity.class.getName(),
						205, data);
				loading.set(false);
			}
		});
		task.setOnCancleListener(new CancelCallback() {

			@Override
			public void onCancel() {
				loading.set(false);
			}
		});
		task.execute();
		lastRefreshTime = System.currentTimeMillis();
	}

	/**
	 * Sends reservefield, typically the passBack from the last reply, and appends the returned
	 * users to the existing list. follows must already be non-null here, since it is not created
	 * in this callback.
	 */
	public void refreshWithReserveField(
			PullToRefreshBase<? extends ListView> refreshableView,
			String reserveField) {
		TravelHttpTask task = TravelHttpTask.createInstance(MainApplication
				.getCurrentActivity(), "GetFollowList", new UserListParser2(),
				false);
		task.putParameter("userid", userId);
		task.putParameter("reservefield", reserveField);
		task.setOnFinishedListener(new OnFinishedListener<UserList>() {

			@Override
			public void onFinished(UserList res) {
				boolean hasDataChange = true;
				if (res != null) {
					follows.setCode(res.getCode());
					if (res.getCode() == 1) {
						follows.setFinished(res.isFinished());
						follows.setPassBack(res.getPassBack());
						if (res.getUsers() != null)
							follows.getUsers().addAll(res.getUsers());
						hasDataChange = true;
					} else
						hasDataChange = false;
				} else
					hasDataChange = false;

				Bundle data = new Bundle();
				// False signals that the new rows went to the end of the list.
				data.putBoolean(Constants.IntentExtras.pullDirectionDown, false);
				data.putBoolean(Constants.IntentExtras.flagDataChange,
						hasDataChange);
				MainApplication.sendMessageTo(FollowListActivity.class.getName(),
						205, data);
				loading.set(false);
			}
		});
		task.setOnCancleListener(new CancelCallback() {

			@Override
			public void onCancel() {
				loading.set(false);
			}
		});
		task.execute();
	}

	/**
	 * Runs only if required is true or the cache is null or empty; for example load(false, false)
	 * with 8 cached follows sends nothing.
	 */
	public void load(boolean required, boolean showDlg) {
		if (required || follows == null || follows.getUsers() == null
				|| follows.getUsers().isEmpty()) {
			// Returns at once if another load() is still pending; the flag resets in onFinished or
			// onCancel.
			if (!loading.compareAndSet(false, true))
				return;

			lastRefreshTime = System.currentTimeMillis();
			TravelHttpTask task = TravelHttpTask.createInstance(MainApplication
					.getCurrentActivity(), "GetFollowList",
					new UserListParser2(), showDlg);
			task.putParameter("userid", userId);
			task.setOnFinishedListener(new OnFinishedListener<UserList>() {

				@Override
				public void onFinished(UserList res) {
					// The raw reply, null included, goes to DialogUtils before being merged when
					// showDlg is set.
					if (showDlg)
						DialogUtils.handleResponse(MainApplication
								.getCurrentActivity(), res);

					boolean hasDataChange = true;
					if (res != null) {
						if (follows == null) {
							follows = new UserList();
							follows.setUsers(new ArrayList<>());
						}
						follows.setCode(res.getCode());
						if (res.getCode() == 1) {
							follows.setFinished(res.isFinished());
							follows.setPassBack(res.getPassBack());
							// Cleared before adding so a successful reply with no users leaves an
							// empty list.
							follows.getUsers().clear();
							if (res.getUsers() != null)
								follows.getUsers().addAll(res.getUsers());
							hasDataChange = true;
						} else
							hasDataChange = false;
					} else
						hasDataChange = false;

					Bundle data = new Bundle();
					data.putBoolean(Constants.IntentExtras.pullDirectionDown,
							true);
					data.putBoolean(Constants.IntentExtras.flagDataChange,
							hasDataChange);
					MainApplication.sendMessageTo(
							FollowListActivity.class.getName(),
							205, data);
					loading.set(false);
				}
			});
			task.setOnCancleListener(new CancelCallback() {

				@Override
				public void onCancel() {
					loading.set(false);
				}
			});
			task.execute();
		}
	}
}
