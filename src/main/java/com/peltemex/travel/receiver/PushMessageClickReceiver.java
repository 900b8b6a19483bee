/*
 * Handles a tap on a push notification, arriving as the broadcast built by BaiduPushReceiver with
 * the PushModel in the "data" extra. A "url" field is opened in one of two ways. When no activity
 * is current, MainActivity is launched with the URL; otherwise the URL is handed to the inner-link
 * manager. Without a URL, MainActivity is simply started, and any msgid is then reported with
 * tracking type 2.
 */
package com.peltemex.travel.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.peltemex.core.model.StringMap;
import com.peltemex.core.utils.LogUtils;
import com.peltemex.travel.MainApplication;
import com.peltemex.travel.activity.MainActivity;
import com.peltemex.travel.constants.Constants;
import com.peltemex.travel.model.PushModel;
import com.peltemex.travel.utils.HLInnerLinkManager;
import com.peltemex.travel.utils.TravelActions;

import java.util.LinkedHashMap;
import java.util.Map;

public class PushMessageClickReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && "com.peltemex.travel.receiver.PushMessageClickReceiver.RECEIVE_PUSH".equals(intent.getAction())) {
            StringMap customContent = ((PushModel) intent.getSerializableExtra("data")).getMap();

            LogUtils.logVerbose("push消息为：%s", customContent);

            Intent mainIntent = null;
            // With no custom map, nothing is opened or tracked.
            if (customContent != null) {
                String msgid = customContent.get("msgid");
                String clickUrl = customContent.get("url");
                if (!TextUtils.isEmpty(clickUrl)) {
                    // With no current activity, MainActivity is started from this receiver's
                    // context, which needs FLAG_ACTIVITY_NEW_TASK, and the URL rides along as an
                    // extra; settings, login and city list refreshes are then triggered.
                    if (MainApplication.getCurrentActivity() == null) {
                        mainIntent = new Intent(context, MainActivity.class);
                        mainIntent.putExtra("intent_extra_click_url", clickUrl);
                        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(mainIntent);
                        TravelActions.updateSettingFile();
                        TravelActions.loginByUa(true);
                        TravelActions.refreshCityList();
                    }
                    else {
                        Map<String, Object> extraMapData = new LinkedHashMap<String, Object>();
                        // Navigate type 1 goes with the link when an activity is already showing.
                        extraMapData.put(Constants.IntentExtras.extraNavigateType, 1);
                        HLInnerLinkManager.getInstance().handleLink(clickUrl, extraMapData);
                    }
                }
                else {
                    mainIntent = new Intent(context, MainActivity.class);
                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(mainIntent);
                }

                if (!TextUtils.isEmpty(msgid)) {
                    LogUtils.logVerbose("push跟踪(点击)：%s", msgid);
                    TravelActions.sendTrackPush(context, msgid, 2);
                }
            }
        }
    }
}
