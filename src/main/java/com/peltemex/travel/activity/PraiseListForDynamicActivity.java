/*
 * Shows a pull-to-refresh list of praise entries whose data lives in the shared PraiseListManager
 * rather than in this activity. bindData asks the manager to load, and the list is redrawn only
 * when message 359 arrives, carrying a flag that says whether the data changed. Pulling down
 * refreshes, pulling up loads more with the list's reserve token, and tapping a row fetches that
 * entry's dynamic and then opens its detail screen.
 */
package com.peltemex.travel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.peltemex.core.task.HttpCallbacks;
import com.peltemex.core.view.pullrefresh.library.PullToRefreshBase;
import com.peltemex.core.view.pullrefresh.library.PullToRefreshBase.Mode;
import com.peltemex.core.view.pullrefresh.library.PullToRefreshBase.State;
import com.peltemex.core.view.pullrefresh.library.PullToRefreshListView;
import com.peltemex.travel.MainApplication;
import com.peltemex.travel.R;
import com.peltemex.travel.adapter.PraiseUserAdapter;
import com.peltemex.travel.callback.BundleCallback;
import com.peltemex.travel.constants.Constants;
import com.peltemex.travel.dynamic.PraiseListManager;
import com.peltemex.travel.model.DynamicModel;
import com.peltemex.travel.model.PraiseUserForDynamic;
import com.peltemex.travel.model.PraiseUserListModel;
import com.peltemex.travel.utils.DateUtils;
import com.peltemex.travel.utils.DialogUtils;
import com.peltemex.travel.utils.TravelNavigator;
import com.peltemex.travel.discovery.activity.DynamicDetailActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.Calendar;

public class PraiseListForDynamicActivity extends BaseActivityWrapper {
	private PullToRefreshListView listView;
	private View emptyView;
	private PraiseUserAdapter praiseAdapter;
	private PraiseListManager praiseManager;
	/**
	 * Decides whether a pull-up requests another page; it starts as true in bindData and is
	 * recomputed on each update that loads data.
	 */
	private boolean hasMore;

	/**
	 * With load false the method only ends the refresh and attaches the empty view; with true it
	 * also rereads the manager's list and sets the pull mode.
	 */
	private void updateList(boolean load) {

		if (load) {
			PraiseUserListModel model = praiseManager.getPraiseList();
			if (model == null) {
				praiseAdapter.setData(null);
			} else {
				praiseAdapter.setData(model.getPraiseUsers());
			}
			praiseAdapter.notifyDataSetChanged();
			// A missing model counts as nothing more to load, which limits the list to pull-down.
			hasMore = model != null && !model.isFinished();

			if (!hasMore) {
				listView.setMode(Mode.PULL_FROM_START);
			} else {
				listView.setMode(Mode.BOTH);
			}
		}
		// The empty view is attached on the first update, so it does not appear before any
		// response has arrived.
		if (listView.getRefreshableView().getEmptyView() == null) {
			listView.setEmptyView(emptyView);
		}
		listView.onRefreshComplete();
	}

	private void initToolbar() {
		long lastRefreshTime = praiseManager.getLastRefreshTime();
		// A time of 0 means no refresh yet and shows the just-now label; otherwise the label is
		// formatted from the last refresh time and the current time.
		if (lastRefreshTime == 0) {
			listView.getLoadingLayoutProxy().setPullLabel(getActivityContext().getString(R.string.refresh_just_now));
		} else {
			String label = DateUtils.formatRefreshTime(getActivityContext(), lastRefreshTime, Calendar.getInstance().getTimeInMillis());

			listView.getLoadingLayoutProxy().setPullLabel(label);
		}
	}

	@Override
	protected void initContentView() {
		setContentView(R.layout.activity_praiselist_for_dynamic);

		listView = (PullToRefreshListView) findViewById(R.id.ptrlv_dynamic_praise);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PraiseUserForDynamic pud = (PraiseUserForDynamic) parent.getItemAtPosition(position);
				TravelNavigator.getDynamicDetail(pud.getDynamic().dynamicId, new HttpCallbacks.OnFinishedListener<DynamicModel>() {

					@Override
					public void onFinished(DynamicModel obj) {
						// The detail screen is started from whichever activity is current when the
						// response arrives, not from this one.
						Context context = MainApplication.getCurrentActivity();
						if (DialogUtils.handleResponse(context, obj)) {
							Intent intent = new Intent(context, DynamicDetailActivity.class);
							intent.putExtra("extra_dynamic_detail", obj);
							context.startActivity(intent);
						}
					}

				}, true, true);
			}
		});
		listView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {

			@Override
			public void onPullEvent(PullToRefreshBase<ListView> refreshView, State state, Mode direction) {
				// The label is refreshed only when a pull-down from the top begins, so it shows
				// the time of the last refresh just before the user releases.
				if (state == PullToRefreshBase.State.PULL_TO_REFRESH && direction == Mode.PULL_FROM_START) {
					initToolbar();
				}

			}
		});
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				praiseManager.refresh(refreshView);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (hasMore) {
					// The reserve token of the list held now marks where the next page starts; an
					// empty string is sent when the manager has no list.
					String reserve = praiseManager.getPraiseList() != null ? praiseManager.getPraiseList().getReserve() : "";
					praiseManager.loadMore(refreshView, reserve);
				} else {
					// With nothing more to load, the spinner is stopped and pull-up is removed, so
					// the user gets the hint once rather than repeatedly.
					Toast.makeText(getActivityContext(), R.string.hint_to_bottom, Toast.LENGTH_SHORT)
							.show();
					refreshView.onRefreshComplete();
					listView.setMode(Mode.PULL_FROM_START);
				}
			}
		});
		listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));

	}

	@Override
	protected boolean bindData() {
		praiseAdapter = new PraiseUserAdapter(getActivityContext());
		listView.setAdapter(praiseAdapter);
		// Pull-up is enabled only after the first update reports more data.
		listView.setMode(Mode.PULL_FROM_START);
		hasMore = true;
		praiseManager = PraiseListManager.getInstance();
		praiseManager.load(true, true);
		return true;
	}

	@Override
	public BundleCallback createMessageListener() {
		return new BundleCallback() {

			@Override
			public void onBundleResult(int what, Bundle bundle) {
				switch (what) {
					case 359:
						// A missing bundle counts as no change, so the update only ends the
						// refresh.
						boolean dataChanged = bundle != null ? bundle.getBoolean(Constants.IntentExtras.flagDataChange) : false;
						updateList(dataChanged);
						break;
					default:
						break;
				}
			}
		};
	}

}
