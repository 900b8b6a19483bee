/*
 * Sends analytics events to Flurry after merging in shared global parameters and dropping entries
 * with an empty key or value. Every logging path ends in logEventWithParams with a timed flag, or
 * in endTimedEvent. Both call mergeGlobalParams and then pick the Flurry overload by whether any
 * usable parameters remain. An event started with timed true is closed by endTimedEvent with the
 * same name.
 */
package com.peltemex.core.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.flurry.android.FlurryAgent;
import com.peltemex.travel.utils.EnvironmentUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 统计辅助类，目前对接Flurry
 */
public class AnalyticsHelper {

    private static boolean initialized = false;
    private static Map<String, String> globalParams = new HashMap<>();

    /**
     * 将全局参数合并到事件参数中，已有的键不覆盖
     *
     * @param params 事件参数（可为null）
     * @return 合并后的参数
     */
    private static Map<String, String> mergeGlobalParams(Map<String, String> params) {
        if (params == null) {
            // The caller's own map is filled in place and returned, so a caller that reuses its
            // map sees the global entries afterwards.
            params = new HashMap<>();
        }
        if (globalParams != null && !globalParams.isEmpty()) {
            for (Map.Entry<String, String> enty : globalParams.entrySet()) {
                String key = enty.getKey();
                String value = enty.getValue();
                if (!params.containsKey(key)) {
                    params.put(key, value);
                }
            }
        }
        return params;
    }

    /**
     * Writes a bucket label under "time" into the caller's map, replacing any "time" entry already
     * there.
     */
    public static void logEventWithDuration(long duration, String eventName, Map<String, String> params) {
        if (params == null) {
            params = new HashMap<>(1);
        }
        //按时长分档:<3,1-3,3-10,10-25,25-40,>40
        if (duration < 60 * 1000) {
            params.put("time", "<3");
        } else if (duration < 3 * 60 * 1000) {
            params.put("time", "1-3");
        } else if (duration < 10 * 60 * 1000) {
            params.put("time", "3-10");
        } else if (duration < 25 * 60 * 1000) {
            params.put("time", "10-25");
        } else if (duration <= 40 * 60 * 1000) {
            params.put("time", "25-40");
        } else {
            params.put("time", ">40");
        }

        logEventWithParams(eventName, params);
    }

    //系统版本号，手机型号，屏幕宽高，是否root过
    public static void logHomepageOpen(Context context) {
        Map<String, String> params = new HashMap<>();
        try {
            String osVer = "android." + URLEncoder.encode("" + Build.VERSION.RELEASE, "UTF-8").replace(",", ".");
            String device = URLEncoder.encode("" + Build.MODEL, "UTF-8").replace(",", ".");
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
            String screen = dm.widthPixels + " x " + dm.heightPixels;
            String root = EnvironmentUtils.isRoot() ? "1" : "0";

            params.put("osver", osVer);
            params.put("device", device);
            params.put("screen", screen);
            params.put("root", root);
        } catch (Exception e) {
            e.printStackTrace();
        }

        logEventWithParams("android.homepage.open", params);
    }

    public static void logEvent(String eventName) {
        logEventWithParams(eventName, null);
    }

    /**
     * Filters entries like logEventWithParams does, but ends a timed event instead of logging one.
     */
    public static void endTimedEvent(String eventName, Map<String, String> params) {
        Map<String, String> mergeParams = mergeGlobalParams(params);
        boolean isFlat = true;

        if (mergeParams != null && !mergeParams.isEmpty()) {
            //检查空键值
            for (Map.Entry<String, String> enty : mergeParams.entrySet()) {
                String key = enty.getKey();
                String value = enty.getValue();
                if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                    isFlat = false;
                    break;
                }
            }

            // When any entry has an empty key or value, a filtered copy is sent. If nothing
            // survives, the event is ended without parameters.
            if (!isFlat) {
                //过滤空键值
                Map<String, String> flatten = new HashMap<>();
                for (Map.Entry<String, String> enty : mergeParams.entrySet()) {
                    String key = enty.getKey();
                    String value = enty.getValue();
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        flatten.put(key, value);
                    }
                }

                if (flatten.isEmpty()) {
                    FlurryAgent.endTimedEvent(eventName);
                } else {
                    FlurryAgent.endTimedEvent(eventName, flatten);
                }
            } else {
                FlurryAgent.endTimedEvent(eventName, mergeParams);
            }
        } else {
            FlurryAgent.endTimedEvent(eventName);
        }
    }

    /**
     * timed true starts a Flurry timed event that stays open until endTimedEvent is called with
     * the same name.
     */
    public static void logEventWithParams(String eventName, Map<String, String> params, boolean timed) {
        Map<String, String> mergeParams = mergeGlobalParams(params);
        boolean isFlat = true;

        if (mergeParams != null && !mergeParams.isEmpty()) {
            //检查空键值
            for (Map.Entry<String, String> enty : mergeParams.entrySet()) {
                String key = enty.getKey();
                String value = enty.getValue();
                // e.g. {a:"1", b:""} fails this check, so only {a:"1"} is sent. {b:""} alone
                // leaves nothing, and the parameterless overload is used.
                if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                    isFlat = false;
                    break;
                }
            }

            if (!isFlat) {
                //过滤空键值
                Map<String, String> flatten = new HashMap<>();
                for (Map.Entry<String, String> enty : mergeParams.entrySet()) {
                    String key = enty.getKey();
                    String value = enty.getValue();
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        flatten.put(key, value);
                    }
                }

                if (flatten.isEmpty()) {
                    FlurryAgent.logEvent(eventName, timed);
                } else {
                    FlurryAgent.logEvent(eventName, flatten, timed);
                }
            } else {
                FlurryAgent.logEvent(eventName, mergeParams, timed);
            }
        } else {
            FlurryAgent.logEvent(eventName, timed);
        }
    }

    public static void logEvent(String eventName, boolean timed) {
        logEventWithParams(eventName, null, timed);
    }

    public static void endTimedEvent(String eventName) {
        endTimedEvent(eventName, null);
    }

    /**
     * Untimed. logEvent(String) reaches here with null params, so only the global parameters are
     * sent.
     */
    public static void logEventWithParams(String eventName, Map<String, String> params) {
        logEventWithParams(eventName, params, false);
    }
}
