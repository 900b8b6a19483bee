/*
 * Gets a one-shot position from the Baidu location SDK and caches it in MainApplication's extras.
 * It also parses "lat,lng" strings, converts them to BD-09 and measures distance. startLocation
 * either answers from the cache or starts a fresh LocationClient that races the first fix against
 * a main-looper timeout. A shared done flag lets only the first of those two outcomes reach the
 * listener, and the client is stopped on both paths.
 */
package com.peltemex.travel.utils;

import android.content.Context;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.peltemex.core.utils.LogUtils;
import com.peltemex.travel.MainApplication;
import com.peltemex.travel.model.LocationModel;

/**
 * 定位工具: 用百度定位取一次位置, 结果以 "key_location" 存入 MainApplication, 请求会带上它.
 * 坐标串 cnloc 的格式为 "纬度,经度" (GCJ-02).
 */
public class LocationUtils {

    // Without a fix in this time the listener is told that locating failed.
    private static final long LOCATION_TIMEOUT = 10000L;

    public interface OnLocationResultListener {
        void onLocationResult(boolean success, LocationModel result);
    }

    /**
     * Returns true when either the GPS or the network provider is enabled; a missing
     * LocationManager counts as off.
     */
    public static boolean isLocationServiceOpen() {
        LocationManager manager = (LocationManager) MainApplication.getAppContext().getSystemService(Context.LOCATION_SERVICE);
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    public static void startLocation(String coordType, OnLocationResultListener listener) {
        // This overload always reuses a cached position when one exists.
        startLocation(coordType, listener, true);
    }

    /**
     * useCache 为 true 且已有定位结果时直接返回它, 否则重新定位. listener 在主线程回调, 可以为 null.
     */
    public static void startLocation(String coordType, final OnLocationResultListener listener, boolean useCache) {
        // The cache holds whatever the last successful fix stored, and a failed fix never clears
        // it, so this can return an older position.
        Object cached = MainApplication.getExtra("key_location");
        if (useCache && cached instanceof LocationModel) {
            if (listener != null) {
                listener.onLocationResult(true, (LocationModel) cached);
            }
            return;
        }

        // Each call creates its own client, and whichever of the fix or the timeout comes first
        // stops it.
        final LocationClient client = new LocationClient(MainApplication.getAppContext());
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType(coordType);
        option.setPriority(LocationClientOption.GpsFirst);
        client.setLocOption(option);

        // Because the timeout is posted to the main looper, the failure callback runs on the main
        // thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        // A one-element array lets both anonymous classes read and set the same flag; once it is
        // true, later fixes and the timeout do nothing.
        final boolean[] done = new boolean[1];
        final Runnable timeout = new Runnable() {
            @Override
            public void run() {
                if (!done[0]) {
                    done[0] = true;
                    client.stop();
                    LogUtils.logDebug("定位超时");
                    if (listener != null) {
                        listener.onLocationResult(false, null);
                    }
                }
            }
        };
        client.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // The SDK can deliver further fixes before stop takes effect, and a fix can arrive
                // after the timeout has already reported failure; both are dropped here.
                if (done[0]) {
                    return;
                }
                done[0] = true;
                // Cancels the pending timeout so that it cannot report failure after a success.
                handler.removeCallbacks(timeout);
                client.stop();
                LocationModel model = null;
                // A null location is reported as failure and leaves the cache unchanged.
                if (location != null) {
                    model = new LocationModel();
                    model.setLat(location.getLatitude());
                    model.setLng(location.getLongitude());
                    MainApplication.putExtra("key_location", model);
                }
                if (listener != null) {
                    listener.onLocationResult(model != null, model);
                }
            }
        });
        client.start();
        // With no fix within LOCATION_TIMEOUT (10000 ms), the listener receives (false, null).
        handler.postDelayed(timeout, LOCATION_TIMEOUT);
    }

    /**
     * 解析 "纬度,经度", 格式不对时返回 null
     */
    public static LocationModel parseLocation(String cnloc) {
        if (TextUtils.isEmpty(cnloc)) {
            return null;
        }
        // For example, "39.9,116.4" gives two parts. "39.9" or "1,2,3" fail the length check, and
        // "39.9," also fails because split drops the trailing empty part.
        String[] parts = cnloc.split(",");
        if (parts.length != 2) {
            return null;
        }
        try {
            LocationModel model = new LocationModel();
            // Spaces around each number are tolerated, so " 39.9 , 116.4 " parses.
            model.setLat(Double.parseDouble(parts[0].trim()));
            model.setLng(Double.parseDouble(parts[1].trim()));
            return model;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * 把 "纬度,经度" 的 GCJ-02 坐标转成百度地图的 BD-09 坐标, 格式不对时返回 null
     */
    public static LatLng _gcj2bd(String cnloc) {
        LocationModel gcj = parseLocation(cnloc);
        if (gcj == null) {
            return null;
        }
        // COMMON is the converter's GCJ-02 source type, and convert() returns the BD-09 point.
        return new CoordinateConverter().coord(new LatLng(gcj.getLat(), gcj.getLng()))
                .from(CoordinateConverter.CoordType.COMMON).convert();
    }

    /**
     * 两点间的球面距离, 单位米; 任一点为 null 时返回 Double.MAX_VALUE
     */
    public static double getDistance(LatLng from, LatLng to) {
        // Returning MAX_VALUE makes a missing point sort as the farthest one.
        if (from == null || to == null) {
            return Double.MAX_VALUE;
        }
        // Uses the haversine formula on a sphere of radius 6378137 m. For example, points one
        // degree of latitude apart come out at about 111319 m.
        double lat1 = Math.toRadians(from.latitude);
        double lat2 = Math.toRadians(to.latitude);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(to.longitude - from.longitude);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        // The atan2 form stays numerically stable when the two points are very close together.
        return 6378137.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
