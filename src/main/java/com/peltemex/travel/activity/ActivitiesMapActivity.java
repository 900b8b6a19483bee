/*
 * Shows the activities passed in the intent as markers on a Baidu map, with a horizontal card
 * pager kept in step with the selected marker. bindData indexes the activities by goods id, builds
 * the pager and calls initMap. On the first map load, a background task caches each seller's
 * avatar, plus the user's own avatar and location when locating succeeded. refreshMarkers then
 * draws every marker, selects the one nearest the given centre, zooms to the nearest maxCount and
 * scrolls the pager to it. Marker taps and swipes both select through selectActivity, and
 * pageChangeSuppressed keeps code-driven pager scrolls from selecting again.
 */
package com.peltemex.travel.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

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
import com.peltemex.core.task.HttpCallbacks;
import com.peltemex.core.task.LoadingTask;
import com.peltemex.core.utils.ConvertUtils;
import com.peltemex.core.utils.ImageLoaderUtils;
import com.peltemex.core.utils.LogUtils;
import com.peltemex.travel.MainApplication;
import com.peltemex.travel.R;
import com.peltemex.travel.adapter.ActivityMapAdapter;
import com.peltemex.travel.model.ActivityListModel;
import com.peltemex.travel.model.ActivityModel;
import com.peltemex.travel.model.BindUserModel;
import com.peltemex.travel.model.LocationModel;
import com.peltemex.travel.utils.DialogUtils;
import com.peltemex.travel.utils.LocationUtils;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivitiesMapActivity extends BaseActivityWrapper {

    /**
     * 地图
     */
    private MapView mapView;
    /**
     * baidu地图实例
     */
    private BaiduMap baiduMap;
    /**
     * 滑动列表
     */
    private RecyclerViewPager pager;
    /**
     * 定位小人
     */
    private ImageView locateButton;

    /**
     * The user's own avatar, loaded only when locating succeeded and the login state is not 100.
     * Being a soft reference, its bitmap may have been cleared by the time it is read.
     */
    private SoftReference<Bitmap> selfBitmap;
    /**
     * 活动列表
     */
    private List<ActivityModel> activities;
    /**
     * goods id - marker view map
     */
    private Map<String, View> markerViews;
    /**
     * goods id - marker map
     */
    private Map<String, Marker> markers;
    /**
     * goods id - 活动 map
     */
    private Map<String, ActivityModel> activityById;
    /**
     * 定位得到的自身位置
     */
    private LatLng myLocation;

    /**
     * 当前被选中的活动
     */
    private String selectedGoodsId;
    /**
     * 拖动翻到下一页 还是 点击地图某一点翻页
     */
    private boolean pageChangeSuppressed;
    /**
     * 地图加载后是否已初始化
     */
    private boolean mapLoaded;
    /**
     * 地图上标示的活动最大数量
     */
    private int maxCount = 20;
    /**
     * goods id -缓存了的bitmap
     */
    private Map<String, SoftReference<Bitmap>> bitmapCache;

    /**
     * cnLoc is already converted to Baidu coordinates by bindData. It is held for the first map
     * load, where it becomes the centre used to pick the nearest activity.
     */
    private void initMap(final LatLng cnLoc, final boolean locateSuccess) {
        mapView.showScaleControl(false);
        mapView.showZoomControls(false);
        baiduMap = mapView.getMap();
        baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                // Guards against a second load callback rebuilding the maps and reloading every
                // avatar. The marker maps stay null until this runs, which selectActivity checks
                // for.
                if (!mapLoaded) {
                    markers = new HashMap<>();
                    markerViews = new HashMap<>();
                    bitmapCache = new HashMap<>();
                    loadBitmapsAndRefresh(cnLoc, locateSuccess);
                    mapLoaded = true;
                }
            }
        });

        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // The own-location marker carries no extra info, so tapping it does nothing,
                // though the click is still consumed.
                if (marker.getExtraInfo() != null) {
                    String goodsId = marker.getExtraInfo().getString("BIND_ID");
                    if (!TextUtils.equals(goodsId, selectedGoodsId)) {
                        selectActivity(goodsId, true);
                        int count = activities.size();
                        for (int i = 0; i < count; i++) {
                            if (TextUtils.equals(goodsId, activities.get(i).goodsId)) {
                                // 这里页面进行变化时，会自动转到对应页面，只需选中状态
                                pageChangeSuppressed = true;
                                pager.smoothScrollToPosition(i);
                                break;
                            }
                        }
                    } else {
                        // 检测屏幕中心是否在marker的位置，不在则移动之
                        LatLng center = baiduMap.getMapStatus().target;
                        ActivityModel openedActivity = activityById.get(goodsId);
                        // The stored location string is converted to Baidu coordinates before
                        // comparing it with the map centre, which is in Baidu coordinates.
                        LatLng goodsLoc = LocationUtils._gcj2bd(openedActivity.cnloc);
                        // Recentres only when both the latitude and the longitude differ from the
                        // map centre.
                        if (goodsLoc.latitude != center.latitude && goodsLoc.longitude != center.longitude) {
                            // 地图菜单的marker和屏幕中心有偏差，移动地图，让marker到屏幕中心
                            moveToActivity(openedActivity);
                        }
                    }
                }
                // Returning true consumes every marker click.
                return true;
            }
        });

        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            private boolean changing = false;

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                if (changing) {
                    changing = false;
                }
            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
                changing = true;
            }
        });
    }

    /**
     * newLatLng changes only the centre, so the current zoom is kept. A null activity leaves the
     * map untouched.
     */
    private void moveToActivity(final ActivityModel activity) {
        if (activity != null) {
            LatLng latLng = LocationUtils._gcj2bd(activity.cnloc);
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(latLng);
            baiduMap.animateMapStatus(mapStatusUpdate);
        }
    }

    /**
     * 选择某个活动，并改变其样式
     */
    private void selectActivity(final String goodsId, boolean moveToActivity) {
        // Reselecting the current goods id does nothing, so it neither redraws nor moves the map;
        // neither does a swipe before the map has loaded and created the marker maps.
        if (!TextUtils.equals(goodsId, selectedGoodsId) && markers != null) {
            // Skipped on the first selection, when there is no previous goods id. Otherwise the
            // old marker shrinks back to 35/39 dp.
            if (!TextUtils.isEmpty(selectedGoodsId)) {
                setMarkerSelected(selectedGoodsId, false);
                // 移除旧marker，按新样式重画
                if (markers.get(selectedGoodsId) != null) markers.get(selectedGoodsId).remove();
                // A marker's icon is a snapshot of its view taken when it is added. The view is
                // therefore restyled first, then the marker is removed and added again.
                markers.put(selectedGoodsId, createMarker(activityById.get(selectedGoodsId), markerViews.get(selectedGoodsId), false));
            }

            setMarkerSelected(goodsId, true);
            // 移除旧marker，按新样式重画
            if (markers.get(goodsId) != null) markers.get(goodsId).remove();
            // For example, going from A to B re-adds A at normal size and B at 45/49 dp with a
            // z-index one higher, so B draws on top.
            markers.put(goodsId, createMarker(activityById.get(goodsId), markerViews.get(goodsId), true));

            // Updated only after both markers are rebuilt, so the previous id is still available
            // above for unstyling.
            selectedGoodsId = goodsId;

            if (moveToActivity)
                moveToActivity(activityById.get(goodsId));
        }
    }

    private void refreshMarkers(LatLng loc) {
        // Clearing the map also removes the own-location marker, which is why addMyLocationMarker
        // runs again below.
        baiduMap.clear();
        if (loc != null) {
            LogUtils.logVerbose("当前中心坐标为：%s", loc.toString());
            if (markerViews != null) {
                markerViews.clear();
            }
            if (markers != null) {
                markers.clear();
            }

            // 当前被选中的marker index
            int selectedIndex = 0;
            // 计算离当前中心最近的活动
            List<ActivityDistance> nearestList = findNearestActivities(loc);
            // The loop has no break, so if goods ids repeat, the last match wins. For example,
            // activities [A, B, C] with nearest order [C, A, B] give selectedIndex 2.
            if (nearestList != null) {
                for (int i = 0; i < activities.size(); i++) {
                    if (TextUtils.equals(activities.get(i).goodsId, nearestList.get(0).getGoodsId())) {
                        selectedIndex = i;
                    }
                }
            }

            // 重新放点
            int count = activities.size();
            for (int i = 0; i < count; i++) {
                String goodsId = activities.get(i).goodsId;
                View view = LayoutInflater.from(getActivityContext()).inflate(R.layout.view_marker, null);
                markerViews.put(goodsId, view);
                // The background task filled bitmapCache for every activity. A cleared soft
                // reference yields null, and the default photo is shown.
                styleMarkerView(view, i == selectedIndex, bitmapCache.get(goodsId).get());
                // Every activity gets a marker; maxCount limits only the set used for zooming.
                markers.put(goodsId, createMarker(activityById.get(goodsId), view, i == selectedIndex));
            }

            // 将当前地图缩放到所有点都能看到
            fitBounds(nearestList, loc);
            // 增加自己头像的marker
            addMyLocationMarker();
            // 将pager内的图片也切换了
            final int selectedPos = selectedIndex;
            // Waits 300 ms before centring on the selected activity and scrolling the pager there.
            // The flag stops that scroll's callback from calling selectActivity.
            mapView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // 当前选中的marker不动
                            pageChangeSuppressed = true;
                            moveToActivity(activities.get(selectedPos));
                            pager.smoothScrollToPosition(selectedPos);
                        }
                    });
                }
            }, 300);

            // Set synchronously, so a tap during the 300 ms delay still treats this activity as
            // the current selection.
            selectedGoodsId = activities.get(selectedIndex).goodsId;
        }
    }

    /**
     * Only resizes and restyles the view. The caller must re-add the marker for the change to
     * appear on the map. Only the background's width is set; its height keeps the layout value.
     */
    private void setMarkerSelected(String goodsId, boolean select) {
        View view = markerViews.get(goodsId);
        ActivityModel activity = activityById.get(goodsId);
        if (view != null && activity != null) {
            ImageView bgView = (ImageView) view.findViewById(R.id.bg_marker);
            ImageView fgView = (ImageView) view.findViewById(R.id.fg_marker);
            RelativeLayout.LayoutParams fgLayoutParams = (RelativeLayout.LayoutParams) fgView.getLayoutParams();
            RelativeLayout.LayoutParams bgLayoutParams = (RelativeLayout.LayoutParams) bgView.getLayoutParams();

            int fgSize;
            int bgSize;
            if (select) {
                bgView.setImageResource(R.drawable.headpic_bg_map_click);
                fgSize = DialogUtils.dpToPx(getActivityContext(), 45.0F);
                bgSize = DialogUtils.dpToPx(getActivityContext(), 49.0F);
            } else {
                bgView.setImageResource(R.drawable.headpic_bg_map);
                fgSize = DialogUtils.dpToPx(getActivityContext(), 35.0F);
                bgSize = DialogUtils.dpToPx(getActivityContext(), 39.0F);
            }

            if (fgLayoutParams != null) {
                fgLayoutParams.height = fgSize;
                fgLayoutParams.width = fgSize;
                fgView.setLayoutParams(fgLayoutParams);
            }
            if (bgLayoutParams != null) {
                bgLayoutParams.width = bgSize;
                bgView.setLayoutParams(bgLayoutParams);
            }
        }
    }

    /**
     * 根据当前显示区域，找到列表中距离最近的活动
     */
    private List<ActivityDistance> findNearestActivities(LatLng currentLoc) {
        // A null centre yields null, which refreshMarkers and fitBounds both treat as nothing to
        // select or fit.
        if (currentLoc == null) {
            return null;
        }

        List<ActivityDistance> result = new ArrayList<>();
        for (ActivityModel activity : activities) {
            LatLng targetLoc = LocationUtils._gcj2bd(activity.cnloc);
            double distance = LocationUtils.getDistance(currentLoc, targetLoc);
            ActivityDistance ad = new ActivityDistance(distance, activity.goodsId);
            result.add(ad);
        }

        // Sorts ascending by distance from the centre, so index 0 is the nearest activity.
        Collections.sort(result, new Comparator() {
            public int compareDistance(ActivityDistance o1, ActivityDistance o2) {
                return Double.compare(o1.getDistance(), o2.getDistance());
            }

            @Override
            public int compare(Object lhs, Object rhs) {
                return compareDistance((ActivityDistance) lhs, (ActivityDistance) rhs);
            }
        });

        int len = result.size();
        // Trims from the end down to maxCount entries. For example, 25 activities with maxCount 20
        // drop indices 24 through 20, keeping the 20 nearest.
        if (len > maxCount) {
            for (int i = len - 1; i >= maxCount; i--) {
                result.remove(i);
            }
        }
        return result;
    }

    /**
     * Pairs a goods id with its distance from the centre, for sorting.
     */
    class ActivityDistance {
        double distance;
        String goodsId;

        public ActivityDistance(double distance, String goodsId) {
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

    /**
     * 计算各种点中心，缩放大小，等，让所有点最合适的得到展现
     */
    private void fitBounds(List<ActivityDistance> centerActivities, LatLng loc) {
        // Every goods id in the list came from activities, so the activityById lookup below finds
        // its activity.
        if (centerActivities != null && loc != null) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (ActivityDistance centerAct : centerActivities) {
                ActivityModel act = activityById.get(centerAct.getGoodsId());
                LatLng latlng = LocationUtils._gcj2bd(act.cnloc);
                builder.include(latlng);
            }
            LatLngBounds bounds = builder.build();
            // 设置结束地图状态，缩放动画的目的状态
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngBounds(bounds);
            baiduMap.animateMapStatus(mapStatusUpdate);
        }
    }

    /**
     * 添加自身头像到地图中
     */
    private void addMyLocationMarker() {
        // Skipped when no location was found or locating did not succeed.
        if (myLocation != null) {
            View view = LayoutInflater.from(getActivityContext()).inflate(R.layout.view_marker_myself, null);

            ImageView fgView = (ImageView) view.findViewById(R.id.fg_marker);
            ImageView bgView = (ImageView) view.findViewById(R.id.bg_marker);
            bgView.setImageResource(R.drawable.userheadpic_bg_map);
            // Login state 100 shows the default photo. Any other state shows the avatar loaded in
            // the background.
            if (BindUserModel.getStoreLoginState() != 100) {
                fgView.setImageBitmap(selfBitmap.get());
            } else {
                fgView.setImageResource(R.drawable.user_default_photo);
            }

            // Always drawn at the unselected 35/39 dp size.
            RelativeLayout.LayoutParams fgLayoutParams = (RelativeLayout.LayoutParams) fgView.getLayoutParams();
            RelativeLayout.LayoutParams bgLayoutParams = (RelativeLayout.LayoutParams) bgView.getLayoutParams();
            if (fgLayoutParams != null) {
                int size = DialogUtils.dpToPx(getActivityContext(), 35.0F);
                fgLayoutParams.height = size;
                fgLayoutParams.width = size;
                fgView.setLayoutParams(fgLayoutParams);
            }
            if (bgLayoutParams != null) {
                int size = DialogUtils.dpToPx(getActivityContext(), 39.0F);
                bgLayoutParams.width = size;
                bgView.setLayoutParams(bgLayoutParams);
            }

            MarkerOptions minePin = new MarkerOptions()
                    .position(myLocation)
                    .icon(BitmapDescriptorFactory.fromView(view));
            // Logs the default z-index that a selected activity's marker exceeds by one.
            LogUtils.logVerbose("默认zindex为：%d", minePin.getZIndex());

            baiduMap.addOverlay(minePin);
        }
    }

    private void setupPager() {
        ActivityMapAdapter adapter = new ActivityMapAdapter(this, activities);
        pager.setAdapter(adapter);
        // The flag is reset after every page change, so it suppresses exactly one callback.
        pager.addOnPageChangedListener(new RecyclerViewPager.OnPageChangedListener() {
            @Override
            public void OnPageChanged(int oldPosition, int newPosition) {
                if (!pageChangeSuppressed) {
                    ActivityModel activity = activities.get(newPosition);
                    selectActivity(activity.goodsId, true);
                }
                pageChangeSuppressed = false;
            }
        });
    }

    /**
     * 在地图上添加活动的marker
     *
     * @param activity 活动
     * @param view     marker的view
     * @param selected 是否选中
     * @return 添加的marker，没有坐标时为null
     */
    private Marker createMarker(ActivityModel activity, View view, boolean selected) {
        // Returns null also when the activity has no location, so markers may hold null and later
        // remove calls check for it.
        if (view == null || activity == null) {
            return null;
        }

        Marker marker = null;
        String cnLoc = activity.cnloc;
        if (!TextUtils.isEmpty(cnLoc)) {
            LatLng baiduLatLng = LocationUtils._gcj2bd(cnLoc);

            Bundle bundle = new Bundle();
            // Read back as BIND_ID in the marker click listener to find the tapped activity.
            bundle.putString("BIND_ID", activity.goodsId);
            MarkerOptions marketOpts = new MarkerOptions()
                    .position(baiduLatLng)
                    .icon(BitmapDescriptorFactory.fromView(view))
                    .extraInfo(bundle);

            // 选中后为当前最上放marker
            if (selected)
                marketOpts.zIndex(marketOpts.getZIndex() + 1);

            marker = (Marker) baiduMap.addOverlay(marketOpts);
        }
        return marker;
    }

    /**
     * 设置marker view的样式和头像
     */
    private void styleMarkerView(View view, boolean selected, Bitmap bitmap) {
        if (view != null) {
            ImageView bgView = (ImageView) view.findViewById(R.id.bg_marker);
            ImageView fgView = (ImageView) view.findViewById(R.id.fg_marker);
            RelativeLayout.LayoutParams fgLayoutParams = (RelativeLayout.LayoutParams) fgView.getLayoutParams();
            RelativeLayout.LayoutParams bgLayoutParams = (RelativeLayout.LayoutParams) bgView.getLayoutParams();

            int fgSize;
            int bgSize;
            if (selected) {
                bgView.setImageResource(R.drawable.headpic_bg_map_click);
                fgSize = DialogUtils.dpToPx(getActivityContext(), 45.0F);
                bgSize = DialogUtils.dpToPx(getActivityContext(), 49.0F);
            } else {
                bgView.setImageResource(R.drawable.headpic_bg_map);
                fgSize = DialogUtils.dpToPx(getActivityContext(), 35.0F);
                bgSize = DialogUtils.dpToPx(getActivityContext(), 39.0F);
            }

            // 没读到头像时用默认图
            if (bitmap == null)
                fgView.setImageResource(R.drawable.user_default_photo);
            else
                fgView.setImageBitmap(bitmap);

            if (fgLayoutParams != null) {
                fgLayoutParams.height = fgSize;
                fgLayoutParams.width = fgSize;
                fgView.setLayoutParams(fgLayoutParams);
            }
            if (bgLayoutParams != null) {
                bgLayoutParams.width = bgSize;
                bgView.setLayoutParams(bgLayoutParams);
            }
        }
    }

    /**
     * 加载资源，位图这些耗时操作，完成后回调进行后续操作
     */
    private void loadBitmapsAndRefresh(final LatLng centerLatLng, final boolean locateSuccess) {
        LoadingTask<Void> task = new LoadingTask<Void>(getActivityContext(), true);
        task.setWaitDesc("正在加载数据");
        task.setBackgroundWork(new LoadingTask.BackgroundWork<Void>() {
            @Override
            public Void doInBackground(Void... params) {
                // Avatars load at the selected 45 dp size, so the larger marker state does not
                // upscale them.
                int headSize = DialogUtils.dpToPx(getActivityContext(), 45.0F);
                for (ActivityModel activity : activities) {
                    // 这里加载大头像给marker图片用
                    Bitmap bitmap = ImageLoaderUtils.loadAvatarSync(activity.seller.getPhoto(), headSize, true);
                    bitmapCache.put(activity.goodsId, new SoftReference<>(bitmap));
                }

                if (locateSuccess) {
                    if (BindUserModel.getStoreLoginState() != 100) {
                        BindUserModel bindUserModel = BindUserModel.getStoredBindUser();
                        Bitmap bitmap = ImageLoaderUtils.loadAvatarSync(bindUserModel.getPhoto(), headSize, true);
                        selfBitmap = new SoftReference<>(bitmap);
                    }
                    // The cached location is used as given, without coordinate conversion.
                    LocationModel locationModel = (LocationModel) MainApplication.getExtra("key_location");
                    if (locationModel != null) {
                        myLocation = new LatLng(locationModel.getLat(), locationModel.getLng());
                    }
                }
                return null;
            }
        });
        task.setOnFinishedListener(new HttpCallbacks.OnFinishedListener<Void>() {
            @Override
            public void onFinished(Void nil) {
                refreshMarkers(centerLatLng);
            }
        });
        // The loading task is created with true and a waiting text, and it must finish before any
        // marker exists.
        task.execute();
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_activities_map);
        locateButton = (ImageView) findViewById(R.id.img_myloc);
        // 列表配置
        pager = (RecyclerViewPager) findViewById(R.id.recyclerViewPager);
        // A horizontal layout so the cards swipe sideways under the map.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        pager.setLayoutManager(layoutManager);
        // 保证item不重新计算大小来提升性能
        pager.setHasFixedSize(true);
        // 地图view
        mapView = (MapView) findViewById(R.id.v_mapview);
    }

    @Override
    protected boolean bindData() {
        boolean success = false;
        // 设置标题
        String cnAreaName = getIntent().getStringExtra("EXTRA_CITY_NAME");
        setToolbarTitle(cnAreaName);
        // 是否定位成功，成功后地图上放置自身小人，bitmap需要加载
        boolean locateSuccess = getIntent().getBooleanExtra("EXTRA_LOC_SUCC", false);
        // 数据源设置
        ActivityListModel intentData = (ActivityListModel) getIntent().getSerializableExtra("EXTRA_DATA");
        if (intentData != null && intentData.activityList != null && !intentData.activityList.isEmpty()) {
            success = true;
            // 地图上显示活动数量，默认为20个
            if (intentData.activityCount > 0) {
                maxCount = intentData.activityCount;
            }
            // 地图上定位小人是否显示
            if (ConvertUtils.parseBooleanOrFalse(intentData.showFocus)) {
                locateButton.setImageResource(R.drawable.dingwei_map);
                locateButton.setVisibility(View.VISIBLE);
                locateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 移动地图到自身位置
                        if (myLocation != null) {
                            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(myLocation);
                            baiduMap.animateMapStatus(mapStatusUpdate);
                        }
                    }
                });
            }
            // 活动列表及goods id到活动的映射
            activities = intentData.activityList;
            activityById = new HashMap<>();
            for (ActivityModel activity : activities) {
                // When goods ids repeat, the later activity overwrites the earlier one in the
                // lookup.
                activityById.put(activity.goodsId, activity);
            }
            // 初始化活动滑动列表
            setupPager();
            // 初始化地图
            LatLng targetLoc = LocationUtils._gcj2bd(intentData.cnloc);
            initMap(targetLoc, locateSuccess);
        }
        return success;
    }

    @Override
    protected void onDestroy() {
        // Stops the map first, then recycles every cached avatar that is still reachable and not
        // yet recycled.
        mapView.onDestroy();
        if (bitmapCache != null) {
            for (Map.Entry<String, SoftReference<Bitmap>> entry : bitmapCache.entrySet()) {
                if (entry.getValue() != null) {
                    Bitmap bitmap = entry.getValue().get();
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
        // Forwards the pause to the MapView before the activity's own handling.
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Forwards the resume to the MapView before the activity's own handling.
        mapView.onResume();
        super.onResume();
    }
}
