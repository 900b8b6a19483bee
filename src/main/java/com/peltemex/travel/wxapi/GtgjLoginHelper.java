package com.peltemex.travel.wxapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

/**
 * 请求 com.gtgj.view 客户端登录
 */
public class GtgjLoginHelper {

    /**
     * 获取 com.gtgj.view 的安装状态
     * 
     * @return 0-已安装 1-未安装 2-版本过低
     */
    public static int getGtgjInstallStatus(Context mContext) {
        // Scans every installed package (flags 0) and stops at the first whose name matches; a
        // null list is treated like an absent app.
        PackageManager pm = mContext.getPackageManager();
        List<PackageInfo> infos = pm.getInstalledPackages(0);
        PackageInfo gtgjInfo = null;
        if (infos != null) {
            for (int i = 0; i < infos.size(); i++) {
                PackageInfo info = infos.get(i);
                if (TextUtils.equals(info.packageName, "com.gtgj.view")) {
                    gtgjInfo = info;
                    break;
                }
            }
        }
        // Status starts at 0 (installed) and changes only to 1 when no match was found, or to 2
        // when the found versionCode is below 67; for example, versionCode 66 gives 2 and 67 gives
        // 0.
        int status = 0;
        if (gtgjInfo == null) {
            status = 1;
        } else {
            if (gtgjInfo.versionCode < 67) {
                status = 2;
            }
        }
        return status;
    }

    /**
     * 添加参数
     * 
     * @param finish 是否结束
     */
    private static void appendParam(StringBuffer urlBuilder, String key, String value, boolean finish) {
        // The caller decides where the query ends: every parameter but the last must pass finish
        // false, or the pairs run together without a separator.
        urlBuilder.append(key).append("=").append(value);
        if (!finish) {
            urlBuilder.append("&");
        }
    }

    /**
     * 请求登录
     */
    public static boolean requestGtgjLogin(Context context, String accTk) {
        boolean canStart = true;
        StringBuffer uribuilder = new StringBuffer("gtgjauth://start?");
        appendParam(uribuilder, "p_type", "requestlogin", false);
        appendParam(uribuilder, "p_token", accTk, false);
        appendParam(uribuilder, "p_from", context.getPackageName(), true);
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uribuilder.toString()));
            // Pinning the intent to com.gtgj.view keeps any other handler of the scheme from
            // receiving it. If no activity can take it, startActivity throws, and the method
            // returns false instead of crashing.
            intent.setPackage("com.gtgj.view");
            context.startActivity(intent);
        } catch (Exception e) {
            canStart = false;
        }
        return canStart;
    }

}
