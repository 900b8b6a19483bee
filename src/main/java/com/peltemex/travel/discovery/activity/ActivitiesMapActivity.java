/*
 * Shows activities from the launching intent as avatar markers on a Baidu map, with a horizontal
 * card pager kept in step with the selected marker. hasData reads the intent, builds the goods-id
 * lookup and sets up the pager and map callbacks. When the map first loads, loadData fetches
 * avatars in the background and then calls refreshMarkers. refreshMarkers draws every marker,
 * zooms to the nearest maxMarkers activities and selects the closest one. After that, marker taps
 * and page swipes both go through selectActivity, which rebuilds the old and new markers with
 * swapped styles; markers, their views and avatars are all keyed by goods id.
 */
package com.peltemex.travel.discovery.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.peltemex.travel.MainApplication;
import com.peltemex.travel.R;
import com.peltemex.travel.async.TaskCallbacks;
import com.peltemex.travel.async.WaitingAsyncTask;
import com.peltemex.travel.common.base.BaseActivityWrapper;
import com.peltemex.travel.common.model.LocationModel;
import com.peltemex.travel.discovery.adapter.ActivityCardAdapter;
import com.peltemex.travel.discovery.model.ActivityModel;
import com.peltemex.travel.discovery.model.HttpResponData_3138;
import com.peltemex.travel.model.BindUserModel;
import com.peltemex.utils.ActivityNavigator;
import com.peltemex.utils.ImageLoader2;
import com.peltemex.utils.LocationUtils;
import com.peltemex.core.utils.LogUtils;
import com.peltemex.core.utils.ConvertUtils;
import com.peltemex.utils.UiUtils;
import com.peltemex.utils.UrlRouter;
import com.peltemex.utils.Analytics;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 专门用来显示地图活动的
 */
public class ActivitiesMapActivity extends BaseActivityWrapper {

    /**
     * Key under which MainApplication caches the user's location; loadData reads a LocationModel
     * from it.
     */
    private static final String LOC_CHANNEL_TAG = "key_location";
    /**
     * Bundle key for the goods id stored in each activity marker's extra info, read back by the
     * marker click listener.
     */
    private static final String BIND_ID_KEY = "BIND_ID";
    //地图、定位相关
    private MapView mapView;
    private ImageView locateButton;
    private BaiduMap baiduMap;
    /**
     * Current marker per goods id, rebuilt by refreshMarkers and swapped by selectActivity; null
     * until the map first loads.
     */
    private Map<String, Marker> markers;
    /**
     * Inflated icon view per goods id, kept so a selection change can restyle it and build a fresh
     * marker from it.
     */
    private Map<String, View> markerViews;
    /**
     * Set in loadData from the cached location only when the map was opened with locSucc true;
     * while null, no self marker is drawn and the locate button does nothing.
     */
    private LatLng myLocation;
    private boolean mapLoaded;
    /**
     * Avatar per goods id, held softly so memory pressure may clear a bitmap; a cleared entry
     * gives null and the marker shows the default photo.
     */
    private Map<String, SoftReference<Bitmap>> avatarCache;
    private SoftReference<Bitmap> myAvatar;
    /**
     * Goods id of the marker drawn in the selected style; empty until refreshMarkers picks the
     * first one.
     */
    private String selectedGoodsId;

    //海报列表
    private RecyclerViewPager cardPager;
    /**
     * Set just before cardPager.smoothScrollToPosition is called from code. The page listener
     * then skips its own selectActivity once and clears the flag.
     */
    private boolean ignorePageChange;

    private List<ActivityModel> activities;
    /**
     * Lookup from goods id to activity, built in hasData; if two activities share an id, the later
     * one wins.
     */
    private Map<String, ActivityModel> activityById;

    private TextView titleText;

    /**
     * Number of nearest activities used for the initial zoom. hasData replaces it with the
     * server's activitycount when that parses to a positive number.
     */
    private int maxMarkers = 20;

