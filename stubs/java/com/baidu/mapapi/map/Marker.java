// Stand-in for the Baidu map SDK's Marker: keeps its position, extra info and z-index.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
    private final LatLng position;
    private final Bundle extraInfo;
    private final int zIndex;

    Marker(LatLng position, Bundle extraInfo, int zIndex) {
        this.position = position;
        this.extraInfo = extraInfo;
        this.zIndex = zIndex;
    }

    public LatLng getPosition() {
        return position;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    public int getZIndex() {
        return zIndex;
    }
}
