/*
 * Fragment-capable version of the shared screen base that keeps foreground state in
 * MainApplication's static fields rather than its own. onResume registers a message handler under
 * the class name and opens an analytics session when the app was backgrounded or never launched.
 * onPause schedules a one-second check that records the stay time and clears the foreground flag
 * once the app's process has left the foreground. Request-code callbacks are one-shot entries
 * removed after use.
 */
package com.peltemex.travel.common.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;

import com.peltemex.travel.MainApplication;
import com.peltemex.travel.message.service.ChatService;
import com.peltemex.utils.Analytics;
import com.peltemex.core.utils.LogUtils;

import java.util.List;

//通过extends FragmentActivity可以直接使用Fragment组件
@Deprecated
public class BaseFragmentActivity extends FragmentActivity {
	
	private Handler pauseHandler = null;
	private Runnable stayTimeChecker = null;
	
	/**
	 * Created on the first resume only and registered in MainApplication under this class's name;
	 * onDestroy removes that registration.
	 */
	private Handler messageHandler = null;
	
	private SparseArray<ActivityResultCallback> resultCallbacks = new SparseArray<ActivityResultCallback>();
	
	public ActivityResultListener getMessageCallback() {
		return null;
	}
	
	public Context getActivityContext() {
		return this;
	}
	
	protected void onAppBackground() {
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A result for an unregistered request code is ignored. RESULT_OK maps to true and
		// everything else to false.
		ActivityResultCallback callback = resultCallbacks.get(requestCode);
		
		if (callback != null) {
			callback.onResult(resultCode == Activity.RESULT_OK, data);
			resultCallbacks.remove(requestCode);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		MainApplication.setCurrentActivity(this);
		LogUtils.logDebug("onCreate当前activity为：%s", MainApplication.getCurrentActivity());
		
		// Set before the first resume, so the first session start depends on launchTime still
		// being zero.
		MainApplication.isForeground = true;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

        MainApplication.removeHandler(getClass().getName());
	}
	
	@Override
	protected void onPause() {
		// 延迟检查app是否已进入后台
		if (pauseHandler == null || stayTimeChecker == null) {
			pauseHandler = new Handler();
			
			stayTimeChecker = new Runnable() {
				
				@Override
				public void run() {
					ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
					List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
					
					String packageName = getPackageName();
					
					for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
						if (appProcess.processName.equals(packageName)) {
							if(appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
								// 当activity的该状态时表示app进入了后台
								long stayTime = System.currentTimeMillis() - MainApplication.launchTime;
								// The stay is measured from MainApplication.launchTime, which
								// onResume sets whenever it starts a session.
								Analytics.recordDuration(stayTime, "android.app.stay.time", null);
								Analytics.endEvent("_android.app.stay.time");
								MainApplication.isForeground = false;
								onAppBackground();
							}
							break;
						}
					}
				}
				
			};
		}
		
		// Only the latest check stays queued. If a screen of the app resumes within the second,
		// the process stays foreground and the check does nothing.
		pauseHandler.removeCallbacks(stayTimeChecker);
		pauseHandler.postDelayed(stayTimeChecker, 1000L);
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		LogUtils.logDebug("onResume当前activity为：%s", MainApplication.getCurrentActivity());
		
		MainApplication.setCurrentActivity(this);
		
		// Captured on the first resume only; the handler keeps this listener for the life of the
		// activity.
		final ActivityResultListener listener = getMessageCallback();
		
		if (messageHandler == null) {
			messageHandler = new Handler(new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					switch (msg.what) {
					
					// What 1 finishes this screen. Every message, that one included, is still
					// passed to the listener afterwards.
					case 1:
						finish();
						break;
					
					default:
						break;
					}
					if (listener != null) {
						listener.onMessage(msg.what, msg.getData());
					}

                    // Returning false lets the Handler's own handleMessage run after this
                    // callback.
                    return false;
				}
			});
			
			MainApplication.addHandler(getClass().getName(), messageHandler);
		}
		
		// Example: after the pause check has set isForeground to false, the next resume restarts
		// the session and resets launchTime to the current time.
		if (!MainApplication.isForeground || MainApplication.launchTime == 0L) {
                Analytics.startSession(getActivityContext());	
			
			MainApplication.launchTime = System.currentTimeMillis();
			MainApplication.isForeground = true;
		}
		ChatService.getInstance().wakeupService();
	}
}
