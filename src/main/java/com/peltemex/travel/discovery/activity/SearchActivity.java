/*
 * Search screen that shows a grid of hot keywords and search history before a search and swaps to
 * a pull-to-refresh result list after one. hasData reads the current city id and builds the
 * SearchModel and keyword adapter. A keyword arrives from the IME search key or from message 652.
 * search then records it in history, saves history through SPHelper under a per-user key and calls
 * requestSearch. Each accepted response is merged into the single resultModel by showResult, and
 * its finish flag decides, through updatePullMode, whether pull-up paging is offered.
 */
package com.peltemex.travel.discovery.activity;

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

import com.peltemex.travel.MainApplication;
import com.peltemex.travel.R;
import com.peltemex.travel.async.TravelHttpTask;
import com.peltemex.travel.async.OnFinishedListener;
import com.peltemex.travel.common.base.ActivityResultListener;
import com.peltemex.travel.common.base.BaseActivityWrapper;
import com.peltemex.travel.discovery.adapter.SearchKeywordAdapter;
import com.peltemex.travel.discovery.adapter.SearchResultAdapter;
import com.peltemex.travel.discovery.model.SearchInitResponse;
import com.peltemex.travel.discovery.model.SearchModel;
import com.peltemex.travel.discovery.model.SearchResultModel;
import com.peltemex.travel.manager.SearchInitManager;
import com.peltemex.travel.model.BindUserModel;
import com.peltemex.utils.Analytics;
import com.peltemex.utils.DateUtils;
import com.peltemex.core.utils.ConvertUtils;
import com.peltemex.core.utils.SPHelper;
import com.peltemex.utils.UiUtils;
import com.peltemex.core.view.pullrefresh.library.PullToRefreshBase;
import com.peltemex.core.view.pullrefresh.library.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 主界面搜索页
 */
public class SearchActivity extends BaseActivityWrapper implements View.OnClickListener {

