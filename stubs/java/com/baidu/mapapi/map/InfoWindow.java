// Stand-in for the Baidu map SDK's InfoWindow.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class InfoWindow {
    final OnInfoWindowClickListener listener;

    /**
     * Keeps only the listener; the bitmap, position and offset are dropped.
     */
    public InfoWindow(BitmapDescriptor bitmap, LatLng position, int yOffset, OnInfoWindowClickListener listener) {
        this.listener = listener;
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick();
    }
}
