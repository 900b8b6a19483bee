/*
 * Queries ActivityManager's running processes for two things: whether this app has a foreground
 * process, and the name of the current process, found by matching its pid.
 */
package com.peltemex.core.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;

import java.util.List;

/**
 * 进程相关的工具
 */

public class ProcessUtils {
    /**
     * 判断程序是否在前台运行
     */
    public static boolean isAppInForeground(Context context) {
        if (context == null) return false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The app counts as foreground when one of its processes has foreground importance.
        List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
        // The system may return null here, which counts as not in the foreground.
        if (appProcesses == null) return false;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // Only processes at foreground importance are checked, and one of their packages must
            // equal this app's package name.
            if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    || appProcess.pkgList == null) {
                continue;
            }
            for (String packageName : appProcess.pkgList) {
                if (TextUtils.equals(context.getPackageName(), packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获得当前进程的名字
     */
    public static String getProcessName(Context context) {
        if (context == null) return null;
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Scans the running processes for this pid; null is returned when none matches.
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

}
