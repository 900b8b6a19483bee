/*
 * Reacts to a finished system download. When the finished download's ID matches the one saved in
 * preferences, it opens the package installer on the saved file path. It then resets the
 * update-reminder count and time so reminders pause.
 */
package com.peltemex.travel.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.peltemex.core.utils.SPHelper;
import com.peltemex.travel.constants.Constants;
import com.peltemex.travel.model.VersionUpdateDataModel;

import java.io.File;
import java.util.Calendar;

public class AppDownloadFinishReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // 获取当前完成任务的ID
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        // 取出保存的下载任务ID
        long now = SPHelper.getLong(Constants.ConfigKeys.configTravel, "FIELD_DOWNLOAD_APP_ID", 0);
        // A missing extra gives -1 and a missing saved ID gives 0, so neither case can match, and
        // downloads started elsewhere are ignored.
        if (id == now) {
            String appPath = SPHelper.getString(Constants.ConfigKeys.configTravel, "FIELD_DOWNLOAD_APP_PATH");
            if (TextUtils.isEmpty(appPath)) return;

            File f = new File(appPath);
            Intent install = new Intent();
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 非Activity的Context启动Activity需要此标记
            install.setAction(Intent.ACTION_VIEW);
            // The file URI plus the package-archive MIME type is what makes ACTION_VIEW open the
            // installer.
            install.setDataAndType(Uri.fromFile(f), "application/vnd.android.package-archive");
            context.startActivity(install);

            // 新版本下载成功则忽略这段时间内的提醒
            VersionUpdateDataModel.setStoredRemindCount(0);
            VersionUpdateDataModel.setStoredRemindTime(Calendar.getInstance().getTimeInMillis());
        }
    }
}
