/*
 * Shows the activities of one group in a pull-to-refresh XRecyclerView backed by HomeAdapter, with
 * an optional tab row that selects a tab within the group. Data lives in the ActivityGroupCache
 * singleton, keyed by city id, group id and selected tab id. lazyLoad either binds a cached model
 * at once or asks the cache to refresh. Refresh and load-more results arrive later as main-thread
 * EventBus events, and each handler uses them only when the event's title equals groupId. bindData
 * builds the tab row once, then either creates the adapter or swaps in the model and notifies it.
 */
package com.peltemex.travel.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peltemex.core.utils.ConvertUtils;
import com.peltemex.core.utils.LogUtils;
import com.peltemex.core.view.pullrefresh.library.extras.ImageLoaderScrollListener;
import com.peltemex.travel.R;
import com.peltemex.travel.adapter.HomeAdapter;
import com.peltemex.travel.constants.ResultHolders;
import com.peltemex.travel.dynamic.ActivityGroupCache;
import com.peltemex.travel.model.ActivityGroupModel;
import com.peltemex.travel.utils.TravelActions;
import com.peltemex.travel.view.HeaderView;
import com.peltemex.travel.view.LoadingMoreFooter;
import com.peltemex.travel.view.TitleTabContainer;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 活动列表Fragment
 */
public class ActivityListFragment extends LazyLoadFragment {
    private XRecyclerView listView;
    private LinearLayoutManager layoutManager;
    private HomeAdapter adapter;
    private ActivityGroupCache dataManager;
    private ActivityGroupModel groupModel;
    private String groupId;
    /**
     * Current city id, read once in onCreate and used as the first cache key.
     */
    private String sessionId;
    private TitleTabContainer tabContainer;
    /**
     * Becomes true after the first bindData even when the model has no tabs, so the tab row and
     * its listeners are set up at most once per instance.
     */
    private boolean tabsInitialized = false;
    /**
     * Id of the selected tab; it stays null until a tab is clicked and is passed with every cache
     * request.
     */
    private String currentTabId;

