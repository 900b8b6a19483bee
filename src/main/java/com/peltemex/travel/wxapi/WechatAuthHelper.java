/*
 * Starts WeChat authorization for login or account binding and handles the results through the
 * app's server. sendWechatAuth sends a SendAuth request whose state is "login" or "bind". The
 * resulting SendAuth.Resp goes to handleLoginResponse, which passes that state as the type
 * parameter, with the returned code, to LoginByWechat. It then navigates according to the server's
 * reply. Every step works on MainApplication's current activity, so one must be in front when the
 * callbacks run.
 */
package com.peltemex.travel.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.peltemex.core.task.HttpCallbacks.OnFinishedListener;
import com.peltemex.travel.MainApplication;
import com.peltemex.travel.R;
import com.peltemex.travel.account.activity.AccountInfoActivity;
import com.peltemex.travel.model.BindUserModel;
import com.peltemex.travel.model.SimpleModel;
import com.peltemex.travel.parser.BindUserResponseParser;
import com.peltemex.travel.parser.SimpleResultParser;
import com.peltemex.travel.utils.DialogUtils;
import com.peltemex.travel.utils.TravelActions;
import com.peltemex.travel.utils.TravelNavigator;
import com.peltemex.travel.utils.async.TravelHttpTask;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;

public class WechatAuthHelper {

    /**
     * 解除微信绑定
     */
    public static void unbindWechat() {
        // Calls the UnBundlingWechat action with no parameters. When DialogUtils.handleResponse
        // accepts the result, AccountInfoActivity is sent message 601.
        TravelHttpTask<SimpleModel> task = TravelHttpTask.createInstance(
                MainApplication.getCurrentActivity(), 
                "UnBundlingWechat", 
                new SimpleResultParser(), 
                true);
        task.setOnFinishedListener(new OnFinishedListener<SimpleModel>() {
            @Override
            public void onFinished(SimpleModel result) {
                if (DialogUtils.handleResponse(MainApplication.getCurrentActivity(), result)) {
                    // 单独处理消息
                    MainApplication.sendMessageTo(
                            AccountInfoActivity.class.getName(), 
                            601, 
                            null);
                }
            }
        });
        task.execute();
    }

    public static void loginWithWechat(Context context) {
        sendWechatAuth(context, "login");
    }

    /**
     * Requests the snsapi_userinfo scope. The state value comes back in the response and tells
     * handleLoginResponse which flow started it.
     */
    private static void sendWechatAuth(Context context, String state) {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = state;
        String appid = TravelActions.getWeixinId();
        WXAPIFactory.createWXAPI(context, appid, true).sendReq(req);
    }

    public static void handleLoginResponse(SendAuth.Resp response) {
        TravelHttpTask<BindUserModel> task = TravelHttpTask.createInstance(
                MainApplication.getCurrentActivity(), 
                "LoginByWechat", 
                new BindUserResponseParser(), 
                true);

        task.putParameter("type", response.state);
        task.putParameter("wxcode", response.code);

        task.setOnFinishedListener(new OnFinishedListener<BindUserModel>() {
            @Override
            public void onFinished(BindUserModel model) {
                // A null reply, or any code other than 1, counts as failure. The server's desc is
                // shown, or the unknown-error string when desc is empty.
                if (model == null || model.getCode() != 1) {
                    String desc = null;
                    if (model != null) {
                        desc = model.getDesc();
                    }
                    if (TextUtils.isEmpty(desc)) {
                        desc = MainApplication.getInstance().getString(R.string.errcode_unknown);
                    }
                    DialogUtils.showAlert(MainApplication.getCurrentActivity(), desc);
                } else {
                    // On success the bound user is stored and the current activity's result is set
                    // to OK before any navigation.
                    TravelActions.updateBindUser(model);

                    MainApplication.getCurrentActivity().setResult(Activity.RESULT_OK);

                    // The string type maps to an int. "0" opens passcode login for the returned
                    // user id and finishes the current activity; "1" just finishes it; "2" sends
                    // message 602 to AccountInfoActivity when handleResponse accepts the model.
                    // Any other value leaves type at -1, and nothing more happens.
                    int type = -1;
                    switch (model.getType()) {
                    case "0":
                        type = 0;
                        break;
                    case "1":
                        type = 1;
                        break;
                    case "2":
                        type = 2;
                        break;
                    }
                    
                    switch (type) {
                    case 0:
                        Activity activity = MainApplication.getCurrentActivity();
                        TravelNavigator.openPasscodeLogin(activity, model.getUserid());
                        activity.finish();
                        break;
                    case 1:
                        MainApplication.getCurrentActivity().finish();
                        break;
                    case 2:
                        if (DialogUtils.handleResponse(MainApplication.getCurrentActivity(), model)) {
                            // 单独处理消息
                            MainApplication.sendMessageTo(
                                    AccountInfoActivity.class.getName(),
                                    602, 
                                    null);
                        }
                        break;
                    default:
                        break;
                    }

                }
            }
        });

        task.execute();
    }

    public static void bindWechatAccount(Context context) {
        sendWechatAuth(context, "bind");
    }

    /**
     * Scans the installed packages for the WeChat package name and stops at the first match; a
     * null list counts as not installed.
     */
    public static boolean isWechatInstalled(Context context) {
        List<PackageInfo> packageList = context.getPackageManager().getInstalledPackages(0); // 获取手机安装列表
        boolean installed = false;
        if (packageList != null) {
            for (int i = 0; i < packageList.size(); i++) {
                if (TextUtils.equals(packageList.get(i).packageName, "com.tencent.mm")) {
                    installed = true;
                    break;
                }
            } 
        }
        
        return installed;
    }
}
