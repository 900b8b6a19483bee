/*
 * Holds one latitude and longitude pair as doubles.
 */
package com.peltemex.travel.model;

/**
 * 定位结果 (纬度, 经度), 以 "key_location" 存在 MainApplication 里
 */
public class LocationModel extends BaseModel {
    private double lat;

    private double lng;

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    /**
     * Latitude comes first. For example, lat 31.2 and lng 121.5 give "31.2,121.5", and each double
     * uses Java's default text form.
     */
    @Override
    public String toString() {
        return lat + "," + lng;
    }
}
