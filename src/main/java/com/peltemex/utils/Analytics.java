/*
 * A stateless static facade that forwards every analytics call to AnalyticsHelper, offering
 * several alias names per operation. Plain names go to logEvent, names with a parameter map go to
 * logEventWithParams, and duration-tagged events go to logEventWithDuration. Timed events are
 * started with logEvent(name, timed) and stopped with endTimedEvent.
 */
package com.peltemex.utils;

import android.content.Context;

import com.peltemex.core.utils.AnalyticsHelper;

import java.util.Map;

/**
 * 统计入口，事件都交给 core.utils.AnalyticsHelper.
 */
public class Analytics {

    /**
     * onEvent, trackEvent and the one-argument logEvent are interchangeable, so a change to one
     * alone would make the aliases behave differently.
     */
    public static void onEvent(String eventName) {
        AnalyticsHelper.logEvent(eventName);
    }

    public static void trackEvent(String eventName) {
        AnalyticsHelper.logEvent(eventName);
    }

    public static void logEvent(String eventName) {
        AnalyticsHelper.logEvent(eventName);
    }

    /**
     * Every two-argument variant maps to logEventWithParams, and params is handed over unchecked,
     * null included.
     */
    public static void trackEvent(String eventName, Map<String, String> params) {
        AnalyticsHelper.logEventWithParams(eventName, params);
    }

    public static void trackEventWithParams(String eventName, Map<String, String> params) {
        AnalyticsHelper.logEventWithParams(eventName, params);
    }

    public static void onEventWithParams(String eventName, Map<String, String> params) {
        AnalyticsHelper.logEventWithParams(eventName, params);
    }

    public static void logEvent(String eventName, Map<String, String> params) {
        AnalyticsHelper.logEventWithParams(eventName, params);
    }

    /**
     * 按时长分段记录事件.
     */
    public static void logEvent(long duration, String eventName, Map<String, String> params) {
        AnalyticsHelper.logEventWithDuration(duration, eventName, params);
    }

    public static void recordDuration(long duration, String eventName, Map<String, String> params) {
        AnalyticsHelper.logEventWithDuration(duration, eventName, params);
    }

    /**
     * 会话由统计 SDK 在初始化后自行维护，这里不另外上报.
     */
    public static void startSession(Context context) {
    }

    /**
     * endEvent passes only the name, so a timed event is matched to its end by eventName alone.
     */
    public static void startEvent(String eventName, boolean timed) {
        AnalyticsHelper.logEvent(eventName, timed);
    }

    public static void endEvent(String eventName) {
        AnalyticsHelper.endTimedEvent(eventName);
    }
}
