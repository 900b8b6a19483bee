/*
 * Shows one user's profile, taken from a UserDetailModel in the launching intent, as a header
 * followed by tabbed lists in one pull-to-refresh RecyclerView. Pulling down asks
 * UserDetailManager to reload the whole profile, and pulling up asks it for the next page of the
 * current tab. Results come back as numbered messages to getMessageCallback, which merges them
 * into userDetail in place and redraws through refreshUi or refreshAdapter. The fields userDetail,
 * currentTab and scrollPositions are shared by every path. selectTab keeps the floating tab bar
 * and the tab row inside the adapter on the same index. Each tab's scroll spot is saved before a
 * switch and restored after it.
 */
package com.peltemex.travel.account.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.peltemex.travel.MainApplication;
import com.peltemex.travel.R;
import com.peltemex.travel.adapter.UserDetailAdapter;
import com.peltemex.travel.dynamic.UserDetailManager;
import com.peltemex.travel.model.ActivityListModel;
import com.peltemex.travel.model.DynamicListModel;
import com.peltemex.travel.model.DynamicModel;
import com.peltemex.travel.model.ReviewListModel;
import com.peltemex.travel.model.UserDetailModel;
import com.peltemex.travel.account.view.CustomLayoutManager;
import com.peltemex.core.view.pullrefresh.library.extras.ImageLoaderScrollListener;
import com.peltemex.travel.account.view.UserDetailTabView;
import com.peltemex.travel.async.TaskCallbacks;
import com.peltemex.travel.common.base.ActivityResultListener;
import com.peltemex.travel.common.base.BaseActivity;
import com.peltemex.travel.model.EmptyBaseModel;
import com.peltemex.travel.model.ShareModel;
import com.peltemex.utils.Analytics;
import com.peltemex.utils.ActivityNavigator;
import com.peltemex.travel.utils.DateUtils;
import com.peltemex.utils.UiUtils;
import com.peltemex.core.view.pullrefresh.library.PullToRefreshBase;
import com.peltemex.core.view.pullrefresh.library.PullToRefreshRecyclerView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * Receives clicks on the back, share and go-to-top buttons, and tab switches from the floating tab
 * bar.
 */
public class UserDetailActivity extends BaseActivity implements View.OnClickListener, UserDetailTabView.OnTabItemClickListener {


    /**
     * tab管理
     */
    private UserDetailTabView tabView;
    /**
     * 可刷新和加载更多的代理类
     */
    private PullToRefreshRecyclerView pullRefreshView;
    private RecyclerView recyclerView;
    private CustomLayoutManager layoutManager;
    private UserDetailAdapter adapter;

    /**
     * 当前活动tab
     */
    private int currentTab;
    private ImageButton shareButton;
    private TextView nickNameView;
    private View gotoTopButton;
    /**
     * Read from the intent; trackActivityClick uses it to choose the reported type, "hostRank"
     * when true and "normal" when false.
     */
    private boolean needAnalytics;

    /**
     * 保存相应tab的滚动位置信息
     */
    private SparseArray<ScrollPosition> scrollPositions;

    /**
     * The adapter is built around this same object, so messages copy new data into its fields
     * instead of replacing it; replacing it would leave the adapter showing the old model.
     */
    private UserDetailModel userDetail;

    /**
     * Holds the first visible adapter position and the pixel top of its view, in the form that
     * scrollToPositionWithOffset takes back.
     */
    class ScrollPosition {
        int position;
        int offset;

        public void setPosition(int position, int offset) {
            this.position = position;
            this.offset = offset;
        }
    }

    @Override 
    protected void onCreate(Bundle savedInstanceState) {
        // Views must exist before refreshUi runs. When the extra is missing, loadIntentData has
        // already called finish, but onCreate keeps running, so the null check is what stops
        // refreshUi from dereferencing a null model.
        super.onCreate(savedInstanceState);
        Analytics.trackEvent("android.user.detail.open");
        setContentView(R.layout.user_detail_activity);
        initViews();
        loadIntentData();
        if (userDetail == null) {
            return;
        }
        refreshUi();
    }

