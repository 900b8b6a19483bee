// Stand-in for the Baidu map SDK's SDKInitializer (no native map engine here).
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    /**
     * Empty here; Baidu's call sets up its map engine.
     */
    public static void initialize(Context context) {
    }
}
