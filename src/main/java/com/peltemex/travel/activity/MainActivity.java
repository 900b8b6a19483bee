/*
 * Runs the home screen: a swipeable pager of activity lists for the current city, a right-side
 * drawer holding the user panel, a top notice banner with a countdown, and a first-launch hint
 * overlay. onCreate builds the views, attaches the drawer fragment, loads the city's tab list and
 * queues delayed work on a private Handler: opening a link, a location and version check, and the
 * hint. Tab data comes from loadHomeTabs, which fills homeTabData and rebuilds both the pager
 * pages and the row of indicator dots from it. EventBus events for city, language and notice
 * changes, plus bundle messages from createMessageListener, drive later refreshes. Exiting needs
 * two back presses within two seconds, then saves unread counts and ends the process.
 */
package com.peltemex.travel.activity;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.peltemex.core.task.HttpCallbacks;
import com.peltemex.core.utils.AnalyticsHelper;
import com.peltemex.core.utils.ConvertUtils;
import com.peltemex.core.utils.SPHelper;
import com.peltemex.core.utils.ViewUtils;
import com.peltemex.core.view.TimingTextView;
import com.peltemex.travel.MainApplication;
import com.peltemex.travel.R;
import com.peltemex.travel.adapter.TabFragmentAdapter;
import com.peltemex.travel.callback.BundleCallback;
import com.peltemex.travel.callback.IntentCallback;
import com.peltemex.travel.chatsync.GroupSyncManager;
import com.peltemex.travel.constants.Constants;
import com.peltemex.travel.constants.ResultHolders;
import com.peltemex.travel.database.TravelDbHelper;
import com.peltemex.travel.dynamic.JingXuanNotifyManager;
import com.peltemex.travel.fragment.ActivityListFragment;
import com.peltemex.travel.fragment.BaseFragment;
import com.peltemex.travel.fragment.UserFragment;
import com.peltemex.travel.model.ActivityHomeTabModel;
import com.peltemex.travel.model.BindUserModel;
import com.peltemex.travel.model.ButtonItem;
import com.peltemex.travel.model.CityModel;
import com.peltemex.travel.model.EmptyBaseModel;
import com.peltemex.travel.model.GroupModel;
import com.peltemex.travel.model.ProductGroupModel;
import com.peltemex.travel.model.UnpaidOrderNotifyModel;
import com.peltemex.travel.model.VersionUpdateDataModel;
import com.peltemex.travel.parser.EmptyModelParser;
import com.peltemex.travel.utils.ActivityLauncher;
import com.peltemex.travel.utils.BackButtonHelper;
import com.peltemex.travel.utils.DateUtils;
import com.peltemex.travel.utils.DialogUtils;
import com.peltemex.travel.utils.HLInnerLinkManager;
import com.peltemex.travel.utils.LocationUtils;
import com.peltemex.travel.utils.TravelActions;
import com.peltemex.travel.utils.async.TravelHttpTask;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    private RadioGroup tabGroup;
    private TextView tabNameView;
    private ViewStub loadingStub;
    private TextView cityNameView;
    private DrawerLayout drawerLayout;
    private ViewPager viewPager;
    private LinearLayout notifyLayout;
    private TextView titleView;
    private TextView subtitleView;
    private TimingTextView timingView;
    private ImageView deleteButton;
    private View emptyCityView;
    /**
     * Set by the first back press and cleared by a posted runnable 2 s later; onBackPressed exits
     * only while it is still true.
     */
    private boolean exitPending = false;
    /**
     * Id and link of the banner notice shown now, copied in refreshNoticeView; removeNotice sends
     * the id, and a banner click opens the link.
     */
    private String noticeId;
    private String noticeUrl;
    /**
     * City whose tabs are loaded; it starts from TravelActions and is replaced on each city change
     * event.
     */
    private String cityId;
    /**
     * Stays null until the first successful tab load; onPageSelected and the search button both
     * read it.
     */
    private ProductGroupModel homeTabData;
    private View personButton;
    private View searchButton;
    private UserFragment homeNavFragment;
    private ImageView newBadgeView, leftArrow, rightArrow;
    /**
     * Index of the last selected page, compared with the new index in onPageSelected to tell the
     * swipe direction and used by the arrow buttons to step one page.
     */
    private int currentPage;
    private TabFragmentAdapter pagerAdapter;
    /**
     * Every delayed job of this screen goes through this handler, keyed by msg.what: 1 version
     * check, 2 location, 3 open link, 4 hint overlay, 5 close drawer. Returning false means the
     * message is not marked as handled.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    TravelActions.checkVersion(true, false);
                    break;
                case 2:
                    LocationUtils.startLocation("gcj02", null);
                    // Every shown sender builds message 2 with obtainMessage(what, obj), which
                    // leaves arg1 at 0, so needUpdate is true and a version check follows.
                    boolean needUpdate = msg.arg1 != 2;
                    requestLocation(needUpdate);
                    break;
                case 3:
                    // obj carries the click URL taken from the launch intent; null or empty values
                    // are ignored.
                    if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                        HLInnerLinkManager.getInstance().handleLink(msg.obj.toString());
                    }
                    break;
                case 4:
                    showHomeHint();
                    break;
                case 5:
                    if (drawerLayout.isDrawerOpen(Gravity.END)) {
                        drawerLayout.closeDrawer(Gravity.END);
                    }
                    break;
            }
            return false;
        }
    });
    private ImageView topHintImage, bottomHintImage;
    /**
     * False until the hint dialog is first cancelled; that first cancel switches the overlay to
     * the search hint instead of closing it. It is never reset, so each activity instance shows
     * the two steps only once.
     */
    private boolean hintShown;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent while the drawer is open closes it after 300 ms through message 5, not at
        // once.
        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            handler.sendMessageDelayed(handler.obtainMessage(5), 300);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE))
                .cancelAll();
        // Posts true here and false in onPause, so subscribers can follow whether this screen is
        // in the foreground.
        EventBus.getDefault().post(new ResultHolders.BooleanHolder(true));
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().post(new ResultHolders.BooleanHolder(false));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Intent监听
        String clickUrl = getIntent().getStringExtra("intent_extra_click_url");
        if (!TextUtils.isEmpty(clickUrl)) {
            Message clickMsg = handler.obtainMessage(3, clickUrl);
            handler.sendMessageDelayed(clickMsg, 800);
        }
        //初始化同步模块
        GroupSyncManager.getInstance(this).scheduleSync();
        setContentView(R.layout.activity_main);
        // initViews must run before initData, because initData writes into cityNameView and the
        // views loadHomeTabs shows and hides.
        initViews();
        initData();
        Map<String, String> params = new HashMap<>();
        params.put("type", "load");
        AnalyticsHelper.logEventWithParams("android.homepage.open", params);//统计
        AnalyticsHelper.logEvent("_android.app.stay.time", true);
        // Location (and then the version check) starts 1 s after creation; the click URL in obj is
        // not read by the case 2 handler.
        Message locMsg = handler.obtainMessage(2, clickUrl);
        handler.sendMessageDelayed(locMsg, 1000);
        String config = Constants.ConfigKeys.configTravel;
        String homeHint = SPHelper.getString(config, "FIELD_HOME_HINT_SHOW");
        // The hint is shown only while the stored marker differs from the fixed string that
        // showHomeHint writes once it has been shown, so a fresh install sees it once.
        if (!TextUtils.equals(homeHint, "2.2.3")) {
            handler.sendMessageDelayed(handler.obtainMessage(4, clickUrl), 1000);
        }
    }

    @Override
    protected void onDestroy() {
        // Pending link, location, hint and drawer messages are removed so none runs after the
        // activity is gone.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }

    @Override
    protected void recordRefreshTime() {
        SPHelper.setLong(Constants.ConfigKeys.configTravel, "FIELD_LAST_REFRESH_TIME",
                System.currentTimeMillis());
    }

    private void initViews() {
        // The drawer panel is sized to 80% of the screen width, e.g. 864 px on a 1080 px wide
        // screen.
        findViewById(R.id.ll_nav).getLayoutParams().width =
                (int) (DialogUtils.getScreenWidth(getActivityContext()) * 0.8);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // homeNavFragment is created later in initData; this is safe only because drawer
                // events arrive after onCreate has finished.
                homeNavFragment.onShow2();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                homeNavFragment.onHide();
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });

        viewPager = (ViewPager) findViewById(R.id.vp_main);
        // Keeps up to five pages on each side of the current one alive, so switching tabs does not
        // rebuild their list fragments.
        viewPager.setOffscreenPageLimit(5);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                    int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                // homeTabData must be loaded here; the pager has pages only after bindHomeTabs,
                // which runs on a successful load.
                ActivityHomeTabModel tabModel = homeTabData.groupList.get(i);
                // The indicator dots carry the parsed tab ids as view ids (see addHomeTab), so
                // this checks the dot of the selected tab.
                tabGroup.check(ConvertUtils.parseInt(tabModel.getId()));
                tabNameView.setText(tabModel.getName());
                int size = homeTabData.groupList.size();
                // Forward swipe. For example, with 4 tabs going from page 1 to 2, size - 2 equals
                // 2, so the right arrow slides out and its tag is cleared, and the left arrow
                // slides back in if it was hidden. With exactly 2 tabs any forward move hides the
                // right arrow.
                if (currentPage < i) {
                    // A translation of 0 means the arrow is on screen; a non-null tag also allows
                    // the update.
                    if (rightArrow.getTranslationX() == 0 || rightArrow.getTag() != null) {
                        if (size == 2) {
                            BackButtonHelper.slideOutRight(getActivityContext(), rightArrow);
                            rightArrow.setTag(null);
                        } else if (size - 2 == i) {
                            BackButtonHelper.slideOutRight(getActivityContext(), rightArrow);
                            rightArrow.setTag(null);
                        }
                        if (leftArrow.getTranslationX() != 0) {
                            BackButtonHelper.slideIn(leftArrow);
                        }
                    }
                } else {
                    if (leftArrow.getTranslationX() == 0 || leftArrow.getTag() != null) {
                        if (i == 0) {
                            BackButtonHelper.slideOutLeft(getActivityContext(), leftArrow);
                            leftArrow.setTag(null);
                        }
                        if (rightArrow.getTranslationX() != 0) {
                            BackButtonHelper.slideIn(rightArrow);
                        }
                    }
                }
                // Stored last, because the branches above compare against the previous page.
                currentPage = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        tabGroup = (RadioGroup) findViewById(R.id.rg_tab);
        tabNameView = (TextView) findViewById(R.id.tv_tab_name);
        loadingStub = (ViewStub) findViewById(R.id.vs_loading);
        emptyCityView = findViewById(R.id.rl_empty_city_data);
        emptyCityView.setOnClickListener(this);
        notifyLayout = (LinearLayout) findViewById(R.id.ll_notify);
        notifyLayout.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        subtitleView = (TextView) findViewById(R.id.tv_subtitle);
        timingView = (TimingTextView) findViewById(R.id.tv_timing);
        deleteButton = (ImageView) findViewById(R.id.btn_delete);
        deleteButton.setOnClickListener(this);
        cityNameView = (TextView) findViewById(R.id.btn_city_select);
        cityNameView.setOnClickListener(this);
        leftArrow = (ImageView) findViewById(R.id.iv_left);
        rightArrow = (ImageView) findViewById(R.id.iv_right);
        leftArrow.setOnClickListener(this);
        rightArrow.setOnClickListener(this);
        personButton = findViewById(R.id.btn_person);
        personButton.setOnClickListener(this);
        searchButton = findViewById(R.id.btn_search);
        searchButton.setOnClickListener(this);
        newBadgeView = (ImageView) findViewById(R.id.iv_new);
    }

    /**
     * Sets up the drawer fragment, picks the city name, loads tabs or refreshes cities, and
     * restores unread counters.
     */
    private void initData() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        homeNavFragment = new UserFragment();
        // Badge refresh is asked for before the fragment is committed to the drawer container.
        homeNavFragment.refreshBadges();
        transaction.replace(R.id.ll_nav, homeNavFragment);
        transaction.commit();
        cityId = TravelActions.getCurrentCityId();
        TravelDbHelper helper = TravelDbHelper.getInstance();
        List<CityModel> models = helper.queryAllCities();
        // With no cities stored, the city list is refreshed and no tab request is made here; tabs
        // load only when at least one city is stored.
        if (models == null || models.isEmpty()) {
            TravelActions.refreshCityList();
        } else {
            for (CityModel model : models) {
                // The name shown is that of the stored city whose id matches cityId; if none
                // matches, the button keeps its layout text.
                if (TextUtils.equals(model.cityId, cityId)) {
                    cityNameView.setText(model.cityName.trim());
                    break;
                }
            }
            loadHomeTabs();
        }
        restoreUnreadCounts();
        JingXuanNotifyManager.getInstance().loadNotice();
    }

    /**
     * Loads the three saved unread counters into MainApplication. The key-to-setter pairs must
     * mirror saveUnreadCounts (praise to tab index, review to sub tab index, dynamic to third tab
     * index) or counts would move between badges across restarts.
     */
    private void restoreUnreadCounts() {
        String configKey = "FIELD_UNREAD_DYNAMIC_PRAISE_MESSAGE";
        int praiseCount = SPHelper.getInt(Constants.ConfigKeys.configTravel, configKey, 0);
        configKey = "FIELD_UNREAD_DYNAMIC_REVIEW_MESSAGE";
        int reviewCount = SPHelper.getInt(Constants.ConfigKeys.configTravel, configKey, 0);
        configKey = "FIELD_UNREAD_DYNAMIC";
        int dynamicCount = SPHelper.getInt(Constants.ConfigKeys.configTravel, configKey, 0);
        MainApplication.setTabIndex(praiseCount);
        MainApplication.setSubTabIndex(reviewCount);
        MainApplication.setThirdTabIndex(dynamicCount);
    }

    /**
     * Writes the three counters back under the same keys restoreUnreadCounts reads; called from
     * exitApp before the process ends.
     */
    private void saveUnreadCounts() {
        int index = MainApplication.getThirdTabIndex();
        String configKey = "FIELD_UNREAD_DYNAMIC";
        SPHelper.setInt(Constants.ConfigKeys.configTravel, configKey, index);
        index = MainApplication.getTabIndex();
        configKey = "FIELD_UNREAD_DYNAMIC_PRAISE_MESSAGE";
        SPHelper.setInt(Constants.ConfigKeys.configTravel, configKey, index);
        index = MainApplication.getSubTabIndex();
        configKey = "FIELD_UNREAD_DYNAMIC_REVIEW_MESSAGE";
        SPHelper.setInt(Constants.ConfigKeys.configTravel, configKey, index);
    }

    /**
     * Adds one small indicator dot for a tab. The dot cannot be clicked; it only mirrors the pager
     * position through its checked state.
     */
    private void addHomeTab(ActivityHomeTabModel model, boolean selected) {
        RadioButton button = new RadioButton(getActivityContext());
        button.setButtonDrawable(android.R.color.transparent);
        button.setBackgroundResource(R.drawable.tab_indicator);
        button.setChecked(selected);
        button.setClickable(false);
        // The dot's view id is the parsed tab id, which lets onPageSelected check it with
        // tabGroup.check.
        button.setId(ConvertUtils.parseInt(model.getId()));
        if (selected) {
            tabNameView.setText(model.getName());
        }
        // Each dot is 8 dp by 3 dp; every dot but the selected one gets a 2 dp left margin, and
        // bindHomeTabs selects only the first, so the row begins flush.
        int width = DialogUtils.dpToPx(getActivityContext(), 8);
        int height = DialogUtils.dpToPx(getActivityContext(), 3);
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(width, height);
        if (!selected) {
            params.leftMargin = DialogUtils.dpToPx(getActivityContext(), 2);
        }
        tabGroup.addView(button, params);
    }

    /**
     * Requests the tab groups for cityId. The loading stub replaces the pager while the request
     * runs; the listener then shows either the pager with fresh tabs or the empty-city view, which
     * can be tapped to retry.
     */
    private void loadHomeTabs() {
        TravelHttpTask task = TravelHttpTask.createInstance(MainApplication.getInstance(),
                "ActivityTypeLabel", false);
        task.putParameter("cityid", cityId);
        task.setOnFinishedListener(new HttpCallbacks.OnFinishedListener<ProductGroupModel>() {
            @Override
            public void onFinished(ProductGroupModel model) {
                // hideLoading makes the pager visible again, so the failure branch below has to
                // hide it once more.
                hideLoading();
                if (DialogUtils.handleResponse(getActivityContext(), model)) {
                    homeTabData = model;
                    viewPager.setVisibility(View.VISIBLE);
                    emptyCityView.setVisibility(View.GONE);
                    bindHomeTabs();
                } else {
                    viewPager.setVisibility(View.GONE);
                    emptyCityView.setVisibility(View.VISIBLE);
                }
            }
        });
        showLoading();
        task.execute(ProductGroupModel.class);
    }

    /**
     * Rebuilds the dots and one list fragment per tab. An empty or null tab list leaves the
     * current pages and dots in place.
     */
    private void bindHomeTabs() {
        List<ActivityHomeTabModel> tabModels = homeTabData.groupList;
        if (tabModels != null && !tabModels.isEmpty()) {
            ArrayList<BaseFragment> fragments = new ArrayList<>();
            tabGroup.removeAllViews();
            int size = tabModels.size();
            for (int i = 0; i < size; i++) {
                ActivityHomeTabModel tabModel = tabModels.get(i);
                addHomeTab(tabModel, i == 0);
                fragments.add(ActivityListFragment.newInstance(tabModel.getId()));
            }
            // The adapter is created once; later loads, such as a city change, swap its pages,
            // return to page 0 without animation and reset the arrows to the first-page state:
            // right shown, left hidden.
            if (pagerAdapter == null) {
                pagerAdapter = new TabFragmentAdapter(getSupportFragmentManager());
                pagerAdapter.setPages(fragments);
                viewPager.setAdapter(pagerAdapter);
            } else {
                pagerAdapter.setPages(fragments);
                pagerAdapter.notifyDataSetChanged();
                viewPager.setCurrentItem(0, false);
                if (rightArrow.getTranslationX() != 0) {
                    BackButtonHelper.slideIn(rightArrow);
                }
                if (leftArrow.getTranslationX() == 0) {
                    BackButtonHelper.slideOutLeft(getActivityContext(), leftArrow);
                }
            }
        }
    }

    /**
     * Asks the server to drop the current notice; with no notice id nothing is sent, and the
     * banner hides only after a successful response.
     */
    private void removeNotice() {
        if (!TextUtils.isEmpty(noticeId)) {
            TravelHttpTask task =
                    TravelHttpTask.createInstance(getActivityContext(), "RemoveJingXuanNotify",
                            new EmptyModelParser(), false);
            task.putParameter("noticeid", noticeId);
            task.setOnFinishedListener(new HttpCallbacks.OnFinishedListener<EmptyBaseModel>() {
                @Override
                public void onFinished(EmptyBaseModel model) {
                    if (DialogUtils.checkResponse(model)) {
                        notifyLayout.setVisibility(View.GONE);
                    }
                }
            });
            task.execute();
        }
    }

    /**
     * Fills the banner from the manager's current notice. The banner shows only when the notice
     * has both a link and an id; title, subtitle, countdown and delete button are each hidden when
     * their field is empty.
     */
    private void refreshNoticeView() {
        UnpaidOrderNotifyModel.Notice notice = JingXuanNotifyManager.getInstance().getNotice();
        if (notice == null) {
            notifyLayout.setVisibility(View.GONE);
        } else {
            noticeId = notice.noticeId;
            noticeUrl = notice.url;
            if (!TextUtils.isEmpty(noticeUrl) && !TextUtils.isEmpty(noticeId)) {
                notifyLayout.setVisibility(View.VISIBLE);
            } else {
                notifyLayout.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(notice.title)) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setText(notice.title);
                titleView.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(notice.subtitle)) {
                subtitleView.setVisibility(View.GONE);
            } else {
                subtitleView.setText(notice.subtitle);
                subtitleView.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(notice.expireTime)) {
                timingView.setVisibility(View.GONE);
            } else {
                // The countdown length is the expiry time minus the server's time, e.g. expiry
                // 10:00:00 and server time 09:58:00 gives 120000 ms. When the server time cannot
                // be parsed (-1), the device clock is used.
                long expire = DateUtils.parseTimeMillis(notice.expireTime);
                long server = DateUtils.parseTimeMillis(notice.serverCurTime);
                if (server == -1) {
                    server = Calendar.getInstance(Locale.CHINA).getTimeInMillis();
                }
                timingView.setExpireTime(expire - server);
                // When the countdown ends the banner hides and the notice is loaded again.
                timingView.setOnTimeExpiredListener(new TimingTextView.OnTimeExpiredListener() {
                    @Override
                    public void onTimeExpired() {
                        notifyLayout.setVisibility(View.GONE);
                        JingXuanNotifyManager.getInstance().loadNotice();
                    }
                });
                timingView.start();
                timingView.setVisibility(View.VISIBLE);
            }
            // The delete button shows only when the delete field parses as true; an empty or false
            // value hides it.
            if (TextUtils.isEmpty(notice.delete)) {
                deleteButton.setVisibility(View.GONE);
            } else if (ConvertUtils.parseBoolean(notice.delete, false)) {
                deleteButton.setVisibility(View.VISIBLE);
            } else {
                deleteButton.setVisibility(View.GONE);
            }
        }
    }

    private void scheduleLocationRequest() {
        // The Boolean in obj is not read; arg1 stays 0, so the handled message asks for a version
        // check after the location step.
        Message msg = handler.obtainMessage(2, Boolean.TRUE);
        handler.sendMessageDelayed(msg, 1000);
    }

    /**
     * Shows a prompt when the login state is not 100 and the location service is off; either way a
     * version check follows 500 ms later when needUpdate is set.
     */
    private void requestLocation(final boolean needUpdate) {
        int loginState = BindUserModel.getStoreLoginState();
        boolean isLocationServiceOpen = LocationUtils.isLocationServiceOpen();
        if (loginState != 100 && !isLocationServiceOpen) {
            DialogUtils.showMessageBoxByResId(getActivityContext(), R.string.tips,
                    R.string.do_not_open_location, R.string.goto_start_location,
                    R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Button index 1 opens the system location settings; on return,
                            // location starts only if the service has been turned on.
                            if (which == 1) {
                                Intent intent =
                                        new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                ActivityLauncher.startForResult(MainActivity.this, intent,
                                        39321,
                                        new IntentCallback() {
                                            @Override
                                            public void onActivityResult(boolean success, Intent data) {
                                                if (LocationUtils.isLocationServiceOpen()) {
                                                    LocationUtils.startLocation(
                                                            "gcj02", null, false);
                                                }
                                            }
                                        });
                            }
                            // Runs after whichever button is pressed, so the version check is not
                            // lost when the user declines.
                            if (needUpdate) {
                                handler.sendEmptyMessageDelayed(1, 500);
                            }
                        }
                    }, false);
        } else if (needUpdate) {
            handler.sendEmptyMessageDelayed(1, 500);
        }
    }

    @Override
    public BundleCallback createMessageListener() {
        return new BundleCallback() {
            @Override
            public void onBundleResult(int what, Bundle resultData) {
                // 201 refreshes the notice and then, having no break, goes on into case 2, which
                // reads update info from the same bundle. 3 restarts location.
                switch (what) {
                    case 201:
                        refreshUnpaidNotify();
                    case 2: {
                        VersionUpdateDataModel model =
                                (VersionUpdateDataModel) resultData
                                        .getSerializable(Constants.IntentExtras.appUpdateInfo);
                        // The update dialog is shown only when a latest version is given and it
                        // differs from the fixed version string compared here.
                        if (model != null && !TextUtils.isEmpty(model.latestVersion) && !TextUtils.equals(model.latestVersion, "2.2.3")) {
                            DialogUtils.showVersionUpdateDialog(model, false);
                        }
                        break;
                    }
                    case 3:
                        LocationUtils.startLocation("gcj02", null);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Shuts down in order: cancel pending sync, persist unread counts, broadcast message 1, free
     * the image memory cache, clear the current activity, then kill the process.
     */
    private void exitApp() {
        GroupSyncManager.getInstance(getAppContext()).cancelPending();
        saveUnreadCounts();
        MainApplication.broadcastMessage(1, null);
        ImageLoader.getInstance().clearMemoryCache();
        MainApplication.setCurrentActivity(null);
        // The kill is posted with a 500 ms delay on the main thread, so messages already queued
        // before it are handled first.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                Process.killProcess(Process.myPid());
                System.exit(0);
            }
        }, 500);
    }

    /**
     * Swaps the pager for the loading stub; hideLoading swaps them back.
     */
    public void showLoading() {
        loadingStub.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.GONE);
    }

    public void hideLoading() {
        loadingStub.setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);
    }

    /**
     * Logged-in users get the notice reloaded; otherwise the banner is hidden.
     */
    public void refreshUnpaidNotify() {
        // 初始化Notify状态
        if (BindUserModel.isLogin()) {
            // 显示精选Notice
            JingXuanNotifyManager.getInstance().loadNotice();
        } else {
            notifyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The new badge shows when any button in any group of the stored user has a non-empty count;
     * the search stops at the first such button, and no stored user means no badge.
     */
    public void refreshNewBadge() {
        boolean flag = false;
        BindUserModel model = BindUserModel.getStoredBindUser();
        if (model != null) {
            List<GroupModel> groups = model.getGroups();
            for (GroupModel group : groups) {
                if (flag) {
                    break;
                }
                ArrayList<ButtonItem> buttons = group.getButtons();
                if (buttons != null) {
                    for (ButtonItem buttonItem : buttons) {
                        if (!TextUtils.isEmpty(buttonItem.getCount())) {
                            flag = true;
                            break;
                        }
                    }
                }
            }
        }
        ViewUtils.setVisible(newBadgeView, flag);
    }

    private void showHomeHint() {
        if (personButton == null) {
            return;
        }
        // The overridden cancel makes the overlay two-step: the first cancel, from a touch on the
        // hint or outside it, switches to the search hint; only a later cancel closes the dialog.
        final Dialog dialog = new Dialog(getActivityContext(), R.style.transparent_dialog) {
            @Override
            public void cancel() {
                if (hintShown) {
                    super.cancel();
                } else {
                    showSearchHint();
                    hintShown = true;
                }
            }
        };
        dialog.getWindow().setDimAmount(0.7f);
        View hintView =
                LayoutInflater.from(getActivityContext()).inflate(R.layout.dialog_home_force_hint,
                        null);
        // Width -1 and height -2 are MATCH_PARENT and WRAP_CONTENT.
        dialog.setContentView(hintView, new FrameLayout.LayoutParams(-1, -2));
        hintView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (dialog.isShowing()) {
                    dialog.cancel();
                }
                return true;
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // Views are looked up once the dialog is showing; showSearchHint relies on these
                // two fields being set here first.
                topHintImage = (ImageView) dialog.findViewById(R.id.img_top);
                bottomHintImage = (ImageView) dialog.findViewById(R.id.img_bottom);
                personButton.setDrawingCacheEnabled(true);
                // A snapshot of the person button is drawn over the dim, so the button seems to
                // shine through the overlay.
                topHintImage.setImageBitmap(personButton.getDrawingCache());
                int x = personButton.getLeft() + personButton.getWidth() / 2;
                int y = personButton.getTop() + personButton.getHeight() / 2;
                LinearLayout.LayoutParams params =
                        (LinearLayout.LayoutParams) topHintImage.getLayoutParams();
                // Places the snapshot by the button's centre less 15 dp, with the status area
                // height taken off the top. For example, a button at left 600 with width 96 gives
                // x = 648; at 3 px per dp the left margin is 648 - 45 = 603.
                params.leftMargin = x - DialogUtils.dpToPx(getActivityContext(), 15);
                params.topMargin =
                        y
                                - DialogUtils.dpToPx(getActivityContext(), 15)
                                - getResources().getDimensionPixelSize(
                                R.dimen.status_content_height);
                topHintImage.setLayoutParams(params);
                params = (LinearLayout.LayoutParams) bottomHintImage.getLayoutParams();
                // Aligns the bottom tip's right edge with the button's right edge: on a 1080 px
                // screen with x = 648 and width 96, 1080 - 648 - 48 = 384.
                params.rightMargin =
                        DialogUtils.getScreenWidth(getActivityContext()) - x
                                - personButton.getWidth() / 2;

                bottomHintImage.setLayoutParams(params);
                WindowManager.LayoutParams dialogParams = dialog.getWindow().getAttributes();
                // The dialog window is pinned to the top at full screen width so the margins above
                // match screen positions.
                dialogParams.gravity = Gravity.TOP;
                dialogParams.width = DialogUtils.getScreenWidth(getActivityContext());

                dialog.getWindow().setAttributes(dialogParams);
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
            }
        });
        dialog.show();
        String config = Constants.ConfigKeys.configTravel;
        // Storing the marker at show time stops onCreate from scheduling the hint on later
        // launches.
        SPHelper.setString(config, "FIELD_HOME_HINT_SHOW", "2.2.3");
    }

    /**
     * Second step of the hint: reuses the dialog's two images, moving the snapshot over the search
     * button and swapping the tip image. It needs showHomeHint's onShow to have run first.
     */
    private void showSearchHint() {
        int x = searchButton.getLeft() + searchButton.getWidth() / 2;
        int y = searchButton.getTop() + searchButton.getHeight() / 2;
        searchButton.setDrawingCacheEnabled(true);
        topHintImage.setImageBitmap(searchButton.getDrawingCache());
        LinearLayout.LayoutParams params =
                (LinearLayout.LayoutParams) topHintImage.getLayoutParams();
        params.leftMargin = x - DialogUtils.dpToPx(getActivityContext(), 15);
        params.topMargin = y - DialogUtils.dpToPx(getActivityContext(), 15)
                - getResources().getDimensionPixelSize(R.dimen.status_content_height);
        topHintImage.setLayoutParams(params);
        params = (LinearLayout.LayoutParams) bottomHintImage.getLayoutParams();
        params.rightMargin =
                DialogUtils.getScreenWidth(getActivityContext()) - x - personButton.getWidth() / 2;
        bottomHintImage.setLayoutParams(params);
        bottomHintImage.setImageResource(R.drawable.search_tips);
    }

    @Override
    public void onBackPressed() {
        // Back first closes the drawer; otherwise the first press only warns, and a second press
        // within 2 s exits.
        if (drawerLayout.isDrawerOpen(Gravity.END)) { // 收起侧滑栏
            drawerLayout.closeDrawer(Gravity.END);
        } else if (!exitPending) {
            exitPending = true;
            Toast.makeText(getActivityContext(), R.string.exit_tips,
                    Toast.LENGTH_SHORT).show();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 2000);
        } else {
            exitApp();
        }
    }

    @Subscribe
    public void onLanguageChange(ResultHolders.ReloadMarker marker) {
        // The system language is read and stored in the application before the restart, so the new
        // MainActivity starts with it.
        boolean lang = MainApplication.getInstance().isSystemLanguageZh();
        MainApplication.getInstance().setLanguageZh(lang);
        Intent intent = new Intent(getActivityContext(), MainActivity.class);
        // CLEAR_TASK takes effect only together with NEW_TASK, so both are set to restart the
        // task with a fresh MainActivity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Subscribe
    public void onCityChange(ResultHolders.CityHolder holder) {
        CityModel city = holder.city;
        // A null city is ignored; otherwise location is rescheduled and tabs reload for the new
        // city id.
        if (city != null) {
            scheduleLocationRequest();
            cityNameView.setText(city.cityName);
            cityId = city.cityId;
            loadHomeTabs();
        }
    }

    @Subscribe
    public void updateTopNotifyView(ResultHolders.ClearMarker marker) {
        // Each clear marker re-reads the current notice into the banner.
        refreshNoticeView();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_person:
                // The person button toggles the drawer.
                if (drawerLayout.isDrawerOpen(Gravity.END)) {
                    drawerLayout.closeDrawer(Gravity.END);
                } else {
                    drawerLayout.openDrawer(Gravity.END);
                }
                break;
            case R.id.btn_search:
                AnalyticsHelper.logEvent("android.homepage.search.click");
                Intent intent = new Intent(getActivityContext(), SearchActivity.class);
                // Search receives the current city and the loaded tab data, which is null if tabs
                // have not loaded yet.
                intent.putExtra("cityId", cityId);
                intent.putExtra("cityName", cityNameView.getText().toString());
                intent.putExtra("homeTabData", homeTabData);
                startActivity(intent);
                break;
            case R.id.iv_left:
                // Arrow buttons step one page from currentPage; ViewPager clamps the index to its
                // page range.
                viewPager.setCurrentItem(currentPage - 1, true);
                break;
            case R.id.iv_right:
                viewPager.setCurrentItem(currentPage + 1, true);
                break;
            case R.id.rl_empty_city_data:
                // Tapping the empty-city view hides it and retries the tab request.
                emptyCityView.setVisibility(View.GONE);
                loadHomeTabs();
                break;
            case R.id.ll_notify:
                HLInnerLinkManager.getInstance().handleLink(noticeUrl);
                break;
            case R.id.btn_delete:
                removeNotice();
                break;
            case R.id.btn_city_select:
                AnalyticsHelper.logEvent("android.homepage.city.button.click");
                Intent cityIntent = new Intent(getActivityContext(), SelectCityActivity.class);
                cityIntent.putExtra("EXTRA_CITY_ID", cityId);
                startActivity(cityIntent);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                // After opening city selection, the back button is popped up using a 20 dp value
                // converted to pixels.
                BackButtonHelper.popUpBackButtonWithEvent(DialogUtils
                        .dpToPx(getActivityContext(), 20));
                break;
        }
    }
}
