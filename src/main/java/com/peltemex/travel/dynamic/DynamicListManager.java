/*
 * Keeps one in-memory page of dynamics fetched from the DynamicHomePage endpoint, either for the
 * general feed (no userId) or for one user's feed, and sends message 353 to the matching screen
 * through MainApplication.sendMessageTo when each reply arrives. load() and refresh() replace the
 * cached list, while refreshWithReserveField() appends a following page, so it needs model to have
 * been created by one of them first. Only load() checks and sets the shared loading flag, and
 * every finish and cancel callback clears it. Each message Bundle carries the pull direction (true
 * for replace, false for append) and whether the model changed.
 */
package com.peltemex.travel.dynamic;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import com.peltemex.core.task.HttpCallbacks.CancelCallback;
import com.peltemex.core.task.HttpCallbacks.OnFinishedListener;
import com.peltemex.core.view.pullrefresh.library.PullToRefreshBase;
import com.peltemex.travel.MainApplication;
import com.peltemex.travel.R;
import com.peltemex.travel.activity.DynamicListActivity;
import com.peltemex.travel.discovery.activity.UserDynamicActivity;
import com.peltemex.travel.constants.Constants;
import com.peltemex.travel.fragment.UserFragment;
import com.peltemex.travel.model.DynamicListModel;
import com.peltemex.travel.utils.DialogUtils;
import com.peltemex.travel.utils.async.TravelHttpTask;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class DynamicListManager {

	/**
	 * Null until the first non-null reply to load() or refresh(); later replies update this same
	 * object and its dynamics list in place, and getModel() returns this reference.
	 */
	private DynamicListModel model;

	/**
	 * True while a request started by load() is pending; compareAndSet in load() makes an
	 * overlapping call return at once.
	 */
	private AtomicBoolean loading = new AtomicBoolean(false);

	/**
	 * Wall-clock millis of the last load() start or refresh() call, not of a completed reply; 0
	 * before either.
	 */
	private long lastRefreshTime = 0;

	/**
	 * Null or empty selects the general feed and DynamicListActivity; otherwise requests carry
	 * userid and messages go to UserDynamicActivity.
	 */
	private String userId;

	public DynamicListManager() {
		this(null);
	}

	public DynamicListManager(String userId) {
		this.userId = userId;
	}

	public DynamicListModel getModel() {
		return model;
	}

	public long getLastRefreshTime() {
		return lastRefreshTime;
	}

	/**
	 * Fetches the next page by sending reservefield and appends the results after the cached
	 * dynamics without clearing them; model is dereferenced without being created, so a first page
	 * must already have arrived.
	 */
	public void refreshWithReserveField(
			PullToRefreshBase<? extends ListView> refreshableView,
			String reserveField) {
		TravelHttpTask task = TravelHttpTask.createInstance(MainApplication
				.getCurrentActivity(), "DynamicHomePage", false);
		if (!TextUtils.isEmpty(userId))
			task.putParameter("userid", userId);
		task.putParameter("reservefield", reserveField);
		task
				.setOnFinishedListener(new OnFinishedListener<DynamicListModel>() {

					@Override
					public void onFinished(DynamicListModel res) {
						boolean hasDataChange = true;
						if (res != null) {
							model.setCode(res.getCode());
							// Only code 1 counts as success; any other code is still stored, but
							// the list is left as it was and no data change is reported.
							if (res.getCode() == 1) {
								model.finish = res.finish;
								model.reserve = res.reserve;
								if (res.dynamics != null)
									model.dynamics.addAll(res.dynamics);
								hasDataChange = true;
							} else
								hasDataChange = false;
						} else
							hasDataChange = false;

						Bundle data = new Bundle();
						// False marks this reply as an append at the end of the list.
						data.putBoolean(
								Constants.IntentExtras.pullDirectionDown, false);
						data.putBoolean(Constants.IntentExtras.flagDataChange,
								hasDataChange);
						MainApplication
								.sendMessageTo(
										TextUtils.isEmpty(userId) ? DynamicListActivity.class
												.getName()
												: UserDynamicActivity.class
														.getName(),
										353,
										data);

						loading.set(false);
					}
				});
		task.setOnCancleListener(new CancelCallback() {

			@Override
			public void onCancel() {
				loading.set(false);
			}
		});
		task.execute(DynamicListModel.class);
	}

	/**
	 * Loads the first page when required is true or nothing is cached; with 5 cached items
	 * load(false, false) does nothing, while load(true, false) replaces them. showDlg shows the
	 * task's wait dialog and also passes the reply to DialogUtils.
	 */
	public void load(boolean required, boolean showDlg) {
		if (required || model == null || model.dynamics == null
				|| model.dynamics.isEmpty()) {
			// Returns if another load() is pending; refresh() and refreshWithReserveField() do not
			// take this flag.
			if (!loading.compareAndSet(false, true))
				return;

			lastRefreshTime = System.currentTimeMillis();

			TravelHttpTask task = TravelHttpTask.createInstance(MainApplication
					.getCurrentActivity(), "DynamicHomePage", showDlg);
			if (!TextUtils.isEmpty(userId))
				task.putParameter("userid", userId);
			task.setWaitDesc(R.string.loading_dynamic);
			task
					.setOnFinishedListener(new OnFinishedListener<DynamicListModel>() {

						@Override
						public void onFinished(DynamicListModel res) {
							if (showDlg)
								DialogUtils.handleResponse(MainApplication
										.getCurrentActivity(), res);

							boolean hasDataChange = true;
							if (res != null) {
								// Created lazily, so model stays null until the server answers
								// with a non-null reply.
								if (model == null) {
									model = new DynamicListModel();
									model.dynamics = new ArrayList<>();
								}
								model.setCode(res.getCode());
								if (res.getCode() == 1) {
									model.finish = res.finish;
									model.reserve = res.reserve;
									// Replace rather than append: the first page supersedes
									// everything cached.
									model.dynamics.clear();
									if (res.dynamics != null)
										model.dynamics.addAll(res.dynamics);
									hasDataChange = true;
								} else
									hasDataChange = false;
							} else
								hasDataChange = false;

							Bundle data = new Bundle();
							data.putBoolean(
									Constants.IntentExtras.pullDirectionDown,
									true);
							data.putBoolean(
									Constants.IntentExtras.flagDataChange,
									hasDataChange);
							MainApplication
									.sendMessageTo(
											TextUtils.isEmpty(userId) ? DynamicListActivity.class
													.getName()
													: UserDynamicActivity.class
															.getName(),
											353,
											data);

							// UserFragment receives message 356 only after a successful replace.
							if (hasDataChange)
								MainApplication.sendMessageTo(UserFragment.class
										.getName(),
										356, null);

							loading.set(false);
						}
					});
			task.setOnCancleListener(new CancelCallback() {

				@Override
				public void onCancel() {
					loading.set(false);
				}
			});
			task.execute(DynamicListModel.class);
		}
	}

	/**
	 * Empties the cached list at once, then forces a first-page load without a dialog; if a load
	 * is already pending, the list stays empty until that one finishes.
	 */
	public void reset() {
		if (model != null && model.dynamics != null)
			model.dynamics.clear();
		load(true, false);
	}

	/**
	 * Behaves like load(true, false) but neither checks nor sets the loading flag, so it can
	 * overlap a pending load; on success it also sets the third tab index to 0 before notifying
	 * UserFragment.
	 */
	public void refresh() {
		TravelHttpTask task = TravelHttpTask.createInstance(MainApplication
				.getCurrentActivity(), "DynamicHomePage", false);
		if (!TextUtils.isEmpty(userId))
			task.putParameter("userid", userId);
		task
				.setOnFinishedListener(new OnFinishedListener<DynamicListModel>() {

					@Override
					public void onFinished(DynamicListModel res) {
						boolean hasDataChange = true;
						if (res != null) {
							if (model == null) {
								model = new DynamicListModel();
								model.dynamics = new ArrayList<>();
							}
							model.setCode(res.getCode());
							if (res.getCode() == 1) {
								model.finish = res.finish;
								model.reserve = res.reserve;
								model.dynamics.clear();
								if (res.dynamics != null)
									model.dynamics.addAll(res.dynamics);
								hasDataChange = true;
							} else
								hasDataChange = false;
						} else
							hasDataChange = false;

						Bundle data = new Bundle();
						data.putBoolean(
								Constants.IntentExtras.pullDirectionDown, true);
						data.putBoolean(Constants.IntentExtras.flagDataChange,
								hasDataChange);
						MainApplication
								.sendMessageTo(
										TextUtils.isEmpty(userId) ? DynamicListActivity.class
												.getName()
												: UserDynamicActivity.class
														.getName(),
										353,
										data);

						if (hasDataChange) {
							MainApplication.setThirdTabIndex(0);
							MainApplication.sendMessageTo(UserFragment.class
									.getName(),
									356, null);
						}
						loading.set(false);
					}
				});
		task.setOnCancleListener(new CancelCallback() {

			@Override
			public void onCancel() {
				loading.set(false);
			}
		});
		task.execute(DynamicListModel.class);
		// Stamped after execute() is called, whereas load() stamps before building its task.
		lastRefreshTime = System.currentTimeMillis();
	}
}