    /**
     * 创建一个Marker
     *
     * @param activity 对应的活动
     * @param view     对应的图标view
     * @param selected 是否被选中
     * @return 返回创建的Marker
     */
    private Marker createMarker(ActivityModel activity, View view, boolean selected) {
        // Returns null when either the view or the activity is null, and nothing is added to the
        // map then.
        Marker marker = null;
        if (view != null && activity != null) {
            // Activity coordinates always go through LocationUtils._gcj2bd before use, here and
            // wherever this class places or measures them.
            LatLng center = LocationUtils._gcj2bd(activity.getCnloc());
            Bundle extraInfo = new Bundle();
            // Lets onMarkerClick find which activity a tapped marker belongs to.
            extraInfo.putString(BIND_ID_KEY, activity.getGoodsId());
            // The icon is a bitmap made from the view at this moment, so later changes to the view
            // show only after a new marker is created.
            MarkerOptions options = new MarkerOptions()
                    .position(center)
                    .icon(BitmapDescriptorFactory.fromView(view))
                    .extraInfo(extraInfo);
            // One step above the default zIndex, so the selected marker draws over overlapping
            // neighbours.
            if (selected) {
                options.zIndex(options.getZIndex() + 1);
            }
            marker = (Marker) baiduMap.addOverlay(options);

        }
        return marker;
    }

    /**
     * 设置标记view的背景、头像和大小
     */
    private void updateMarkerView(View circleView, boolean selected, Bitmap avatar) {
        if (circleView != null) {
            ImageView bgView = (ImageView) circleView.findViewById(R.id.bg_marker);
            ImageView avatarView = (ImageView) circleView.findViewById(R.id.fg_marker);
            RelativeLayout.LayoutParams avatarLp = (RelativeLayout.LayoutParams) avatarView.getLayoutParams();
            RelativeLayout.LayoutParams bgLp = (RelativeLayout.LayoutParams) bgView.getLayoutParams();
            int size;
            int bgSize;
            // Selected uses a 45dp avatar in a 49dp-wide ring, unselected 35dp in 39dp, so the
            // ring stays 2dp wider on each side; only the ring's width is changed.
            if (selected) {
                bgView.setImageResource(R.drawable.headpic_bg_map_click);
                size = UiUtils.dip2px(getActivityContext(), 45f);
                bgSize = UiUtils.dip2px(getActivityContext(), 49f);
            } else {
                bgView.setImageResource(R.drawable.headpic_bg_map);
                size = UiUtils.dip2px(getActivityContext(), 35f);
                bgSize = UiUtils.dip2px(getActivityContext(), 39f);
            }
            // Null when the avatar failed to load or its soft reference was cleared.
            if (avatar == null) {
                avatarView.setImageResource(R.drawable.user_default_photo);
            } else {
                avatarView.setImageBitmap(avatar);
            }
            if (avatarLp != null) {
                avatarLp.width = size;
                avatarLp.height = size;
                avatarView.setLayoutParams(avatarLp);
            }
            if (bgLp != null) {
                bgLp.width = bgSize;
                bgView.setLayoutParams(bgLp);
            }
        }
    }

