package com.peltemex.core.utils;

/**
 * Every log method has an empty body, so calls here, logException included, produce no output.
 */
public class LogUtils {

    public static void logVerbose(String message, Object... args) {
    }

    public static void logDebug(String message, Object... args) {
    }

    public static void logInfo(String message, Object... args) {
    }

    public static void logWarn(String message, Object... args) {
    }

    public static void logException(Exception ex) {
        String msg = "出现异常：" + ex.getMessage();
        logDebug(msg);
    }
}
