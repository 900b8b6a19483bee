/*
 * Caches the follower list of one user from the GetFanList endpoint, parsed by UserListParser2,
 * and sends message 204 to FanlistActivity after every reply. load() and refresh() fetch the first
 * page and replace the cached users, while refreshWithReserveField() appends a following page, so
 * fans must already have been created by one of the first two. Only load() guards against overlap
 * through the loading flag, which every finish and cancel callback resets. Each Bundle states the
 * pull direction (true for replace, false for append) and whether the list changed, which is true
 * only for a non-null reply with code 1.
 */
package com.peltemex.travel.dynamic;

import android.os.Bundle;
import android.widget.ListView;

import com.peltemex.core.task.HttpCallbacks.CancelCallback;
import com.peltemex.core.task.HttpCallbacks.OnFinishedListener;
import com.peltemex.core.view.pullrefresh.library.PullToRefreshBase;
import com.peltemex.travel.MainApplication;
import com.peltemex.travel.activity.FanlistActivity;
import com.peltemex.travel.constants.Constants;
import com.peltemex.travel.model.UserList;
import com.peltemex.travel.parser.UserListParser2;
import com.peltemex.travel.utils.DialogUtils;
import com.peltemex.travel.utils.async.TravelHttpTask;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class FanListManager {

	/**
	 * Null until the first non-null reply; later replies update this same object and its users
	 * list in place.
	 */
	private UserList fans;

	private String userId;

	private AtomicBoolean loading = new AtomicBoolean(false);

	/**
	 * Set when load() starts a request or right after refresh() calls execute(); 0 before either.
	 */
	private long lastRefreshTime = 0;

	public FanListManager(String userId) {
		this.userId = userId;
	}

	public UserList getFans() {
		return fans;
	}

	public long getLastRefreshTime() {
		return lastRefreshTime;
	}

	/**
	 * Pull-down refresh: always requests the first page without a dialog and ignores the loading
	 * flag, so it can run alongside a pending load().
	 */
	public void refresh(
			PullToRefreshBase<? extends ListView> refreshableView) {
		TravelHttpTask task = TravelHttpTask.createInstance(MainApplication
				.getCurrentActivity(), "GetFanList", new UserListParser2(),
				false);
		task.putParameter("userid", userId);
		task.setOnFinishedListener(new OnFinishedListener<UserList>() {

			@Override
			public void onFinished(UserList res) {
				boolean hasDataChange = true;
				if (res != null) {
					if (fans == null) {
						fans = new UserList();
						fans.setUsers(new ArrayList<>());
					}
					fans.setCode(res.getCode());
					// Any code other than 1 is stored but leaves finished, passBack and the users
					// untouched.
					if (res.getCode() == 1) {
						fans.setFinished(res.isFinished());
						fans.setPassBack(res.getPassBack());
						fans.getUsers().clear();
						if (res.getUsers() != null)
							fans.getUsers().addAll(res.getUsers());
						hasDataChange = true;
					} else
						hasDataChange = false;
				} else
					hasDataChange = false;

				Bundle data = new Bundle();
				data.putBoolean(Constants.IntentExtras.pullDirectionDown, true);
				data.putBoolean(Constants.IntentExtras.flagDataChange,
						hasDataChange);
				MainApplication.sendMessageTo(FanlistActivity.class.getName(),
						204, data);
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
	 * Pull-up paging: reserveField is sent as reservefield, usually the passBack of the previous
	 * reply, and new users are appended after the existing ones. fans is used without a null
	 * check, so a first page must have arrived before this is called.
	 */
	public void refreshWithReserveField(
			PullToRefreshBase<? extends ListView> refreshableView,
			String reserveField) {
		TravelHttpTask task = TravelHttpTask.createInstance(MainApplication
				.getCurrentActivity(), "GetFanList", new UserListParser2(),
				false);
		task.putParameter("userid", userId);
		task.putParameter("reservefield", reserveField);
		task.setOnFinishedListener(new OnFinishedListener<UserList>() {

			@Override
			public void onFinished(UserList res) {
				boolean hasDataChange = true;
				if (res != null) {
					fans.setCode(res.getCode());
					if (res.getCode() == 1) {
						fans.setFinished(res.isFinished());
						fans.setPassBack(res.getPassBack());
						if (res.getUsers() != null)
							fans.getUsers().addAll(res.getUsers());
						hasDataChange = true;
					} else
						hasDataChange = false;
				} else
					hasDataChange = false;

				Bundle data = new Bundle();
				// False tells FanlistActivity that the rows were appended at the bottom.
				data.putBoolean(Constants.IntentExtras.pullDirectionDown, false);
				data.putBoolean(Constants.IntentExtras.flagDataChange,
						hasDataChange);
				MainApplication.sendMessageTo(FanlistActivity.class.getName(),
						204, data);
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
	 * Loads the first page only when required is true or nothing is cached (null or empty list);
	 * with 20 cached users, load(false, true) returns without a request.
	 */
	public void load(boolean required, boolean showDlg) {
		if (required || fans == null || fans.getUsers() == null
				|| fans.getUsers().isEmpty()) {
			// A second load() while one is pending returns here; the flag is cleared again in
			// onFinished or onCancel.
			if (!loading.compareAndSet(false, true))
				return;

			lastRefreshTime = System.currentTimeMillis();
			TravelHttpTask task = TravelHttpTask.createInstance(MainApplication
					.getCurrentActivity(), "GetFanList", new UserListParser2(),
					showDlg);
			task.putParameter("userid", userId);
			task.setOnFinishedListener(new OnFinishedListener<UserList>() {

				@Override
				public void onFinished(UserList res) {
					// With showDlg, DialogUtils receives the raw reply, including null, before it
					// is merged.
					if (showDlg)
						DialogUtils.handleResponse(MainApplication
								.getCurrentActivity(), res);

					boolean hasDataChange = true;
					if (res != null) {
						if (fans == null) {
							fans = new UserList();
							fans.setUsers(new ArrayList<>());
						}
						fans.setCode(res.getCode());
						if (res.getCode() == 1) {
							fans.setFinished(res.isFinished());
							fans.setPassBack(res.getPassBack());
							// Clearing first means a successful reply with no users leaves an
							// empty list rather than the old rows.
							fans.getUsers().clear();
							if (res.getUsers() != null)
								fans.getUsers().addAll(res.getUsers());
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
					MainApplication
							.sendMessageTo(FanlistActivity.class.getName(),
									204, data);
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