    /**
     * 重新绘制所有标记，选中距离中心点最近的活动，并将地图移动到该活动位置
     */
    private void refreshMarkers(LatLng center) {
        // Removes every overlay, including the self marker, which addMyLocationMarker draws again
        // below.
        baiduMap.clear();
        if (center != null) {
            LogUtils.logDebug("当前中心坐标为：%s", center.toString());
            // Emptied because each activity gets a new view and marker in the loop below.
            if (markerViews != null) {
                markerViews.clear();
            }
            if (markers != null) {
                markers.clear();
            }

            List<DistanceEntry> nearest = findNearestActivities(center);

            //初始选中的活动，默认取距离中心点最近的一个
            final int selected;
            if (nearest != null) {
                // Finds the nearest entry's position in activities; e.g. nearest first id "b" with
                // activities [a, b, c] gives selected = 1.
                int closest = 0;
                for (int i = 0; i < activities.size(); i++) {
                    if (TextUtils.equals(activities.get(i).getGoodsId(), nearest.get(0).getGoodsId())) {
                        closest = i;
                    }
                }
                selected = closest;
            } else {
                selected = 0;
            }

            //对地图上显示marker分别进行初始化
            for (int i = 0; i < activities.size(); i++) {
                // Every activity gets a marker, not only the nearest maxMarkers; those only decide
                // the initial zoom.
                String goodsId = activities.get(i).getGoodsId();
                View markerView = LayoutInflater.from(getActivityContext())
                        .inflate(R.layout.view_marker, null);
                markerViews.put(goodsId, markerView);
                // avatarCache has an entry for each activity because loadData fills it before its
                // finish callback calls this method.
                updateMarkerView(markerView, i == selected, avatarCache.get(goodsId).get());
                Marker marker = createMarker(activityById.get(goodsId), markerView, i == selected);
                markers.put(goodsId, marker);
            }

            //缩放以适应内容
            zoomToFit(nearest, center);

            //添加自己的位置
            addMyLocationMarker();

            //延迟后将地图和海报移动到选中的活动
            mapView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Runs 300 ms after the zoom animation was requested; the flag stops
                            // the resulting page change from calling selectActivity, since this
                            // marker is already drawn as selected.
                            ignorePageChange = true;
                            moveToActivity(activities.get(selected));
                            cardPager.smoothScrollToPosition(selected);
                        }
                    });
                }
            }, 300);

            // Set at once, not in the delayed task, so a later selectActivity knows which marker
            // to put back in the unselected style.
            selectedGoodsId = activities.get(selected).getGoodsId();
        }
    }

    /**
     * Draws the user's position in a fixed 35dp avatar and 39dp ring; the marker has no extra
     * info, so tapping it is consumed without selecting anything.
     */
    private void addMyLocationMarker() {
        if (myLocation != null) {
            View meView = LayoutInflater.from(getActivityContext())
                    .inflate(R.layout.view_marker_myself, null);
            ImageView avatarView = (ImageView) meView.findViewById(R.id.fg_marker);
            ImageView bgView = (ImageView) meView.findViewById(R.id.bg_marker);
            bgView.setImageResource(R.drawable.userheadpic_bg_map);
            // Shows the default photo when the stored login state is 100; otherwise the avatar
            // that loadData loaded under the same check.
            if (BindUserModel.getStoreLoginState() != 100) {
                avatarView.setImageBitmap(myAvatar.get());
            } else {
                avatarView.setImageResource(R.drawable.user_default_photo);
            }

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) avatarView.getLayoutParams();
            RelativeLayout.LayoutParams bgLp = (RelativeLayout.LayoutParams) bgView.getLayoutParams();
            if (lp != null) {
                lp.width = lp.height = UiUtils.dip2px(getActivityContext(), 35f);
                avatarView.setLayoutParams(lp);
            }
            if (bgLp != null) {
                bgLp.width = UiUtils.dip2px(getActivityContext(), 39f);
                bgView.setLayoutParams(bgLp);
            }

            MarkerOptions myLocOpt = new MarkerOptions().position(myLocation).
                    icon(BitmapDescriptorFactory.fromView(meView));
            LogUtils.logDebug("默认zindex为：%d", myLocOpt.getZIndex());
            baiduMap.addOverlay(myLocOpt);
        }
    }

    /**
     * 初始化地图控件，并设置地图加载、标记点击和状态变化的回调
     */
    private void initMap(final LatLng center, final boolean locSucc) {
        // Hides the scale and zoom controls and registers the map callbacks; data loading waits
        // until the map reports it has loaded.
        mapView.showScaleControl(false);
        mapView.showZoomControls(false);
        baiduMap = mapView.getMap();
        baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {

            /**
             * 首次加载完成时初始化缓存并加载数据
             */
            @Override
            public void onMapLoaded() {
                // The guard makes cache creation and loadData run once even if the map reports
                // loaded again; the caches exist only from here, so other code checks them for
                // null.
                if (!mapLoaded) {
                    markers = new HashMap<String, Marker>();
                    markerViews = new HashMap<String, View>();
                    avatarCache = new HashMap<String, SoftReference<Bitmap>>();
                    loadData(center, locSucc);
                    mapLoaded = true;
                }
            }
        });

        // 1、根据点击的标记所在的活动将背景放大
        // 2、将对应的海报滚动到此处
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Only activity markers carry extra info; taps on any marker are consumed by
                // returning true.
                if (marker.getExtraInfo() != null) {
                    String clickedId = marker.getExtraInfo().getString(BIND_ID_KEY);

                    //如果选中活动与点击活动不相同
                    if (!TextUtils.equals(clickedId, selectedGoodsId)) {
                        // selectActivity restyles and recenters; the loop then finds the card
                        // index and scrolls the pager with ignorePageChange set, so the pager does
                        // not select the same activity again.
                        selectActivity(clickedId, true);
                        for (int i = 0, len = activities.size(); i < len; i++) {
                            if (TextUtils.equals(clickedId, activities.get(i).getGoodsId())) {
                                ignorePageChange = true;
                                cardPager.smoothScrollToPosition(i);
                                break;
                            }
                        }
                    } else {
                        // Tapping the already selected marker recenters on it only when both its
                        // latitude and longitude differ from the current map center.
                        LatLng target = baiduMap.getMapStatus().target;
                        ActivityModel activity = activityById.get(clickedId);
                        LatLng markerLatlng = LocationUtils._gcj2bd(activity.getCnloc());
                        if (markerLatlng.latitude != target.latitude &&
                                markerLatlng.longitude != target.longitude) {
                            moveToActivity(activity);
                        }
                    }
                }
                return true;
            }
        });

        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

            private boolean changing = false;

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
                changing = true;
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                if (changing) {
                    changing = false;
                }
            }
        });
    }

    /**
     * Animates only the map center to the activity and leaves the zoom as it is; a null activity
     * is ignored.
     */
    private void moveToActivity(ActivityModel activity) {
        if (activity != null) {
            MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(
                    LocationUtils._gcj2bd(activity.getCnloc()));
            baiduMap.animateMapStatus(update);
        }
    }

    /**
     * Does nothing when goodsId is already selected or has no marker, which also covers page
     * changes before the map has loaded.
     */
    private void selectActivity(String goodsId, boolean renderNow) {
        if (!TextUtils.equals(goodsId, selectedGoodsId) && markers != null && markers.get(goodsId) != null) {
            //首先还原之前选中的图标的样式
            if (!TextUtils.isEmpty(selectedGoodsId)) {
                // The old marker is removed and rebuilt because its icon was taken from the view
                // before this restyle.
                updateMarkerStyle(selectedGoodsId, false);
                markers.get(selectedGoodsId).remove();
                Marker previous = createMarker(activityById.get(selectedGoodsId),
                        markerViews.get(selectedGoodsId), false);
                markers.put(selectedGoodsId, previous);
            }
            //更改现在选中的图标样式
            updateMarkerStyle(goodsId, true);
            markers.get(goodsId).remove();
            Marker selected = createMarker(activityById.get(goodsId), markerViews.get(goodsId), true);
            markers.put(goodsId, selected);
            selectedGoodsId = goodsId;

            // With renderNow false, only the markers change and the map stays where it is.
            if (renderNow) {
                moveToActivity(activityById.get(goodsId));
            }
        }
    }

    /**
     * 将地图缩放之适应条目
     */
    private void zoomToFit(List<DistanceEntry> nearest, LatLng center) {
        // Bounds cover only the nearest entries; center is checked for null but not added. With
        // maxMarkers 20, the view fits the 20 closest activities and farther markers may lie off
        // screen.
        if (nearest != null && center != null) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (DistanceEntry entry : nearest) {
                builder.include(LocationUtils._gcj2bd(activityById.get(entry.getGoodsId()).getCnloc()));
            }
            LatLngBounds bounds = builder.build();
            MapStatusUpdate update = MapStatusUpdateFactory.newLatLngBounds(bounds);
            baiduMap.animateMapStatus(update);
        }
    }

    /**
     * 遍历所有地图条目，找到距离给定点最近的maxMarkers个
     */
    private List<DistanceEntry> findNearestActivities(LatLng loc) {
        // Returns null for a null point; otherwise a list sorted by distance with at most
        // maxMarkers entries.
        if (loc == null) return null;
        //计算有效条目
        List<DistanceEntry> validEntries = new ArrayList<DistanceEntry>();
        // Every activity gets an entry; none are filtered out.
        for (ActivityModel activity : activities) {
            double distance = LocationUtils.getDistance(loc, LocationUtils._gcj2bd(activity.getCnloc()));
            DistanceEntry entry = new DistanceEntry(distance, activity.getGoodsId());
            validEntries.add(entry);
        }

        //从小到大排序
        Collections.sort(validEntries, new Comparator<DistanceEntry>() {
            @Override
            public int compare(DistanceEntry o1, DistanceEntry o2) {
                return Double.compare(o1.getDistance(), o2.getDistance());
            }
        });

        int size = validEntries.size();

        // Example: 25 entries with maxMarkers 20 removes indices 24 down to 20, leaving the 20
        // nearest; removing from the end avoids shifting the remaining items.
        if (size > maxMarkers) {
            for (int i = size - 1; i >= maxMarkers; i--) {
                validEntries.remove(i);
            }
        }
        return validEntries;
    }

    /**
     * 加载图像相关资源
     *
     * @param centerLatLng 首次加载该页面传入的中心点
     * @param isInBjAndSh  是否同时加载自己的头像和位置
     */
    private void loadData(final LatLng centerLatLng, final boolean isInBjAndSh) {
        // Bitmaps load in the background under the wait description set below, and refreshMarkers
        // runs only in onFinished, after the loop has filled avatarCache.
        WaitingAsyncTask<Void, Void, Void> loadTask = new WaitingAsyncTask<>(getActivityContext(), true);
        loadTask.setWaitDesc("正在加载数据");
        loadTask.setBackgroundTask(new WaitingAsyncTask.BackgroundTask<Void, Void, Void>() {
            @Override
            public Void doInBackground(Void[] vs) {
                // Avatars load at the 45dp selected size, so one bitmap serves both marker styles.
                int size = UiUtils.dip2px(getActivityContext(), 45f);
                for (ActivityModel activity : activities) {
                    Bitmap avatar = ImageLoader2.loadBitmap(activity.getSeller().getPhoto(), size, true);
                    avatarCache.put(activity.getGoodsId(), new SoftReference<Bitmap>(avatar));
                }
                // Own avatar and location load only when this flag is true; otherwise myLocation
                // stays null and no self marker is drawn.
                if (isInBjAndSh) {
                    if (BindUserModel.getStoreLoginState() != 100) {
                        Bitmap myAva = ImageLoader2.loadBitmap(BindUserModel.getStoredBindUser().getPhoto(), size, true);
                        myAvatar = new SoftReference<Bitmap>(myAva);
                    }
                    LocationModel loc = (LocationModel) MainApplication.getCachedData(LOC_CHANNEL_TAG);
                    if (loc != null) {
                        myLocation = new LatLng(loc.getLat(), loc.getLng());
                    }
                }
                return null;
            }
        });
        loadTask.setOnFinishedListener(new TaskCallbacks.OnFinishedListener<Void>() {
            @Override
            public void onFinished(Void result) {
                refreshMarkers(centerLatLng);
            }
        });
        loadTask.execute(new Void[0]);
    }

    /**
     * 更新标记的样式，不会改变标记所在的位置
     */
    private void updateMarkerStyle(String goodsId, boolean selected) {
        // Same sizing as updateMarkerView but leaves the avatar image alone; does nothing if the
        // id has no view or activity, and callers must rebuild the marker for the change to show.
        View markerView = markerViews.get(goodsId);
        ActivityModel activity = activityById.get(goodsId);
        if (markerView != null && activity != null) {
            ImageView bgView = (ImageView) markerView.findViewById(R.id.bg_marker);
            ImageView avatarView = (ImageView) markerView.findViewById(R.id.fg_marker);
            RelativeLayout.LayoutParams avatarLp = (RelativeLayout.LayoutParams) avatarView.getLayoutParams();
            RelativeLayout.LayoutParams bgLp = (RelativeLayout.LayoutParams) bgView.getLayoutParams();
            int size;
            int bgSize;
            if (selected) {
                bgView.setImageResource(R.drawable.headpic_bg_map_click);
                size = UiUtils.dip2px(getActivityContext(), 45f);
                bgSize = UiUtils.dip2px(getActivityContext(), 49f);
            } else {
                bgView.setImageResource(R.drawable.headpic_bg_map);
                size = UiUtils.dip2px(getActivityContext(), 35f);
                bgSize = UiUtils.dip2px(getActivityContext(), 39f);
            }
            if (avatarLp != null) {
                avatarLp.width = size;
                avatarLp.height = size;
                avatarView.setLayoutParams(avatarLp);
            }
            if (bgLp != null) {
                bgLp.width = bgSize;
                bgView.setLayoutParams(bgLp);
            }
        }
    }

    private void initCardPager() {
        // The adapter gets the same activities list, so pager positions are indices into
        // activities, as OnPageChanged and the scroll calls assume.
        ActivityCardAdapter adapter = new ActivityCardAdapter(this, activities);
        cardPager.setAdapter(adapter);
        adapter.setOnCardClickListener(new ActivityCardAdapter.OnCardClickListener() {
            @Override
            public void onCardClick(ActivityModel activity) {
                String jumpLink = activity.getJumpLink();
                // A card with no jump link logs an analytics event and opens the activity detail;
                // otherwise the link goes to UrlRouter.
                if (TextUtils.isEmpty(jumpLink)) {
                    Analytics.onEvent("android.homepage.activity.click");
                    ActivityNavigator.openActivityDetail(activity.getServerid(), activity.getGoodsId(), true, 0);
                } else {
                    UrlRouter.getInstance().open(jumpLink);
                }
            }
        });
        cardPager.addOnPageChangedListener(new RecyclerViewPager.OnPageChangedListener() {
            @Override
            public void OnPageChanged(int oldPosition, int newPosition) {
                // A change started from code has the flag set and is skipped; the flag is cleared
                // on every callback, so it covers one page change only.
                if (!ignorePageChange) {
                    ActivityModel activity = activities.get(newPosition);
                    selectActivity(activity.getGoodsId(), true);
                }
                ignorePageChange = false;
            }
        });
    }

    @Override
    protected void applyStatusBarPadding() {
        // hasData uses titleText and locateButton found here, so it relies on this method having
        // run first.
        setContentView(R.layout.activity_activities_map);
        locateButton = (ImageView) findViewById(R.id.img_myloc);
        titleText = (TextView) findViewById(R.id.btn_back);
        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        cardPager = (RecyclerViewPager) findViewById(R.id.recyclerViewPager);
        cardPager.setLayoutManager(new LinearLayoutManager(this, OrientationHelper.HORIZONTAL, false));
        cardPager.setHasFixedSize(true);
        mapView = (MapView) findViewById(R.id.v_mapview);
    }

    @Override
    protected boolean hasData() {
        // Reads the city name, the locSucc flag and the serialized response from the intent;
        // returns false, setting nothing up, when the response or its activity list is null or
        // empty.
        String cityName = getIntent().getStringExtra("EXTRA_CITY_NAME");
        titleText.setText(cityName);
        boolean locSucc = getIntent().getBooleanExtra("EXTRA_LOC_SUCC", false);
        HttpResponData_3138 responseData = (HttpResponData_3138) getIntent().getSerializableExtra("EXTRA_DATA");
        if (responseData != null &&
                responseData.getActivityModelList() != null &&
                !responseData.getActivityModelList().isEmpty()) {
            // E.g. activitycount "10" sets maxMarkers to 10; a result of zero or less keeps the
            // default 20.
            int _activityCount = ConvertUtils.parseInt(responseData.getActivitycount());
            if (_activityCount > 0) {
                maxMarkers = _activityCount;
            }
            // The locate button appears only when locVisible parses true, and it moves the map
            // only after loadData has set myLocation.
            if (ConvertUtils.parseBooleanOrFalse(responseData.getLocVisible())) {
                locateButton.setImageResource(R.drawable.dingwei_map);
                locateButton.setVisibility(View.VISIBLE);
                locateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (myLocation != null) {
                            MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(myLocation);
                            baiduMap.animateMapStatus(update);
                        }
                    }
                });
            }
            activities = responseData.getActivityModelList();
            activityById = new HashMap<String, ActivityModel>();
            for (ActivityModel activity : activities) {
                activityById.put(activity.getGoodsId(), activity);
            }
            // initMap only registers callbacks; markers are drawn later, after the map loads and
            // the avatars are fetched.
            initCardPager();
            initMap(LocationUtils._gcj2bd(responseData.getLocCenter()), locSucc);
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        // Bitmaps still held by avatarCache are recycled; cleared soft references and bitmaps
        // already recycled are skipped.
        mapView.onDestroy();
        if (avatarCache != null) {
            for (Map.Entry<String, SoftReference<Bitmap>> e : avatarCache.entrySet()) {
                if (e.getValue() != null) {
                    Bitmap bitmap = e.getValue().get();
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
            }
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // MapView lifecycle calls are forwarded here and in onResume and onDestroy.
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
    }

    /**
     * Pairs a goods id with its distance from the query point, as returned by
     * LocationUtils.getDistance, so findNearestActivities can sort and trim them.
     */
    class DistanceEntry {
        double distance;
        String goodsId;

        public DistanceEntry(double distance, String goodsId) {
            this.distance = distance;
            this.goodsId = goodsId;
        }

        public double getDistance() {
            return distance;
        }

        public String getGoodsId() {
            return goodsId;
        }
    }

}
