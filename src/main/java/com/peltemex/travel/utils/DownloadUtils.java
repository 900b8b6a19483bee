/*
 * Queues an app update download with the system DownloadManager into the app-specific downloads
 * folder. It then stores the returned task id and the file path in the travel config, so the
 * finished download can later be matched by id and found on disk.
 */
package com.peltemex.travel.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.peltemex.core.utils.SPHelper;
import com.peltemex.travel.MainApplication;
import com.peltemex.travel.constants.Constants;

import java.io.File;

/**
 * 用系统下载管理器下载新版本安装包; 下载完成后 AppDownloadFinishReceiver 按保存的任务 ID 和路径安装.
 */
public class DownloadUtils {

    public static void download(String url) {
        Context context = MainApplication.getAppContext();
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // getExternalFilesDir returns null when shared storage is unavailable, and the download is
        // then silently skipped with nothing saved.
        if (dir == null) {
            return;
        }
        File apk = new File(dir, "travel_update.apk");
        // Every update uses the same fixed file name, so a leftover file from an earlier download
        // is removed first and does not sit on the path that is saved below.
        if (apk.exists()) {
            apk.delete();
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setDestinationUri(Uri.fromFile(apk));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // enqueue only schedules the download and returns at once; the id is what identifies this
        // task when the manager reports completion.
        long id = manager.enqueue(request);
        SPHelper.setLong(Constants.ConfigKeys.configTravel, "FIELD_DOWNLOAD_APP_ID", id);
        SPHelper.setString(Constants.ConfigKeys.configTravel, "FIELD_DOWNLOAD_APP_PATH", apk.getPath());
    }
}
