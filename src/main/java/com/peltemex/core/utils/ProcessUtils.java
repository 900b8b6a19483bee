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
        // Only the topmost task is checked; the app counts as foreground when its package owns
        // that task's top activity.
        List<ActivityManager.RunningTaskInfo> appProcesses = am.getRunningTasks(1);
        if (appProcesses.size() > 0) {
            ComponentName cn = appProcesses.get(0).topActivity;
            String packageName = cn.getPackageName();
            if (TextUtils.equals(context.getPackageName(), packageName)) {
                return true;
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
        // getRunningAppProcesses may return null, which would throw here; with no match the result
        // is null.
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

}
