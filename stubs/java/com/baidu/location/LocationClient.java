// Stand-in for the Baidu location SDK's LocationClient: no positioning here, so no fix unless a test gives one.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static BDLocation testFix;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private boolean started;

    public LocationClient(Context context) {
    }

    /** For tests: the fix every client started from now on reports once; null for none. */
    public static void setTestFix(BDLocation fix) {
        testFix = fix;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
    }

    /**
     * Unlike Baidu's client, which locates the device, this stub only posts the test fix once to
     * the main thread, and only while the client is still started.
     */
    public void start() {
        started = true;
        final BDLocation fix = testFix;
        if (fix != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    for (BDLocationListener listener : new ArrayList<>(listeners)) {
                        if (started) {
                            listener.onReceiveLocation(fix);
                        }
                    }
                }
            });
        }
    }

    public void stop() {
        started = false;
    }
}