    private void initViews() {
        tabView = (UserDetailTabView) findViewById(R.id.udtv_tab);
        pullRefreshView = (PullToRefreshRecyclerView) findViewById(R.id.pull_to_refresh_recycler_view);
        recyclerView = pullRefreshView.getRefreshableView();
        layoutManager = new CustomLayoutManager(getActivityContext());
        recyclerView.setLayoutManager(layoutManager);
        // The image-loader listener wraps the inner listener, so the tab-bar logic below still
        // receives scroll callbacks.
        recyclerView.addOnScrollListener(new ImageLoaderScrollListener(ImageLoader.getInstance(), new RecyclerView.OnScrollListener() {

            @Override 
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Once item 0 (the header) is off screen, the floating tab bar and the top button
                // appear. Back at item 0 they hide and every saved tab position is dropped, so the
                // next tab switch falls back to position 1.
                if (layoutManager.findFirstVisibleItemPosition() > 0) {
                    if (tabView.getVisibility() == View.GONE) {
                        tabView.setVisibility(View.VISIBLE);
                        gotoTopButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (tabView.getVisibility() == View.VISIBLE) {
                        tabView.setVisibility(View.GONE);
                        gotoTopButton.setVisibility(View.GONE);
                        scrollPositions.clear();
                    }
                }
            }
        }));
        pullRefreshView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<RecyclerView>() {

            @Override 
            public void onPullEvent(PullToRefreshBase<RecyclerView> pullToRefreshBase, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
                // Only a pull from the top refreshes the "last updated" label; pull-up events are
                // ignored.
                if (state == PullToRefreshBase.State.PULL_TO_REFRESH) {
                    if (direction == PullToRefreshBase.Mode.PULL_FROM_START) {
                        updateRefreshLabel();
                    }
                }
            }
        });
        pullRefreshView.setOnRefreshListener(new PullToRefreshBase.OnPullRefreshListener<RecyclerView>() {
            @Override 
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // The reloaded profile comes back as message 501.
                UserDetailManager.getInstance().loadUserDetail(userDetail.userId);
            }

            @Override 
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Pages are fetched with the tab's reservefield cursor, and getMessageCallback
                // appends the returned items.
                if (userDetail.hasNextPage(currentTab)) {
                    String reservefield = userDetail.getCurrentReservefield(currentTab);
                    UserDetailManager.getInstance().loadPage(currentTab, userDetail.userId, reservefield);
                } else {
                    Toast.makeText(getActivityContext(), R.string.hint_to_bottom, Toast.LENGTH_SHORT).show();
                    // With no further page, the footer spinner is ended here, because no data
                    // message will arrive to end it.
                    refreshView.finishRefreshing();
                }
            }
        });

        // The back button is a TextView and also shows the user's nickname.
        nickNameView = (TextView) findViewById(R.id.btn_back);
        nickNameView.setOnClickListener(this);
        shareButton = (ImageButton) findViewById(R.id.btn_share);
        shareButton.setOnClickListener(this);
        gotoTopButton = findViewById(R.id.btn_goto_top);
        gotoTopButton.setOnClickListener(this);
    }

    /**
     * 更新下拉刷新的标签显示
     */
    private void updateRefreshLabel() {
        long lastModifyTime = UserDetailManager.getInstance().getLastUpdateTime();
        // A time of 0 means nothing has been recorded, so the label reads "just now"; otherwise
        // the time is formatted relative to the current clock.
        if (lastModifyTime == 0) {
            pullRefreshView.getLoadingLayoutProxy().setPullLabel(getActivityContext().getString(R.string.refresh_just_now));
        } else {
            String label = DateUtils.formatRefreshTime(getActivityContext(), lastModifyTime, System.currentTimeMillis());
            pullRefreshView.getLoadingLayoutProxy().setPullLabel(label);
        }
    }

    private void loadIntentData() {
        userDetail = (UserDetailModel) this.getIntent().getSerializableExtra("UserDetailActivity.INTENT_USER_DETAIL");
        needAnalytics = getIntent().getBooleanExtra("isNeedAnallytics", false);
        if (userDetail == null) {
            // finish does not return early from onCreate, which is why onCreate checks userDetail
            // again.
            UiUtils.showToast(getActivityContext(), R.string.no_data_tips);
            finish();
        }
    }

    /**
     * 刷新UI,在创建页面和网络数据更新时调用
     */
    private void refreshUi() {
        // Capacity 3 gives one slot per tab. The map is cleared on every refresh because the list
        // contents may have changed, so the saved offsets would no longer fit.
        if (scrollPositions == null) {
            scrollPositions = new SparseArray<ScrollPosition>(3);
        } else {
            scrollPositions.clear();
        }

        if (userDetail.getShareList() != null && userDetail.getShareList().size() > 0) {
            shareButton.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the button's space in the title bar when there is nothing to share.
            shareButton.setVisibility(View.INVISIBLE);
        }

        nickNameView.setText(userDetail.nickName);
        refreshAdapter();
        setupTabs();
    }

    private void refreshAdapter() {
        // The model's view type is switched to the current tab before the adapter is created or
        // notified, so the rows drawn belong to that tab.
        userDetail.changeViewType(currentTab);
        if (adapter == null) {
            adapter = new UserDetailAdapter(userDetail, getActivityContext());
            recyclerView.setAdapter(adapter);
        } else {
            // Later refreshes reuse the adapter, because it already holds the same userDetail
            // object.
            adapter.notifyDataSetChanged();
        }
        updateRefreshMode();
        // Any pull spinner is closed here, since every data message ends in this method.
        if(pullRefreshView.isRefreshing()) {
            pullRefreshView.finishRefreshing();
        }
    }

    /**
     * Tabs are rebuilt from scratch on each refresh. The dynamic tab is always present, using a
     * string resource when the model gives no name. The activity tab is added when its model
     * exists, and the review tab only when it has at least one review.
     */
    private void setupTabs() {
        tabView.removeAllTabs();
        UserDetailModel.DynamicTabModel mDynamicTabModel = userDetail.dynamicTabModel;
        UserDetailModel.ActivityTabModel mActivityTabModel = userDetail.activityTabModel;
        UserDetailModel.ReviewTabModel mReviewTabModel = userDetail.reviewTabModel;
        String name;
        if (mDynamicTabModel != null && !TextUtils.isEmpty(mDynamicTabModel.name)) {
            name = mDynamicTabModel.name;
        } else {
            name = getResources().getString(R.string.dynamic);
        }
        tabView.addTab(name);
        if (mActivityTabModel != null) {
            tabView.addTab(mActivityTabModel.name);
        }
        if (mReviewTabModel != null && mReviewTabModel.reviewList != null && mReviewTabModel.reviewList.size() > 0) {
            tabView.addTab(mReviewTabModel.name);
        }
        tabView.setOnTabItemClickListener(this);
    }

    /**
     * 切换tab时保存当前tab的滚动位置
     */
    private void saveScrollState() {
        // Stopping the scroll first keeps a fling from moving the list after the position has been
        // read.
        recyclerView.stopScroll();
        View v = recyclerView.getChildAt(0);
        // This is the first child's top edge including decoration. Example: decorated bottom 40
        // and height 100 give -60, meaning the item is scrolled 60px above the top.
        int top = layoutManager.getDecoratedBottom(v) - v.getHeight();
        int itemPosition = layoutManager.findFirstVisibleItemPosition();
        if (scrollPositions.get(currentTab) == null) {
            scrollPositions.put(currentTab, new ScrollPosition());
        }
        scrollPositions.get(currentTab).setPosition(itemPosition, top);
    }

    /**
     * 恢复切换tab之后的滚动位置
     */
    private void restoreScrollState() {
        ScrollPosition scrollPosition = scrollPositions.get(currentTab);
        if (scrollPosition != null) {
            layoutManager.scrollToPositionWithOffset(scrollPosition.position, scrollPosition.offset);
        } else {
            // 没有保存过滚动位置时定位到位置1
            layoutManager.scrollToPosition(1);
        }
    }

    /**
     * 根据不同的tab和相应tab是否有下一页的情况更新下拉刷新和加载更多模式
     */
    private void updateRefreshMode() {
        if (userDetail.hasNextPage(currentTab)) {
            pullRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            pullRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }


    @Override
    public void onTabChanged(int currentCheckedIndex, int newCheckedIndex) {
        // Order matters: the save runs while currentTab is still the old tab, and the restore runs
        // after selectTab has set the new one.
        saveScrollState();
        selectTab(newCheckedIndex);
        restoreScrollState();
    }

    @Override
    public void onTabReselected(int checkedIndex) {

    }

    private void selectTab(int index) {
        // Selecting the current tab again does nothing. Indices 0, 1 and 2 each send their own
        // analytics event, and any other index sends none.
        if (currentTab != index) {
            String analytics = null;
            switch (index) {
                case 0:
                    analytics = "android.user.detail.dynamic.click";
                    break;
                case 1:
                    analytics = "android.user.detail.activity.click";
                    break;
                case 2:
                    analytics = "android.user.detail.review.click";
                    break;
                default:
                    break;
            }
            if (!TextUtils.isEmpty(analytics)) {
                Analytics.trackEvent(analytics);
            }
            tabView.setItemCheck(index);
            currentTab = index;
            // The tab row inside the list is switched only when it differs, so a switch that
            // started there is not applied to it a second time.
            if (adapter.getTabHolder().getTabContainer().getCurrentCheckedPosition() != index) {
                adapter.getTabHolder().switchTab(index);
            }
        }
    }

    @Override
    public ActivityResultListener getMessageCallback() {
        // Messages 501 to 507 cover: a full profile reload, a tab picked in the list, an activity
        // click, a follow toggle, and one page each of activity, dynamic and review data.
        return new ActivityResultListener() {
            @Override 
            public void onMessage(int what, Bundle data) {
                switch (what) {
                    case 501:
                        UserDetailModel response_3308 = (UserDetailModel) data.getSerializable("data3308");
                        if (response_3308 != null) {
                            // Fields are copied one by one into the existing model that the
                            // adapter holds. The header and tab flags are then cleared so the
                            // adapter rebuilds those rows. currentTab is kept.
                            userDetail.userId = response_3308.userId;
                            userDetail.nickName = response_3308.nickName;
                            userDetail.region = response_3308.region;
                            userDetail.realName = response_3308.realName;
                            userDetail.dynamic = response_3308.dynamic;
                            userDetail.introduce = response_3308.introduce;
                            userDetail.sex = response_3308.sex;
                            userDetail.age = response_3308.age;
                            userDetail.personalProfile = response_3308.personalProfile;
                            userDetail.title = response_3308.title;
                            userDetail.phone = response_3308.phone;
                            userDetail.coverImage = response_3308.coverImage;
                            userDetail.follow = response_3308.follow;
                            userDetail.fans = response_3308.fans;
                            userDetail.read = response_3308.read;
                            userDetail.isFollow = response_3308.isFollow;
                            userDetail.v = response_3308.v;
                            userDetail.seller = response_3308.seller;
                            userDetail.tagList = response_3308.tagList;
                            userDetail.articleList = response_3308.articleList;
                            userDetail.activityTabModel = response_3308.activityTabModel;
                            userDetail.dynamicTabModel = response_3308.dynamicTabModel;
                            userDetail.reviewTabModel = response_3308.reviewTabModel;
                            adapter.setHeaderLoaded(false);
                            adapter.setTabLoaded(false);
                            refreshUi();
                        }
                        break;
                    case 502:
                        // The tab row inside the list picked this index. selectTab syncs the
                        // floating bar, and the refresh mode is updated because the new tab may
                        // have a different next-page state. Unlike onTabChanged, no scroll
                        // position is saved here.
                        int index = data.getInt("position");
                        selectTab(index);
                        updateRefreshMode();
                        break;
                    case 503:
                        trackActivityClick();
                        break;
                    case 504:
                        String userId = data.getString("userId");
                        boolean isChecked = data.getBoolean("currentIsChecked");
                        toggleFollow(userId, isChecked);
                        trackActivityClick();
                        break;
                    case 505:
                        ActivityListModel activityListModel = (ActivityListModel) data.getSerializable("activityListModel");
                        if (activityListModel != null && activityListModel.activityList != null) {
                            // Storing the new cursor and finish flag lets the next hasNextPage and
                            // getCurrentReservefield calls move on. The items are appended, not
                            // replaced. refreshAdapter also updates the refresh mode and closes
                            // the spinner.
                            userDetail.activityTabModel.reserveField = activityListModel.reserveField;
                            userDetail.activityTabModel.isFinish = activityListModel.isFinish;
                            userDetail.activityTabModel.activityList.addAll(activityListModel.activityList);
                            refreshAdapter();
                        }
                        break;
                    case 506:
                        DynamicListModel dynamicResponse = (DynamicListModel) data.getSerializable("dynamicListModel");
                        if (dynamicResponse != null && dynamicResponse.dynamics != null) {
                            // Same merge for dynamic items; this response names its cursor and
                            // finish fields reserve and finish.
                            userDetail.dynamicTabModel.reserveField = dynamicResponse.reserve;
                            userDetail.dynamicTabModel.isFinish = dynamicResponse.finish;
                            userDetail.dynamicTabModel.dynamiclList.addAll(dynamicResponse.dynamics);
                            refreshAdapter();
                        }
                        break;
                    case 507:
                        ReviewListModel reviewListModel = (ReviewListModel) data.getSerializable("reviewListModel");
                        if (reviewListModel != null && reviewListModel.getReviews() != null) {
                            // Same merge for reviews, read through getters.
                            userDetail.reviewTabModel.reserveField = reviewListModel.getReservefield();
                            userDetail.reviewTabModel.isFinish = reviewListModel.getIsfinish();
                            userDetail.reviewTabModel.reviewList.addAll(reviewListModel.getReviews());
                            refreshAdapter();
                        }
                        break;
                }
            }
        };
    }

    /**
     * Unfollowing asks for confirmation first, and only a button value of 1 from the dialog goes
     * ahead. Following is sent at once.
     */
    private void toggleFollow(final String userId, final boolean currentIsChecked) {
        if (currentIsChecked) {
            UiUtils.showConfirmDialog(getActivityContext(), getActivityContext().getString(R.string.confirm_to_cancel_follow), true, new DialogInterface.OnClickListener() {
                @Override 
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 1) {
                        followUser(userId, false);
                    }
                }
            });
        } else {
            followUser(userId, true);
        }
    }

    /**
     * 关注或取消关注用户
     *
     * @param userId 用户id
     * @param follow true为关注,false为取消关注
     */
    private void followUser(final String userId, final boolean follow) {
        Analytics.trackEvent("android.user.detail.dynamic.follow.click");
        // The result toast uses MainApplication's current activity as its context. On success,
        // every dynamic item whose author id matches userId gets follow set to "1" or "0", and the
        // list redraws.
        ActivityNavigator.requestFollow(userId, follow, "1", new TaskCallbacks.OnFinishedListener<EmptyBaseModel>() {
            @Override 
            public void onFinished(EmptyBaseModel emptyBaseModel) {
                Activity activity = MainApplication.getCurrentActivity();
                if (UiUtils.checkResponse(activity, emptyBaseModel)) {
                    UiUtils.showToast(activity, follow ? R.string.already_follow : R.string.already_cancel_follow);
                    for (DynamicModel dynamicModel : userDetail.dynamicTabModel.dynamiclList) {
                        if (TextUtils.equals(dynamicModel.user.getId(), userId)) {
                            dynamicModel.follow = follow ? "1" : "0";
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    public void trackActivityClick() {
        String type = needAnalytics ? "hostRank" : "normal";
        // Sends a single "type" parameter with the activity click event.
        Map<String, String> paramsMap = new HashMap<String, String>(1);
        paramsMap.put("type", type);
        Analytics.trackEventWithParams("android.user.detail.activity.click", paramsMap);
    }


    @Override 
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_share:
                Analytics.trackEvent("android.user.detail.share.click");
                // The button is disabled only while showShareDialog is called, then enabled again
                // as soon as that call returns.
                view.setEnabled(false);
                UiUtils.showShareDialog(getActivityContext(),userDetail.getShareList(),ShareModel.ContentType.URL);
                view.setEnabled(true);
                break;
            case R.id.btn_goto_top:
                // Jumping to item 0 makes the scroll listener hide the floating tab bar and clear
                // the saved positions.
                recyclerView.scrollToPosition(0);
                break;
        }
    }
}
