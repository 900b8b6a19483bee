/*
 * Shows an activity's location on a Baidu map with a marker and an info window titled with the
 * activity name, and starts Baidu Map navigation when that window is tapped. onCreate binds the
 * views, then loadLocation parses the location string from the intent, converts it to Baidu
 * coordinates and draws the map. Tapping the info window requests the device position and hands
 * both points to the Baidu Map app; if that app cannot navigate, a dialog offers to install it.
 * The MapView is forwarded the screen's resume, pause and destroy callbacks.
 */
package com.peltemex.travel.discovery.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviPara;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.peltemex.travel.R;
import com.peltemex.travel.common.base.BaseActivity;
import com.peltemex.travel.model.LocationModel;
import com.peltemex.utils.Analytics;
import com.peltemex.travel.utils.LocationUtils;
import com.peltemex.utils.UiUtils;

public class ActivityLocationActivity extends BaseActivity {

    private TextView locationText;
    private MapView mapView;
    private BaiduMap baiduMap;
    private InfoWindow infoWindow;

    /**
     * Created along with the activity and recycled in onDestroy, so it lasts for this screen's
     * lifetime only.
     */
    private BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.activity_location);
    /**
     * Destination in Baidu coordinates; set by loadLocation and read both for the marker and as
     * the navigation end point.
     */
    private LatLng targetLatLng;


    private void startNavigation(double lat, double lng) {
        NaviPara para = new NaviPara();
        para.startPoint = new CoordinateConverter().from(CoordinateConverter.CoordType.COMMON).coord(new LatLng(lat, lng)).convert();
        para.startName = "从这里开始";
        para.endPoint = targetLatLng;
        para.endName = "到这里结束";
        try {
            // Hands the route to the external Baidu Map app, which throws when the app is missing
            // or too old to navigate.
            BaiduMapNavigation.openBaiduMapNavi(para, this);
        } catch (BaiduMapAppNotSupportNaviException e) {
            e.printStackTrace();
            UiUtils.showDialog(getActivityContext(), "提示", "您尚未安装百度地图app或app版本过低，点击确认安装？",
                    "确定", "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only button index 1 of the dialog leads to the app download.
                            if (which == 1) {
                                BaiduMapNavigation.getLatestBaiduMapApp(ActivityLocationActivity.this);
                            }
                        }
                    }, true);
        }
    }

    private void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        locationText = (TextView) findViewById(R.id.tv_loc);
        mapView = (MapView) findViewById(R.id.v_mapview);
    }

    /**
     * Returns false when the intent location cannot be parsed; the screen then stays open without
     * a map and shows only a tip.
     */
    private boolean loadLocation() {
        locationText.setText(getIntent().getStringExtra("intent_txt_loc"));
        LocationModel locModel = LocationUtils.parseLocation(getIntent().getStringExtra("intent_loc"));
        if (locModel == null) {
            return false;
        } else {
            targetLatLng = new LatLng(locModel.getLat(), locModel.getLng());
            CoordinateConverter converter = new CoordinateConverter();
            // The converter treats the parsed point as COMMON coordinates and returns it in Baidu
            // map coordinates, which replace targetLatLng before the map uses it.
            converter.coord(targetLatLng);
            converter.from(CoordinateConverter.CoordType.COMMON);
            targetLatLng = converter.convert();
            showMap();
            return true;
        }
    }

    private void showMap() {
        mapView.showScaleControl(false);
        mapView.showZoomControls(false);
        baiduMap = mapView.getMap();
        // Centres the map on the destination at zoom level 16.
        MapStatusUpdate factory = MapStatusUpdateFactory.newLatLngZoom(targetLatLng, 16.0f);
        baiduMap.setMapStatus(factory);
        MarkerOptions option = new MarkerOptions().position(targetLatLng).icon(markerIcon).zIndex(9);
        baiduMap.addOverlay(option);
        // Returning true consumes marker taps, so the map's default marker handling does not run.
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                return true;
            }
        });
        View popupContent = LayoutInflater.from(this).inflate(R.layout.lay_popup_view_navigator, null);
        ((TextView) popupContent.findViewById(R.id.label_title)).setText(getIntent().getStringExtra("intent_activity_name"));
        InfoWindow.OnInfoWindowClickListener infoListener = new InfoWindow.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick() {
                Analytics.trackEvent("android.activity.detail.map.navigation.click");
                // The current position is requested as gcj02 and converted like the target before
                // it is used as the navigation start.
                LocationUtils.startLocation("gcj02", new LocationUtils.OnLocationResultListener() {
                    @Override
                    public void onLocationResult(boolean locState, LocationModel locModel) {
                        if (locState && locModel != null) {
                            startNavigation(locModel.getLat(), locModel.getLng());
                        } else {
                            UiUtils.showMessage(getActivityContext(), "定位失败请稍后重试！");
                        }
                    }
                });
            }
        };
        // A negative y offset equal to the marker drawable's height lifts the window above the
        // marker instead of covering it.
        infoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(popupContent), targetLatLng, 0 - getActivityContext().getResources().getDrawable(R.drawable.activity_location).getIntrinsicHeight(), infoListener);
        baiduMap.showInfoWindow(infoWindow);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activitylocation_activity);
        initViews();
        if (!loadLocation()) {
            UiUtils.showTip(getActivityContext(), R.string.no_data_tips);
        }
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        // Releases the marker bitmap after the map that used it has been destroyed.
        markerIcon.recycle();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
    }
}
