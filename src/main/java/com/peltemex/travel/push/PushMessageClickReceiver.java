/*
 * Handles taps on push notifications posted by BaiduPushReceiver. It reads the PushModel from the
 * "data" extra and routes on the payload map. When a "url" is present, it either launches the main
 * activity with that url (if no activity is current) or passes the url to UrlRouter marked as
 * coming from push. Without a url, it opens the main activity on the message tab. A non-empty
 * "msgid" is then reported as a click trace.
 */
package com.peltemex.travel.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.peltemex.travel.MainApplication;
import com.peltemex.travel.R;
import com.peltemex.travel.launch.NewMainActivity;
import com.peltemex.utils.ActivityNavigator;
import com.peltemex.travel.constants.Constants;
import com.peltemex.core.utils.LogUtils;
import com.peltemex.utils.UrlRouter;
import com.peltemex.core.model.StringMap;

import java.util.LinkedHashMap;
import java.util.Map;

public class PushMessageClickReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Broadcasts with any other action are ignored, so the action string must stay identical
		// to the one BaiduPushReceiver sets.
		if (intent == null || !"com.peltemex.travel.push.PushMessageClickReceiver.RECEIVE_PUSH".equals(intent.getAction()))
			return;
		PushModel model = (PushModel) intent.getSerializableExtra("data");
		StringMap map = model.getMap();
		LogUtils.logInfo("push消息为：%s", map);
		if (map != null) {
			String msgid= map.get("msgid");
			String url = map.get("url");
			if (!TextUtils.isEmpty(url)) {
				// With no current activity, the url is handed to NewMainActivity as an extra, and
				// ActivityNavigator's navigation state is reset, marked pending, and its back
				// stack cleared.
				if(MainApplication.getCurrentActivity()==null){//app没有打开，打开app首页
					Intent intentApp = new Intent(context, NewMainActivity.class);
					intentApp.putExtra("intent_extra_click_url", url);
					// FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an
					// activity.
					intentApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intentApp);
					ActivityNavigator.resetNavigation();
					ActivityNavigator.setNavigationPending(true);
					ActivityNavigator.clearBackStack();
				}else{
					Map<String, Object> params = new LinkedHashMap<String, Object>();
					// Navigate type 1 tells the router the url came from a push message.
					params.put(Constants.IntentExtras.extraNavigateType, 1);// 表示从push消息得到
					UrlRouter.open(MainApplication.getAppContext()).handleUrl(url, params);
				}
			} else {
				Intent intentApp = new Intent(context, NewMainActivity.class);
				intentApp.putExtra("intent_extra_tab_index",
						R.id.crl_message);
				intentApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intentApp);
			}
			/*跟踪*/
			if(!TextUtils.isEmpty(msgid)){
				LogUtils.logInfo("push跟踪(点击)：%s", msgid);
				// Type 2 marks a click, unlike the type 1 receipt trace sent on arrival.
				ActivityNavigator.reportPushTrace(context, msgid, 2);
			}
			
		}
	}

}