    /**
     * 根据参数创建fragment
     *
     * @param groupId 分组ID
     * @return fragment实例
     */
    public static ActivityListFragment newInstance(String groupId) {
        ActivityListFragment fragment = new ActivityListFragment();
        Bundle args = new Bundle();
        args.putString("key_group_id", groupId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 初始控件状态
     *
     * @param view 需要处理的根视图
     */
    private void initViews(View view) {
        tabContainer = (TitleTabContainer) view.findViewById(R.id.ttc_home);
        // Hidden at start; the scroll listener added in bindData shows it only once the list has
        // scrolled past its first two items.
        tabContainer.setVisibility(View.GONE);
        listView = (XRecyclerView) view.findViewById(R.id.xrv_activity);
        layoutManager = new LinearLayoutManager(getHostActivity());
        listView.setLayoutManager(layoutManager);
        listView.setRefreshHeader(new HeaderView(getHostActivity()));
        listView.setFootView(new LoadingMoreFooter(getHostActivity()));
        listView.setLoadingMoreProgressStyle(0);
        listView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh keeps the current tab and passes false as the last argument,
                // where the other refresh calls pass true.
                ActivityGroupCache.getInstance().refreshGroup(getHostActivity(), sessionId, groupId, currentTabId, false);
            }

            @Override
            public void onLoadMore() {
                // While finished is not true, requests the next page with the model's
                // reservefield; once finished, no request is made and the footer is closed at
                // once.
                if (!ConvertUtils.parseBooleanOrFalse(groupModel.finished)) {
                    ActivityGroupCache.getInstance().requestGroup(getHostActivity(), groupModel.reservefield, sessionId, groupId, currentTabId);
                } else {
                    listView.loadMoreComplete();
                }
            }
        });
    }

    /**
     * 加载数据
     */
    private void loadData() {
        dataManager = ActivityGroupCache.getInstance();
        groupModel = ActivityGroupCache.getInstance().getGroupModel(sessionId, groupId, currentTabId);
        // A cache miss leaves groupModel null until onRefreshFinish adopts the refreshed model.
        if (groupModel == null) {
            // 缓存中无数据，要求刷新数据
            dataManager.refreshGroup(getHostActivity(), sessionId, groupId, currentTabId, true);
        } else {
            groupModel.init();
            bindData();
        }
    }

    /**
     * 根据Model中的结构绑定数据
     */
    private void bindData() {
        if (!tabsInitialized) {
            // Tabs come only from the model seen by the first bindData call; each TabItem carries
            // the tab's name, and its id becomes the tag later stored in currentTabId.
            if (groupModel.tabList != null && groupModel.tabList.size() > 0) {
                List<TitleTabContainer.TabItem> items = new ArrayList<>(groupModel.tabList.size());
                for (ActivityGroupModel.Tab tab : groupModel.tabList) {
                    items.add(new TitleTabContainer.TabItem(tab.name, tab.id));
                }
                tabContainer.addTabs(items);
                listView.addOnScrollListener(new ImageLoaderScrollListener(ImageLoader.getInstance(), new RecyclerView.OnScrollListener() {

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        // A first visible position of 2 or more shows the pinned tab row, and 0 or
                        // 1 hides it; the visibility checks stop it from being set again on every
                        // scroll event.
                        if (layoutManager.findFirstVisibleItemPosition() > 1) {
                            if (tabContainer.getVisibility() == View.GONE) {
                                tabContainer.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (tabContainer.getVisibility() == View.VISIBLE) {
                                tabContainer.setVisibility(View.GONE);
                            }
                        }
                    }
                }));
                tabContainer.setHandler(new Handler());
                tabContainer.setOnScrollStateChangedListener(new TitleTabContainer.OnScrollStateChangedListener() {
                    @Override
                    public void onScrollStateChanged(TitleTabContainer.ScrollType scrollState) {
                        // When the tab row comes to rest while the fragment is visible, its
                        // current x offset is passed to adapter.scrollTabTo.
                        if (scrollState == TitleTabContainer.ScrollType.IDLE) {
                            LogUtils.logDebug("distance:%s", tabContainer.getCurrentX());
                            if (userVisible) {
                                if (adapter != null) {
                                    adapter.scrollTabTo(tabContainer.getCurrentX());
                                }
                            }
                        }
                    }
                });
                tabContainer.setOnItemClickListener(new TitleTabContainer.OnItemClickListener() {
                    @Override
                    public void onItemClick(int index, String tag) {
                        // Clicking the tab that is already checked does nothing; a new tab becomes
                        // currentTabId, triggers a refresh for that tab and is checked in the
                        // adapter as well.
                        if (tabContainer.getCurrentCheckedPosition() != index) {
                            currentTabId = tag;
                            dataManager.refreshGroup(getHostActivity(), sessionId, groupId, currentTabId, true);
                            adapter.checkTab(index);
                        }
                    }
                });
            }
            tabsInitialized = true;
        }
        // groupModel must be non-null here; init is called on every bind before the adapter
        // receives the model.
        groupModel.init();
        // The first bind creates and attaches the adapter; later binds give it the current model
        // and redraw every row.
        if (adapter == null) {
            adapter = new HomeAdapter(getHostActivity());
            adapter.setModel(groupModel);
            listView.setAdapter(adapter);
        } else {
            LogUtils.logDebug("notifyDataSetChanged");
            adapter.setModel(groupModel);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void lazyLoad() {
        loadData();
    }

    /**
     * 是否自动循环: 事件标记为真且Fragment对用户可见时才循环
     *
     * @param flag 是否循环标记
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void enableBannerAutoLoop(ResultHolders.BooleanHolder flag) {
        if (adapter != null) {
            adapter.setBannerAutoPlay(flag.flag && userVisible);
        }
    }

    /**
     * 刷新数据
     *
     * @param marker 刷新标记
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void needToRefresh(ResultHolders.LoginMarker marker) {
        // Only a fragment whose menu is visible refreshes on a login event; the others skip the
        // reload.
        if (isMenuVisible()) {
            ActivityGroupCache.getInstance().refreshGroup(getHostActivity(), sessionId, groupId, currentTabId, true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            groupId = args.getString("key_group_id");
        }
        sessionId = TravelActions.getCurrentCityId();
        // Starting with no model and no adapter means a recreated fragment goes through loadData
        // again and builds a new adapter.
        groupModel = null;
        adapter = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.fragment_activity, container, false);
        initViews(result);
        return result;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadMoreFinish(ResultHolders.ActivityGroupHolder group) {
        // Every registered instance receives every result, so only results whose title matches
        // groupId are used.
        if (group.title.equals(groupId)) {
            if (group.group != null) {
                listView.loadMoreComplete();
                // Appends the new page to the existing model and copies its finished flag and
                // reservefield, which the next onLoadMore reads.
                groupModel.activityList.addAll(group.group.activityList);
                groupModel.finished = group.group.finished;
                groupModel.reservefield = group.group.reservefield;
                bindData();
            }
        }
    }

    /**
     * 数据刷新完成
     *
     * @param group 刷新结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshFinish(ResultHolders.ActivityGroupFlagHolder group) {
        if (group.title.equals(groupId)) {
            if (group.group != null) {
                listView.refreshComplete();
                // The first result after a cache miss becomes the model. Later, if the result is
                // marked selected or the tab row is pinned, only the list and paging fields are
                // copied, so the current model and its tabs stay; otherwise the whole model is
                // replaced.
                if (groupModel == null) {
                    groupModel = group.group;
                    bindData();
                } else {
                    if (group.selected || tabContainer.getVisibility() == View.VISIBLE) {
                        groupModel.activityList = group.group.activityList;
                        groupModel.reservefield = group.group.reservefield;
                        groupModel.finished = group.group.finished;
                    } else {
                        groupModel = group.group;
                    }
                    bindData();
                    if (tabContainer.getVisibility() == View.VISIBLE) {
                        listView.scrollToPosition(groupModel.headerCount);
                    }
                }
            }
        }
    }

    /**
     * 刷新指定位置的条目
     *
     * @param holder 分组与条目位置的映射
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshFinish(ResultHolders.ArrayMapHolder holder) {
        if (isMenuVisible()) {
            if (holder.map.containsKey(groupId)) {
                if (groupModel != null) {
                    // The mapped position is shifted by one and by headerCount; for example, a
                    // value of 3 with headerCount 2 gives adapter position 6.
                    int index = holder.map.get(groupId) + 1 + groupModel.headerCount;
                    adapter.notifyItemChanged(index);
                }
            }
        }
    }

    /**
     * TabContainer的Item被设置为选中时的事件响应方法
     *
     * @param item 选中的Item的索引
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTitleTabItemClick(ResultHolders.IntValueHolder item) {
        if (userVisible) {
            // The tab row follows an index sent from elsewhere only in the visible fragment, and
            // only when it differs from the position already checked.
            if (tabContainer.getCurrentCheckedPosition() != item.value) {
                tabContainer.setChildChecked(item.value);
            }
        }
    }

    /**
     * 横向滚动条滚动距离改变
     *
     * @param distance 需要滚动的距离
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTitleTabScrollDistanceChange(ResultHolders.IntCountHolder distance) {
        if (userVisible) {
            LogUtils.logDebug("need to currentX : %s", distance.count);
            // Scrolls the tab row to the sent x offset, only in the visible fragment.
            tabContainer.scrollTo(distance.count, 0);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The banner plays only while the fragment is visible; LazyLoadFragment's
        // setUserVisibleHint, called first, handles deferred loading.
        if (adapter != null) {
            adapter.setBannerAutoPlay(isVisibleToUser);
        }
    }
}
