// Stand-in for the Flurry analytics SDK's FlurryAgent: keeps and sends nothing.
package com.flurry.android;

import android.content.Context;

import java.util.Map;

public class FlurryAgent {

    public static void setLogEnabled(boolean enabled) {
    }

    public static void setReportLocation(boolean report) {
    }

    public static void setVersionName(String versionName) {
    }

    /**
     * Empty, like every method here: nothing is recorded or sent, unlike Flurry's agent.
     */
    public static void init(Context context, String apiKey) {
    }

    public static void logEvent(String eventName, boolean timed) {
    }

    public static void logEvent(String eventName, Map<String, String> params, boolean timed) {
    }

    public static void endTimedEvent(String eventName) {
    }

    public static void endTimedEvent(String eventName, Map<String, String> params) {
    }
}
