/*
 * Shows a pull-to-refresh list of review replies whose data lives in the shared ReviewListManager
 * singleton. initView wires the list listeners, and initData then creates the adapter, starts in
 * pull-from-start mode and asks the manager to load; initData uses pullRefreshList, so it relies
 * on initView having run first. Results are applied when a bundle result with code 360 arrives,
 * which calls onLoadFinished to refill the adapter, end the refresh indicator and choose the pull
 * mode from the model's finished flag. Pulling down refreshes through the manager, and pulling up
 * asks for more using the current model's reserve value.
 */
package com.peltemex.travel.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.peltemex.core.view.pullrefresh.library.PullToRefreshBase;
import com.peltemex.core.view.pullrefresh.library.PullToRefreshBase.Mode;
import com.peltemex.core.view.pullrefresh.library.PullToRefreshBase.OnPullEventListener;
import com.peltemex.core.view.pullrefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.peltemex.core.view.pullrefresh.library.PullToRefreshBase.State;
import com.peltemex.core.view.pullrefresh.library.PullToRefreshListView;
import com.peltemex.travel.R;
import com.peltemex.travel.adapter.ReviewReplyAdapter;
import com.peltemex.travel.callback.BundleCallback;
import com.peltemex.travel.constants.Constants;
import com.peltemex.travel.dynamic.ReviewListManager;
import com.peltemex.travel.model.ReviewAndReplyListModel;
import com.peltemex.travel.model.ReviewinfoModel;
import com.peltemex.travel.utils.DateUtils;
import com.peltemex.travel.utils.HLInnerLinkManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.Calendar;

public class ReviewReplyListForDynamicActivity extends BaseActivityWrapper {

	private PullToRefreshListView pullRefreshList;
	private View emptyView;

	/**
	 * Stays true until a loaded model reports finished; it decides whether a pull-up asks for
	 * another page or shows the end-of-list hint.
	 */
	private boolean hasMore;
	private ReviewReplyAdapter adapter;
	private ReviewListManager dataRepository;

	/**
	 * With dataChange false the adapter is left untouched, and only the empty view and the end of
	 * the refresh indicator are handled.
	 */
	private void onLoadFinished(boolean dataChange) {

		if (dataChange) {
			/**
			 * 填充评论回复列表数据
			 */
			ReviewAndReplyListModel dataModel = dataRepository.getReviewList();
			// A null model clears the list but keeps hasMore as it was, so the pull mode below
			// follows the previous value.
			if (dataModel == null) {
				adapter.setData(null);
			} else {
				adapter.setData(dataModel.reviewReplyList);
				hasMore = !(dataModel == null ? false : dataModel.finished);
			}
			adapter.notifyDataSetChanged();

			// For example, finished true gives hasMore false and PULL_FROM_START only, which
			// removes pull-up; finished false gives BOTH.
			if (!hasMore) {
				pullRefreshList.setMode(Mode.PULL_FROM_START);
			} else {
				pullRefreshList.setMode(Mode.BOTH);
			}
		}
		// The empty view is attached only after the first result, so the placeholder is not shown
		// while the initial load is still running.
		if (pullRefreshList.getRefreshableView().getEmptyView() == null) {
			pullRefreshList.setEmptyView(emptyView);
		}

		// Ends the indicator for either pull direction, including when nothing changed.
		pullRefreshList.onRefreshComplete();
	}

	private void initToolbar() {
		/**
		 * 显示最后一次刷新时间
		 */
		long refreshTime = dataRepository.getLastRefreshTime();
		// A value of 0 is treated as never refreshed, so the label reads as just now; otherwise
		// the label shows the gap between the last refresh and the current time.
		if (refreshTime == 0) {
			pullRefreshList.getLoadingLayoutProxy().setPullLabel(
					getContext().getString(R.string.refresh_just_now));
		} else {
			long curTime = Calendar.getInstance().getTimeInMillis();
			String timeInFo = DateUtils.formatRefreshTime(getContext(), refreshTime, curTime);
			pullRefreshList.getLoadingLayoutProxy().setPullLabel(timeInFo);

		}

	}

	@Override
	protected void initView() {

		setContentView(R.layout.activity_review_reply_list_for_dynamic);

		pullRefreshList = (PullToRefreshListView) findViewById(R.id.ptrlv_dynamic_review_reply);

		pullRefreshList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// The cast relies on every adapter item being a ReviewinfoModel; the tap hands
				// that item's link to the inner link manager.
				ReviewinfoModel link = (ReviewinfoModel) parent.getItemAtPosition(position);
				HLInnerLinkManager.getInstance().handleLink(link.getLink());
			}
		});

		pullRefreshList
				.setOnPullEventListener(new OnPullEventListener<ListView>() {

					@Override
					public void onPullEvent(
							PullToRefreshBase<ListView> refreshView,
							State state, Mode direction) {
						// The label is rebuilt each time a pull from the top enters the
						// pull-to-refresh state, so the elapsed time is current whenever the
						// header appears.
						if (state == State.PULL_TO_REFRESH) {
							if (direction == Mode.PULL_FROM_START) {
								initToolbar();
							}
						}

					}
				});
		pullRefreshList
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						dataRepository.refresh(refreshView);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						if (hasMore) {
							// The current model's reserve value is passed as the paging token, or
							// an empty string when no model has loaded yet.
							String reseve = (dataRepository
									.getReviewList() == null) ? ""
									: dataRepository.getReviewList().reserve;
							dataRepository.loadMore(refreshView, reseve);
						} else {
							// Shows the bottom hint, ends the pull and drops pull-up mode, so the
							// user cannot pull up again until a refresh reports more data.
							Toast.makeText(getContext(),
									R.string.hint_to_bottom, Toast.LENGTH_SHORT)
									.show();
							refreshView.onRefreshComplete();
							pullRefreshList.setMode(Mode.PULL_FROM_START);
						}

					}
				});
		// Pauses image loading while the list scrolls and flings.
		pullRefreshList.setOnScrollListener(new PauseOnScrollListener(
				ImageLoader.getInstance(), true, true));
	}

	@Override
	protected boolean initData() {
		adapter = new ReviewReplyAdapter(getContext());
		pullRefreshList.setAdapter(adapter);
		pullRefreshList.setMode(Mode.PULL_FROM_START);
		hasMore = true;

		dataRepository = ReviewListManager.getInstance();
		dataRepository.load(true, true);
		return true;
	}


	@Override
	public BundleCallback getBundleCallback() {
		return new BundleCallback() {

			@Override
			public void onBundleResult(int resultCode, Bundle data) {
				// Only code 360 is handled; a missing bundle counts as no change, so
				// onLoadFinished still ends the refresh.
				switch (resultCode) {
				case 360:
					boolean dataChange = false;
					if (data != null) {
						dataChange = data
								.getBoolean(Constants.IntentExtras.flagDataChange);
					}
					onLoadFinished(dataChange);
					break;

				}
			}
		};
	}
}
