package com.peltemex.utils;

import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.peltemex.travel.MainApplication;
import com.peltemex.travel.model.LocationModel;

/**
 * 定位工具，单次定位，结果同时缓存到 MainApplication 的 "key_location".
 */
public class LocationUtils {

    public interface LocationCallback {
        void onLocationResult(boolean success, LocationModel location);
    }

    /**
     * @param coordType 坐标类型，如 "gcj02"
     * @param callback  可为 null
     */
    public static void startLocation(String coordType, final LocationCallback callback) {
        final LocationClient client = new LocationClient(MainApplication.getInstance());
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType(coordType);
        option.setPriority(LocationClientOption.GpsFirst);
        client.setLocOption(option);
        client.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                client.stop();
                LocationModel model = null;
                if (location != null) {
                    model = new LocationModel();
                    model.setLat(location.getLatitude());
                    model.setLng(location.getLongitude());
                    MainApplication.putExtra("key_location", model);
                }
                if (callback != null) {
                    callback.onLocationResult(model != null, model);
                }
            }
        });
        client.start();
    }

    /**
     * 解析 "纬度,经度"，格式不对时返回 null.
     */
    public static LocationModel parseLocation(String location) {
        if (TextUtils.isEmpty(location)) {
            return null;
        }
        String[] parts = location.split(",");
        if (parts.length != 2) {
            return null;
        }
        try {
            LocationModel model = new LocationModel();
            model.setLat(Double.parseDouble(parts[0].trim()));
            model.setLng(Double.parseDouble(parts[1].trim()));
            return model;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
