/*
 * Receives Baidu push callbacks, caches the device token after a successful bind, and turns
 * incoming push messages into system notifications or chat refreshes. For each message, onMessage
 * parses the JSON into a PushModel. When the chat screen is not in the foreground, processMessage
 * wraps the model in a broadcast intent and sendNotification posts it. When the chat screen is in
 * the foreground and the payload names a group, a chat group query starts instead. The retry
 * counter and notification counter are static, so they carry over between receiver instances.
 */
package com.peltemex.travel.push;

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
import com.peltemex.travel.MainApplication;
import com.peltemex.travel.R;
import com.peltemex.travel.message.service.ChatService;
import com.peltemex.utils.ActivityNavigator;
import com.peltemex.travel.utils.EnvironmentUtils;
import com.peltemex.core.utils.LogUtils;
import com.peltemex.core.model.StringMap;

import java.util.List;

/**
 * 百度推送消息接收
 */
public class BaiduPushReceiver extends PushMessageReceiver {
	/** 最大通知数量 */
	public static final int MAX_NUM_OF_NOTIFICATION = 5;
	/** 百度推送重新拉取推送上限 */
	private static int mStartPushLimit = 0;
	/** 通知的id */
	private static int mNotificationId = 0;

	/**
	 * 处理接收的push消息
	 * 
	 * @param context
	 *            上下文
	 * @param model
	 *            push消息内容
	 */
	private void processMessage(Context context, PushModel model) {
		// The model travels as a Serializable extra under "data", and the action must match the
		// string PushMessageClickReceiver checks, or a tap on the notification is ignored.
		Intent intent = new Intent();
		intent.putExtra("data", model);
		intent.setAction("com.peltemex.travel.push.PushMessageClickReceiver.RECEIVE_PUSH");
		// FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach the app even when it is in the
		// stopped state.
		intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		sendNotification(context, model.getTitle(), model.getContent(), intent,
				model.isSound(), model.isVibrate());
	}

	@Override
	public void onBind(Context context, int errorCode, String appid, String userId, String channelId,
			String requestId) {
		// A failed bind bumps the shared counter and calls startWork again only while the counter
		// is below 3. So the first and second failures retry, and the third and later failures
		// only return. Nothing in this class resets the counter.
		if (errorCode != 0) {
			mStartPushLimit++;
			if (mStartPushLimit < 3)
				PushManager.startWork(MainApplication.getAppContext(), 0,
						"YOUR_BAIDU_PUSH_API_KEY");
			return;
		}
		// For example, channelId "c1" and userId "u1" give the token "baidu:c1;u1".
		String token = String.format("baidu:%s;%s", channelId, userId);
		// 缓存token
		EnvironmentUtils.saveBaiduToken(token);
		ActivityNavigator.cacheDeviceToken(token);
	}

	@Override
	public void onDelTags(Context context, int errorCode, List<String> successTags,
			List<String> failTags, String requestId) {

	}

	@Override
	public void onListTags(Context context, int errorCode, List<String> tags, String requestId) {

	}

	@Override
	public void onMessage(Context context, String message, String customContentString) {
		/* 接收到推送下来的消息 */
		if(context!=null){
			LogUtils.logInfo("当前context所在进程为：%s", ActivityNavigator.getProcessName(context));
			LogUtils.logInfo("接收到的push消息为：%s", message);
			// An empty message returns here, before Gson sees it.
			if (TextUtils.isEmpty(message))
				return;
			Gson gson = new Gson();
			PushModel model = gson.fromJson(message, PushModel.class);
			if (model != null) {
				// One foreground check drives both branches: a notification is shown only when
				// chat is not in front, and a group refresh runs only when it is.
				boolean isForground = ActivityNavigator.isChatForeground(context);
				if (!isForground) {
					processMessage(context, model);
				}
				StringMap map = model.getMap();
				if (map != null) {

					// The group key "g" matters only while chat is in the foreground. It then
					// starts a group query so the open chat refreshes.
					String gid = map.get("g");
					if (isForground && !TextUtils.isEmpty(gid)) {
						LogUtils.logInfo("开启消息刷新！");
						ChatService.getInstance(context).startQueryChatGroup();
					}
					/* 上报push跟踪状态 */
					String msgid = map.get("msgid");
					// The receipt trace is reported with type 1. The click receiver reports type 2
					// for the same msgid.
					if(!TextUtils.isEmpty(msgid)) {
						LogUtils.logInfo("push跟踪(上传)：%s", msgid);
						ActivityNavigator.reportPushTrace(MainApplication.getAppContext(), msgid, 1);
					}
				}
			}
		}
	}

	@Override
	public void onNotificationArrived(Context context, String title, String description,
			String customContentString) {
	}

	@Override
	public void onNotificationClicked(Context context, String title, String description,
			String customContentString) {
		LogUtils.logInfo("通知被点击");
	}

	@Override
	public void onSetTags(Context context, int errorCode, List<String> sucessTags,
			List<String> failTags, String requestId) {

	}

	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
	}

	public void sendNotification(Context context, String title, String content, Intent intent,
			boolean sound, boolean vibrate) {
		// The counter rises before use, so ids cycle through base+1, +2, +3, +4, +0. A sixth
		// notification reuses the first one's id (6 % 5 = 1) and replaces it, which keeps at most
		// five on screen. The same id is the PendingIntent request code, so each slot keeps its
		// own extras, and FLAG_UPDATE_CURRENT overwrites them when a slot is reused.
		mNotificationId++;
		int id = (mNotificationId % MAX_NUM_OF_NOTIFICATION)
				+ R.id.crl_push_notifications_base_index;
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder notificationBuilder = new Notification.Builder(context);
		PendingIntent pIntent = PendingIntent.getBroadcast(context, id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		notificationBuilder.setContentIntent(pIntent)
				.setSmallIcon(R.drawable.logo_status_bar)
				.setLargeIcon(
						BitmapFactory.decodeResource(context.getResources(),
								R.drawable.ic_launcher)).setTicker(title)
				.setWhen(System.currentTimeMillis()).setAutoCancel(true).setContentTitle(title)
				.setContentText(content);
		Notification notification = notificationBuilder.getNotification();
		// Sound and vibration are OR-ed into the built notification's defaults, so each flag adds
		// to the defaults independently.
		if (sound)
			notification.defaults |= Notification.DEFAULT_SOUND;
		if (vibrate)
			notification.defaults |= Notification.DEFAULT_VIBRATE;
		notificationManager.notify(id, notification);
	}
}