    @Override
    protected void applyStatusBarPadding() {
        setContentView(R.layout.activity_search);

        clearInput = (ImageView) findViewById(R.id.iv_clear_input);
        // Clearing hides the keyboard and this button, and it returns from the result list to the
        // keyword grid if results are showing.
        clearInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                searchInput.setText("");
                clearInput.setVisibility(View.GONE);
                if (resultRefreshView.getVisibility() == View.VISIBLE) {
                    resultRefreshView.setVisibility(View.GONE);
                    resultRecycler.setVisibility(View.GONE);
                    hotKeywordRecycler.setVisibility(View.VISIBLE);
                }
            }
        });
        searchInput = (EditText) findViewById(R.id.et_search);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // The search action is consumed by returning true even when the keyword is empty
                // and nothing is searched.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                    String keyword = searchInput.getText().toString();
                    if (!TextUtils.isEmpty(keyword)) {
                        Map<String, String> parameter = new HashMap<>(1);
                        parameter.put("keyword", keyword);
                        Analytics.onEventWithParams("android.homepage.search.keyword.click", parameter);

                        search(keyword);
                    }
                    handled = true;
                }
                return handled;
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the clear button visible exactly while the field holds text.
                if (TextUtils.isEmpty(s)) {
                    clearInput.setVisibility(View.GONE);
                } else {
                    if (clearInput.getVisibility() == View.GONE) {
                        clearInput.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(this);

        hotKeywordRecycler = (RecyclerView) findViewById(R.id.recyclerView);
        GridLayoutManager layoutManager = new GridLayoutManager(this, GRID_COUNT);
        // Span sizes come from the model for each position. GridLayoutManager needs each one
        // between 1 and GRID_COUNT, and searchModel, which is set in hasData, must exist by the
        // time layout runs.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return searchModel.getItemViewSpanList().get(position);
            }
        });
        hotKeywordRecycler.setLayoutManager(layoutManager);

        resultRefreshView = (PullToRefreshRecyclerView) findViewById(R.id.ptrf_search_result);
        resultRecycler = resultRefreshView.getRefreshableView();
        resultRecycler.setLayoutManager(new LinearLayoutManager(this));
        resultRecycler.setHasFixedSize(true);

        resultRefreshView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<RecyclerView>() {
            @Override
            public void onPullEvent(PullToRefreshBase<RecyclerView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
                if (state == PullToRefreshBase.State.PULL_TO_REFRESH &&
                        direction == PullToRefreshBase.Mode.PULL_FROM_START) {
                    updatePullLabel();
                }
            }
        });
        resultRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Pull-down repeats the current keyword with no reserve field and a true flag,
                // which showResult treats as replacing the whole list.
                requestSearch(cityId, currentKeyword, null, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // A missing or unparseable isFinish counts as false, so paging continues. The
                // reserve field from the last response is sent with the pull-up request.
                if (!ConvertUtils.parseBooleanOrFalse(resultModel.getIsFinish())) {
                    requestSearch(cityId, currentKeyword, resultModel.getReservefield(), false);
                } else {
                    Toast.makeText(getActivityContext(), R.string.hint_to_bottom, Toast.LENGTH_SHORT).show();
                    refreshView.onRefreshComplete();
                }
            }
        });
    }

    @Override
    protected boolean hasData() {
        // Read again inside initSearchModel for the init data lookup, and this field is reused for
        // every later request.
        cityId = (String) MainApplication.getGlobalValue("key_current_city_id");
        initSearchModel();
        initAdapter();
        return true;
    }

    @Override
    public ActivityResultListener getMessageCallback() {
        return new ActivityResultListener() {
            @Override
            public void onMessage(int msg, Bundle bundle) {
                switch (msg) {
                    // Message 651 clears history. Message 652 carries a keyword in the bundle,
                    // which is put in the field and searched like a typed keyword.
                    case 651:
                        clearHistory();
                        break;
                    case 652:
                        String keyword = bundle.getString("keyword");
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
        Analytics.onEvent("android.homepage.search.cancel.click");
        onBackPressed();
    }

    /**
     * Stores the keyword for later pull refreshes, adds it to history, persists history and starts
     * a fresh search. An empty keyword only updates currentKeyword.
     */
    private void search(String keyword) {
        searchInput.clearFocus();
        currentKeyword = keyword;
        if (!TextUtils.isEmpty(keyword)) {
            searchModel.addHistory(keyword);
            keywordAdapter.notifyDataSetChanged();
            saveHistory(searchModel.getSearchHistoryList());
            requestSearch(cityId, keyword, null, true);
        }
    }

    public void requestSearch(String cityId, String keyword,
                               String reserveField, final boolean loadMore) {
        // Kept in a field because showResult reads it when the response arrives. It is true for a
        // new search or pull-down and false for pull-up paging.
        this.loadMore = loadMore;

        Context context = MainApplication.getAppContext();
        TravelHttpTask task
                = TravelHttpTask.createInstance(context, "ActivitySearch", !resultRefreshView.isRefreshing());
        task.putParameter("cityid", cityId);
        task.putParameter("keyword", keyword);
        task.putParameter("reservefield", reserveField);
        task.setOnFinishedListener(new OnFinishedListener<SearchResultModel>() {
            @Override
            public void onFinished(SearchResultModel result) {
                // Only an accepted response updates lastRefreshTime, the list and the pull mode,
                // while the pull indicator is ended either way.
                if (UiUtils.checkResponse(getActivityContext(), result)) {
                    lastRefreshTime = System.currentTimeMillis();
                    showResult(result);
                    updatePullMode();
                }
                if (resultRefreshView.isRefreshing()) {
                    resultRefreshView.onRefreshComplete();
                }
            }
        });
        task.execute(SearchResultModel.class);
    }

    /**
     * 结果只有不为空时才有会调用
     *
     * @param result 搜索返回的实体
     */
    private void showResult(SearchResultModel result) {
        // The first shown result switches the screen from the keyword grid to the result list.
        if (resultRefreshView.getVisibility() == View.GONE) {
            resultRefreshView.setVisibility(View.VISIBLE);
            resultRecycler.setVisibility(View.VISIBLE);
            hotKeywordRecycler.setVisibility(View.GONE);
        }

        int[] position = null;

        // The first response becomes resultModel itself. Later ones are copied into that same
        // instance, so the adapter built from it keeps seeing current data.
        if (resultModel == null) {
            resultModel = result;
            resultModel.init();
        } else {
            resultModel.setDesc(result.getDesc());
            resultModel.setIsFinish(result.getIsFinish());
            resultModel.setReservefield(result.getReservefield());
            resultModel.setRecommendedList(result.getRecommendedList());

            // setSearchResultList receives the flag and returns an int pair, used below as start
            // position and item count.
            position = resultModel.setSearchResultList(result.getSearchResultList(), loadMore);
        }

        if (resultAdapter == null) {
            resultAdapter = new SearchResultAdapter(resultModel, SearchActivity.this);
            resultRecycler.setAdapter(resultAdapter);
        } else {
            // A true flag (new search or pull-down) redraws everything. A false flag (pull-up)
            // announces only the inserted range, so for example {20, 10} inserts items 20 to 29.
            if (loadMore) {
                resultAdapter.notifyDataSetChanged();
            } else {
                if (position != null) {
                    resultAdapter.notifyItemRangeInserted(position[0], position[1]);
                }
            }
        }
    }

    private void initSearchModel() {
        String currentCityId = (String) MainApplication.getGlobalValue("key_current_city_id");
        SearchInitResponse initialSearch = SearchInitManager.getInstance().getSearchInitData(currentCityId);
        // If no init data exists for the city, the model starts without hot keywords.
        searchModel = new SearchModel();
        if (initialSearch != null) {
            searchModel.setHotKeywordList(initialSearch.getHotKeywordList());
            String searchTip = initialSearch.getSearchTip();
            // The search tip replaces the input hint only when it is non-empty.
            if (TextUtils.isEmpty(searchTip) == false) {
                searchInput.setHint(searchTip);
            }
        }

        String user = BindUserModel.getStoredUserId();
        // History is stored per user as one ';'-joined string, so for example "a;b" loads as two
        // entries.
        String history = SPHelper.getString(
                "search_history", "FIELD_SEARCH_HISTORY_" + user);
        if (TextUtils.isEmpty(history) == false) {
            String[] historyArray = history.split(";");
            searchModel.setSearchHistoryList(historyArray);
        }

        searchModel.init();
    }

    private void initAdapter() {
        keywordAdapter = new SearchKeywordAdapter(searchModel, this);
        hotKeywordRecycler.setAdapter(keywordAdapter);
    }

    private void clearHistory() {
        Analytics.onEvent("android.homepage.search.clear.history.click");
        // Clears history in memory and on screen, and then removes the stored string for the
        // current user.
        searchModel.clearHistory();
        keywordAdapter.notifyDataSetChanged();

        String user = BindUserModel.getStoredUserId();
        SPHelper.removeString(
                "search_history", "FIELD_SEARCH_HISTORY_" + user);
    }

    private void saveHistory(ArrayList<String> historyList) {
        StringBuilder builder = new StringBuilder();
        // Keeps at most the first 15 entries. For example, 20 entries store only the first 15,
        // joined with ';' and no trailing separator, and an empty list stores an empty string.
        int itemCount = (historyList.size() > 15) ? 15 : historyList.size();
        for (int i = 0; i < itemCount; i++) {
            builder.append(historyList.get(i));
            if (i != (itemCount - 1)) {
                builder.append(';');
            }
        }
        String user = BindUserModel.getStoredUserId();
        SPHelper.setString("search_history",
                "FIELD_SEARCH_HISTORY_" + user, builder.toString());
    }

    private void updatePullMode() {
        // A finished result allows only pull-down. Otherwise pull-up is enabled as well.
        if (ConvertUtils.parseBooleanOrFalse(resultModel.getIsFinish())) {
            resultRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            resultRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }

    /**
     * 刷新下拉刷新提示
     */
    private void updatePullLabel() {
        // lastRefreshTime stays 0 until the first accepted response, so the fixed refresh_just_now
        // string is shown until then.
        if (lastRefreshTime == 0) {
            resultRefreshView.getLoadingLayoutProxy().setPullLabel(
                    getActivityContext().getString(R.string.refresh_just_now));
        } else {
            long now = System.currentTimeMillis();
            String label = DateUtils.formatRefreshTime(getActivityContext(), lastRefreshTime, now);
            resultRefreshView.getLoadingLayoutProxy().setPullLabel(label);
        }
    }

    /**
     * Number of columns in the hot keyword grid, and the upper bound for any span size.
     */
    private static final int GRID_COUNT = 3;

    private ImageView clearInput;
    private EditText searchInput;

    private RecyclerView hotKeywordRecycler;
    private SearchKeywordAdapter keywordAdapter;
    private SearchModel searchModel;

    private PullToRefreshRecyclerView resultRefreshView;
    private RecyclerView resultRecycler;
    private SearchResultAdapter resultAdapter;
    private SearchResultModel resultModel;
    private String cityId;
    /**
     * The keyword last passed to search, reused by pull-down and pull-up requests.
     */
    private String currentKeyword;
    private long lastRefreshTime;
    /**
     * Flag from the latest requestSearch call, read by showResult to choose between a full redraw
     * and a range insert.
     */
    private boolean loadMore;
}
