/*
 * Receives Baidu push callbacks for message delivery and channel binding. A delivered message is
 * parsed from JSON into a PushModel. When the app is in the background it becomes a system
 * notification, and a tap on it is routed as a broadcast to PushMessageClickReceiver. When the app
 * is in the foreground, a non-empty "g" field starts a group sync instead. A successful bind
 * stores and uploads a "baidu:" token, while failed binds restart push work a limited number of
 * times.
 */
package com.peltemex.travel.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.baidu.android.pushservice.PushManager;
import com.baidu.android.pushservice.PushMessageReceiver;
import com.google.gson.Gson;
import com.peltemex.core.model.StringMap;
import com.peltemex.core.utils.LogUtils;
import com.peltemex.core.utils.ProcessUtils;
import com.peltemex.travel.MainApplication;
import com.peltemex.travel.R;
import com.peltemex.travel.chatsync.GroupSyncManager;
import com.peltemex.travel.model.PushModel;
import com.peltemex.travel.utils.EnvironmentUtils;
import com.peltemex.travel.utils.TravelActions;

import java.util.List;

public class BaiduPushReceiver extends PushMessageReceiver {
    /**
     * Counts failed binds for the life of the process and is never reset, so only the first two
     * failures lead to a retry.
     */
    private static int bindRetryCount = 0;

    @Override
    public void onMessage(Context context, String message, String customContentString) {
        if (context != null) {
            LogUtils.logVerbose("当前context所在进程为：%s", ProcessUtils.getProcessName(context));
            LogUtils.logVerbose("接收到的push消息为：%s", message);
            if (!TextUtils.isEmpty(message)) {
                PushModel model = new Gson().fromJson(message, PushModel.class);
                if (null != model) {
                    // Foreground state picks exactly one path below: the background shows a
                    // notification, the foreground may start a sync, so a message never does both.
                    boolean isAlive = ProcessUtils.isAppInForeground(context);

                    if (!isAlive) {
                        showPushNotification(context, model);
                    }

                    StringMap customContent = model.getMap();
                    if (null != customContent) {
                        String gValue = customContent.get("g");

                        if (isAlive && !TextUtils.isEmpty(gValue)) {
                            LogUtils.logVerbose("开启消息刷新！");
                            GroupSyncManager manager = GroupSyncManager.getInstance(context);
                            manager.scheduleSync();
                        }

                        // Tracking type 1 is sent for every delivered message that carries a
                        // msgid, in either state; PushMessageClickReceiver sends type 2 later when
                        // the notification is tapped.
                        String msgid = customContent.get("msgid");
                        if (!TextUtils.isEmpty(msgid)) {
                            LogUtils.logVerbose("push跟踪(上传)：%s", msgid);
                            TravelActions.sendTrackPush(MainApplication.getInstance(), msgid, 1);
                        }
                    }
                }
            }
        }
    }

    private void showPushNotification(Context context, PushModel pushMsg) {
        Intent msgBroadcastIntent = new Intent();
        msgBroadcastIntent.putExtra("data", pushMsg);
        msgBroadcastIntent.setAction("com.peltemex.travel.receiver.PushMessageClickReceiver.RECEIVE_PUSH");
        // setFlags replaces any existing flags; including stopped packages lets the broadcast
        // reach the app even while it is in the stopped state.
        msgBroadcastIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

        showNotification(context, pushMsg.getTitle(), pushMsg.getContent(), msgBroadcastIntent, pushMsg.isSound(), pushMsg.isVibrate());
    }

    /**
     * Static, so the rotating notification slot advances with every push shown anywhere in the
     * process.
     */
    private static int notificationCounter = 0;

    public void showNotification(Context context, String title, String msgText, Intent msgBroadcastIntent, boolean isSound, boolean isVibrate) {

        notificationCounter++;

        // Only five IDs are used: counters 1 to 5 give offsets 1, 2, 3, 4, 0, and counter 6 wraps
        // to offset 1, replacing the notification in that slot.
        int id = R.id.fields_notifications_start + (notificationCounter % 5);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification.Builder builder = new Notification.Builder(context);
        // The slot ID doubles as the request code; without it, intents differing only in extras
        // would share one PendingIntent, and FLAG_UPDATE_CURRENT would overwrite the data of
        // earlier notifications.
        PendingIntent contentIntent = PendingIntent.getBroadcast(context, id, msgBroadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(contentIntent)
                .setSmallIcon(R.drawable.logo_status_bar)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
                .setTicker(title)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentText(msgText);

        Notification notification = builder.getNotification();
        // Sound and vibration are OR-ed into the built notification's defaults bit mask, so
        // either, both or neither can be enabled.
        if (isSound) {
            notification.defaults |= Notification.DEFAULT_SOUND;
        }
        if (isVibrate) {
            notification.defaults |= Notification.DEFAULT_VIBRATE;
        }

        manager.notify(id, notification);
    }

    @Override
    public void onSetTags(Context context, int errorCode, List<String> sucessTags,
                          List<String> failTags, String requestId) {
    }

    @Override
    public void onDelTags(Context context, int errorCode, List<String> sucessTags,
                          List<String> failTags, String requestId) {
    }

    @Override
    public void onListTags(Context context, int errorCode, List<String> tags,
                           String requestId) {
    }

    @Override
    public void onBind(Context context, int errorCode, String appid,
                       String userId, String channelId, String requestId) {
        if (0 != errorCode) {
            // 如果token没返回成功，最多重试2次
            bindRetryCount++;
            // Each retry asks for binding again, and any failure it produces comes back through
            // this method and increments the shared counter.
            if (bindRetryCount < 3)
                PushManager.startWork(MainApplication.getInstance(), 0,
                        "YOUR_BAIDU_PUSH_API_KEY");
        } else {
            // For example, channel "c1" and user "u1" give "baidu:c1;u1", which is saved first and
            // then uploaded.
            String token = String.format("baidu:%s;%s", channelId, userId);
            EnvironmentUtils.saveBaiduToken(token);
            TravelActions.uploadToken(token);
        }
    }

    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
    }

    @Override
    public void onNotificationClicked(Context context, String title,
                                      String description, String customContentString) {
        LogUtils.logVerbose("通知被点击");
    }

    @Override
    public void onNotificationArrived(Context context, String title,
                                      String description, String customContentString) {
    }

}
