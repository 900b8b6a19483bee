// Stand-in for the Baidu map SDK's BitmapDescriptor (a marker or info window image).
package com.baidu.mapapi.map;

public final class BitmapDescriptor {

    public void recycle() {
    }
}
