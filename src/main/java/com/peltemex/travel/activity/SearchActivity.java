/*
 * Search screen with a keyword box, a grid of suggestions built from the ProductGroupModel passed
 * in the intent, and a pull-to-refresh result list that replaces the grid once results arrive.
 * onCreate builds the views and then reads the intent; when homeTabData is missing, it shows an
 * alert and finishes. A search records the keyword in the history, which is saved per stored user
 * id as one semicolon-joined string of at most 15 entries, and then calls requestSearch. The
 * callback of requestSearch merges the response into resultModel through showResult and sets the
 * pull mode from isFinish. isRefresh is set when a request starts and read when its response
 * arrives, and it decides whether the list is redrawn whole or only appended to.
 */
package com.peltemex.travel.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltemex.core.task.HttpCallbacks.OnFinishedListener;
import com.peltemex.core.utils.AnalyticsHelper;
import com.peltemex.core.utils.ConvertUtils;
import com.peltemex.core.utils.SPHelper;
import com.peltemex.core.view.pullrefresh.library.PullToRefreshBase;
import com.peltemex.core.view.pullrefresh.library.PullToRefreshBase.Mode;
import com.peltemex.core.view.pullrefresh.library.PullToRefreshBase.OnPullEventListener;
import com.peltemex.core.view.pullrefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.peltemex.core.view.pullrefresh.library.PullToRefreshBase.State;
import com.peltemex.core.view.pullrefresh.library.PullToRefreshRecyclerView;
import com.peltemex.travel.MainApplication;
import com.peltemex.travel.R;
import com.peltemex.travel.adapter.SearchResultAdapter;
import com.peltemex.travel.adapter.SearchResultAdapter2;
import com.peltemex.travel.callback.BundleCallback;
import com.peltemex.travel.model.BindUserModel;
import com.peltemex.travel.model.ProductGroupModel;
import com.peltemex.travel.model.SearchModel;
import com.peltemex.travel.model.SearchResultModel;
import com.peltemex.travel.utils.DateUtils;
import com.peltemex.travel.utils.DialogUtils;
import com.peltemex.travel.utils.TravelActions;
import com.peltemex.travel.utils.async.TravelHttpTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SearchActivity extends BaseActivity implements View.OnClickListener {

	private ImageView clearButton;
	private EditText searchInput;
	private RecyclerView suggestionList;

	/**
	 * Last keyword searched; pull-down and pull-up both reuse it.
	 */
	private String keyword;
	private SearchModel searchModel;
	/**
	 * Built from the first response, after which later responses are merged into this same object,
	 * which is the one the result adapter was created with.
	 */
	private SearchResultModel resultModel;
	private String cityId;
	private SearchResultAdapter resultAdapter;
	private PullToRefreshRecyclerView resultRefreshView;
	private RecyclerView resultList;
	private boolean isRefresh;
	private ProductGroupModel homeTabData;
	private SearchResultAdapter2 suggestAdapter;
	/**
	 * Stays 0 until the first accepted response, and updateRefreshLabel treats 0 as just now.
	 */
	private long lastRefreshTime;

	/**
	 * The first response becomes the model itself and is initialised once. Later responses copy
	 * the description, finish flag, reserve field and recommendations into the existing model and
	 * merge the result list into it.
	 */
	private void showResult(SearchResultModel searchResultModel) {
		// Switches from the suggestion grid to the result list, for example on the first result
		// after the input was cleared.
		if (resultRefreshView.getVisibility() == View.GONE) {
			resultRefreshView.setVisibility(View.VISIBLE);
			resultList.setVisibility(View.VISIBLE);
			suggestionList.setVisibility(View.GONE);
		}
		int[] indexes = null;
		if (resultModel == null) {
			resultModel = searchResultModel;
			resultModel.init();
		} else {
			resultModel.setDesc(searchResultModel.getDesc());
			resultModel.setIsFinish(searchResultModel.getIsFinish());
			resultModel.setReservefield(searchResultModel.getReservefield());
			resultModel.setRecommendedList(searchResultModel
					.getRecommendedList());
			// On append, the returned pair is passed to notifyItemRangeInserted (start, count).
			// A null pair means no partial update is made.
			indexes = resultModel.setSearchResultList(
					searchResultModel.getSearchResultList(), isRefresh);

		}
		// On the first result the adapter is created over the whole model, so no change
		// notification is needed.
		if (resultAdapter == null) {
			resultAdapter = new SearchResultAdapter(resultModel, this);
			resultList.setAdapter(resultAdapter);
		} else {
			// A refresh redraws everything. An append notifies only the inserted range, for
			// example 10 new rows after 20 existing ones give notifyItemRangeInserted(20, 10).
			if (isRefresh) {
				resultAdapter.notifyDataSetChanged();
			} else {
				if (indexes != null) {
					resultAdapter.notifyItemRangeInserted(indexes[0], indexes[1]);
				}
			}
		}


	}

	/**
	 * An empty keyword is remembered but sends no request. History is recorded and saved only when
	 * searchModel exists, and each search starts from the first page with a null reserve field.
	 */
	private void search(String keyword) {
		searchInput.clearFocus();
		this.keyword = keyword;
		if (!TextUtils.isEmpty(keyword)) {
			if (searchModel != null) {
				searchModel.addHistory(keyword);
				suggestAdapter.notifyDataSetChanged();

				saveHistory(searchModel.getSearchHistoryList());
			}
			requestSearch(cityId, keyword, null, true);
		}

	}

	/**
	 * Nothing is built when hotWordList is null. searchModel then stays null, which leaves the
	 * suggestion adapter absent, and a search then keeps no history.
	 */
	private void initSearchModel(String cityId, String cityName) {
		if (homeTabData.hotWordList != null) {
			searchModel = new SearchModel();
			searchModel.setShowMap(ConvertUtils
					.parseBooleanOrFalse(homeTabData.isMapVisible));
			searchModel.setHotKeywordList(homeTabData.hotWordList
					.hotKeywordList);
			searchModel.setCityId(cityId);
			searchModel.setCityName(cityName);

			if (!TextUtils.isEmpty(homeTabData.searchTip)) {
				searchInput.setHint(homeTabData.searchTip);
			}

			// History is read from the same per-user key that saveHistory writes, so "a;b" is
			// split back into the two entries "a" and "b".
			String historyString = SPHelper
					.getString(
							"search_history",
							"FIELD_SEARCH_HISTORY_"
									+ BindUserModel.getStoredUserId());
			if (!TextUtils.isEmpty(historyString)) {
				String[] histories = historyString.split(";");
				searchModel.setSearchHistoryList(histories);
			}
			searchModel.init();
		}
	}

	/**
	 * Keeps at most the first 15 entries and puts separators only between them. For example, a, b,
	 * c becomes "a;b;c", and a list of 20 is cut to its first 15.
	 */
	private void saveHistory(ArrayList<String> historyList) {
		StringBuilder builder = new StringBuilder();
		int size = 0;
		if (historyList.size() > 15) {
			size = 15;
		} else {
			size = historyList.size();
		}
		for (int i = 0; i < size; i++) {
			builder.append(historyList.get(i));
			if (i != size - 1) {
				builder.append(";");
			}
		}
		String historyString = builder.toString();
		SPHelper.setString("search_history",
				"FIELD_SEARCH_HISTORY_" + BindUserModel.getStoredUserId(),
				historyString);
	}

	private void initViews() {
		setContentView(R.layout.activity_search);

		clearButton = (ImageView) findViewById(R.id.iv_clear_input);
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) v.getContext()
						.getSystemService(
								Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(),
						0); // 强制隐藏键盘

				searchInput.setText("");
				clearButton.setVisibility(View.GONE);
				// Clearing the text also returns from the result list to the suggestion grid.
				if (resultRefreshView.getVisibility() == View.VISIBLE) {
					resultRefreshView.setVisibility(View.GONE);
					resultList.setVisibility(View.GONE);
					suggestionList.setVisibility(View.VISIBLE);
				}
			}
		});
		searchInput = (EditText) findViewById(R.id.et_search);
		searchInput
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						boolean handled = false;
						// The search action is reported as handled even when the text is empty,
						// and the analytics event and the search run only for non-empty text.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							InputMethodManager imm = (InputMethodManager) v
									.getContext().getSystemService(
											Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(v.getWindowToken(),
									0); // 强制隐藏键盘

							String text = searchInput.getText().toString();
							if (!TextUtils.isEmpty(text)) {
								Map<String, String> paramMap = new HashMap<String, String>(
										1);
								paramMap.put("keyword", text);
								AnalyticsHelper
										.logEventWithParams(
												"android.homepage.search.keyword.click",
												paramMap);
								search(text);
							}
							handled = true;
						}
						return handled;
					}
				});
		searchInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Keeps the clear button visible exactly while the box has text.
				if (TextUtils.isEmpty(s)) {
					clearButton.setVisibility(View.GONE);
				} else {
					if (clearButton.getVisibility() == View.GONE) {
						clearButton.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		findViewById(R.id.tv_cancel).setOnClickListener(this);

		suggestionList = (RecyclerView) findViewById(R.id.recyclerView);
		// Three columns, where each item's width in columns is read from searchModel's span list
		// at that position.
		GridLayoutManager gridlayoutManager = new GridLayoutManager(this, 3);
		gridlayoutManager
				.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
					@Override
					public int getSpanSize(int position) {
						return searchModel.getItemViewSpanList().get(position);
					}
				});
		suggestionList.setLayoutManager(gridlayoutManager);

		resultRefreshView = (PullToRefreshRecyclerView) findViewById(R.id.ptrf_search_result);
		resultList = resultRefreshView.getRefreshableView();
		resultList.setLayoutManager(new LinearLayoutManager(this));
		resultList.setHasFixedSize(true);
		resultRefreshView
				.setOnPullEventListener(new OnPullEventListener<RecyclerView>() {

					@Override
					public void onPullEvent(
							PullToRefreshBase<RecyclerView> refreshView,
							State state, Mode direction) {
						// Like the review list, the label is refreshed only when a pull from the
						// top begins.
						if (state == State.PULL_TO_REFRESH) {
							if (direction == Mode.PULL_FROM_START) {
								updateRefreshLabel();
							}
						}

					}
				});
		resultRefreshView
				.setOnRefreshListener(new OnRefreshListener2<RecyclerView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<RecyclerView> refreshView) {
						// Pull-down reruns the current keyword from the first page.
						requestSearch(cityId, keyword, null, true);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<RecyclerView> refreshView) {
						// Pull-up continues from the stored reserve field until isFinish parses as
						// true; after that it only shows the bottom hint and ends the pull.
						if (!ConvertUtils.parseBooleanOrFalse(resultModel
								.getIsFinish())) {
							requestSearch(cityId, keyword,
									resultModel.getReservefield(), false);
						} else {
							Toast.makeText(getContext(), R.string.hint_to_bottom,
									Toast.LENGTH_SHORT).show();
							refreshView.onRefreshComplete();
						}
					}
				});
	}

	private void updateRefreshLabel() {
		if (lastRefreshTime == 0) {
			resultRefreshView.getLoadingLayoutProxy().setPullLabel(
					getContext().getString(R.string.refresh_just_now));
		} else {
			String timeInFo = DateUtils.formatRefreshTime(getContext(), lastRefreshTime,
					System.currentTimeMillis());
			resultRefreshView.getLoadingLayoutProxy().setPullLabel(timeInFo);
		}

	}

	/**
	 * Requests use the city id from TravelActions, while the intent's cityId and cityName only go
	 * into searchModel. This returns false only when homeTabData is missing, so a missing hot-word
	 * list still counts as success.
	 */
	private boolean initFromIntent() {

		cityId = TravelActions.getCurrentCityId();
		homeTabData = (ProductGroupModel) getIntent().getSerializableExtra(
				"homeTabData");
		boolean flag = false;
		if (homeTabData == null) {
			flag = false;
		} else {
			initSearchModel(getIntent().getStringExtra("cityId"),
					getIntent().getStringExtra("cityName"));
			setupSuggestAdapter();
			flag = true;
		}

		return flag;
	}

	private void setupSuggestAdapter() {
		if (searchModel != null) {
			suggestAdapter = new SearchResultAdapter2(searchModel,
					this);
			suggestionList.setAdapter(suggestAdapter);
		}
	}

	/**
	 * Removes the stored history entry instead of writing an empty string.
	 */
	private void clearHistory() {
		AnalyticsHelper.logEvent("android.homepage.search.clear.history.click");
		searchModel.clearHistory();
		suggestAdapter.notifyDataSetChanged();

		SPHelper.removeString("search_history",
				"FIELD_SEARCH_HISTORY_" + BindUserModel.getStoredUserId());

	}

	private void updateRefreshMode() {
		if (ConvertUtils.parseBooleanOrFalse(resultModel.getIsFinish())) {
			resultRefreshView.setMode(Mode.PULL_FROM_START);
		} else {
			resultRefreshView.setMode(Mode.BOTH);
		}

	}

	@Override
	public boolean isTranslucent() {
		return false;
	}

	/**
	 * The stored isRefresh is read later by showResult when this response arrives. The task flag
	 * is true unless a pull gesture is already showing its own indicator.
	 */
	public void requestSearch(String cityId, String keyword,
			String reservefield, boolean isRefresh) {
		this.isRefresh = isRefresh;
		TravelHttpTask task = TravelHttpTask.createInstance(MainApplication.getCurrentActivity(),
				"ActivitySearch", !resultRefreshView.isRefreshing());
		task.putParameter("cityid", cityId);
		task.putParameter("keyword", keyword);
		task.putParameter("reservefield", reservefield);

		task.setOnFinishedListener(new OnFinishedListener<SearchResultModel>() {
			@Override
			public void onFinished(SearchResultModel data) {
				// Only responses that handleResponse accepts update the refresh time, the model
				// and the pull mode; the pull indicator is ended either way.
				if (DialogUtils.handleResponse(getContext(), data)) {
					lastRefreshTime = System.currentTimeMillis();
					showResult(data);
					updateRefreshMode();
				}
				if (resultRefreshView.isRefreshing()) {
					resultRefreshView.onRefreshComplete();
				}
			}
		});
		task.execute(SearchResultModel.class);
	}

	@Override
	public BundleCallback getBundleCallback() {
		return new BundleCallback() {
			@Override
			public void onBundleResult(int resultCode, Bundle data) {
				switch (resultCode) {
				// Code 651 clears the history, and 652 puts the bundle's keyword into the box and
				// searches it.
				case 651:
					clearHistory();
					break;
				case 652:
					String keyword = data.getString("keyword");
					if (!TextUtils.isEmpty(keyword)) {
						searchInput.setText(keyword);
						search(keyword);
					}
					break;

				}
			}
		};
	}

	@Override
	public void onClick(View v) {
		AnalyticsHelper.logEvent("android.homepage.search.cancel.click");
		onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Views must exist before initFromIntent, because it sets the search hint and attaches the
		// suggestion adapter.
		initViews();

		if (!initFromIntent()) {
			DialogUtils.showAlertResId(this, R.string.no_data_tips);
			finish();
		}
	}

}
