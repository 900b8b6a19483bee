/*
 * Turns named method calls from a page's JavaScript bridge into native actions on the hosting
 * web-view screen: dialogs, payment, login, sharing, image picking, location, title and
 * header-button changes, and opening or closing pages. The bridge calls handle, which goes to
 * dispatchMethod; that compares the name with JsApiHandler's method constants and runs one private
 * handler. Each handler reads its arguments from the map and answers through the ResponseCallback,
 * often later from a dialog or activity-result callback, with JsApiHandler.buildResult or
 * buildErrorResult. Events that start on the native side (back key, header-button click, returning
 * to a page) go the other way through handleWebEvent and send2.
 */
package com.peltemex.travel.jrpc;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peltemex.core.task.HttpCallbacks;
import com.peltemex.core.utils.AnalyticsHelper;
import com.peltemex.core.utils.BitmapUtils;
import com.peltemex.core.utils.ConvertUtils;
import com.peltemex.core.utils.JsonUtils;
import com.peltemex.core.utils.LogUtils;
import com.peltemex.core.utils.MapUtils;
import com.peltemex.core.utils.StringUtils;
import com.peltemex.travel.MainApplication;
import com.peltemex.travel.R;
import com.peltemex.travel.activity.ActivityImageEditActivity;
import com.peltemex.travel.activity.CommonWebViewActivity;
import com.peltemex.travel.trip.activity.PhotoWallActivity;
import com.peltemex.travel.callback.IntentCallback;
import com.peltemex.travel.constants.Constants;
import com.peltemex.travel.model.BindUserModel;
import com.peltemex.travel.model.LocationModel;
import com.peltemex.travel.model.OrderModelForH5Pay;
import com.peltemex.travel.model.ShareModel;
import com.peltemex.travel.utils.ActivityLauncher;
import com.peltemex.travel.utils.DialogUtils;
import com.peltemex.travel.utils.LocationUtils;
import com.peltemex.travel.utils.TravelActions;
import com.peltemex.travel.utils.TravelNavigator;
import com.peltemex.travel.utils.DomainUtils;
import com.peltemex.travel.view.DynamicButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsBridgeHandler implements JSNativeWebView.ExternalHandler {

    /**
     * The screen this handler drives. Its web view, title view, right button and result all come
     * from here, and it is the context for every dialog and activity launch, so one handler serves
     * exactly one screen.
     */
    private CommonWebViewActivity activity;

    public JsBridgeHandler(CommonWebViewActivity activity) {
        this.activity = activity;
    }

    /**
     * Copies title, "productdesc", "price" and "pricedesc" into an order model. The nested
     * "subdesc" map is turned into a GroupWrapper by writing it back to JSON and letting Gson
     * parse that into the typed class. Returns null only for a null map, which handlePay has
     * already rejected.
     */
    private OrderModelForH5Pay buildPayOrder(Map<String, Object> params) {
        OrderModelForH5Pay orderInfo = null;

        if (params != null) {
            orderInfo = new OrderModelForH5Pay();
            String title = MapUtils.getString(params, "title");
            String desc = MapUtils.getString(params, "productdesc");
            String fare = MapUtils.getString(params, "price");
            String fareDesc = MapUtils.getString(params, "pricedesc");

            // A raw cast: a "subdesc" that is not a map throws ClassCastException here, and
            // dispatchMethod catches it and returns false.
            Map<String, Object> subDesc = (Map) params.get("subdesc");
            String subDescStr = JsonUtils.toJson(subDesc);

            Gson gson = new Gson();
            // The TypeToken gives Gson the target type, so the loose map's keys are bound onto
            // GroupWrapper's fields.
            OrderModelForH5Pay.GroupWrapper groupWrapper = gson.fromJson(subDescStr, new TypeToken<OrderModelForH5Pay.GroupWrapper>(){}.getType());

            orderInfo.setTitle(title);
            orderInfo.setPrice(fare);
            orderInfo.setPriceDesc(fareDesc);
            orderInfo.setDesc(desc);
            orderInfo.setGroupWrapper(groupWrapper);
        }

        return orderInfo;
    }

    /**
     * Every for-result launch goes through ActivityLauncher, which ties the IntentCallback to the
     * request code. Results therefore come back to these callbacks rather than to an
     * onActivityResult override in this class.
     */
    private void launchForResult(Intent intent, int requestCode, IntentCallback callback) {
        ActivityLauncher.startForResult(activity, intent, requestCode, callback);
    }

    /**
     * Every status reply carries the same legend, "SUCC"=1, "FAIL"=0 and "CANCEL"=2, next to
     * "value", so the page can compare value against the legend. For example, status "2" gives
     * {SUCC:1, FAIL:0, CANCEL:2, value:2}. Does nothing when callback is null.
     */
    private void sendResultStatus(JSNativeBridge.ResponseCallback callback, String status) {
        if(callback != null) {
            Map<String, Object> returnValue = new HashMap<String, Object>();
            returnValue.put("SUCC", "1");
            returnValue.put("FAIL", "0");
            returnValue.put("CANCEL", "2");
            returnValue.put("value", status);
            callback.onResponse(JsApiHandler.buildResult(returnValue),null);
        }
    }

    /**
     * Asks TravelActions for a payment Intent for "orderid". If one arrives, the order summary is
     * attached and the payment screen starts with request code 1. The page gets "1" on a
     * successful result, "2" on an unsuccessful result or a cancelled request, and "0" after an
     * alert when no Intent came back. Returns true once the request is issued, before any answer.
     * An empty map answers error -1002 and returns false.
     */
    private boolean handlePay(Map<String, Object> params, final JSNativeBridge.ResponseCallback callback) {
        if (params == null || params.isEmpty()) {
            if (callback != null) {
                callback.onResponse(null, JsApiHandler.buildErrorResult(-1002));
            }
            return false;
        }

        String orderId = MapUtils.getString(params, "orderid");
        final OrderModelForH5Pay orderInfo = buildPayOrder(params);

        // Shared by the three callbacks below; each writes "value" just before it responds.
        final Map<String, Object> returnValue = new HashMap<String,Object>();
        returnValue.put("SUCC", "1");
        returnValue.put("FAIL", "0");
        returnValue.put("CANCEL", "2");

        TravelActions.openOrderPayment(activity, orderId, new HttpCallbacks.OnFinishedListener<Intent>() {
            @Override
            public void onFinished(Intent intent) {
                if (intent != null) {
                    // The payment screen reads the summary under this extra key, so the key must
                    // match what that screen expects.
                    intent.putExtra("INTENT_EXTRA_ORDER_INFO", orderInfo);
                    launchForResult(intent, 1, new IntentCallback() {
                        @Override
                        public void onActivityResult(boolean success, Intent intent) {
                            if (success) {
                                returnValue.put("value", "1");
                            } else {
                                returnValue.put("value", "2");
                            }

                            if(callback != null) {
                                callback.onResponse(JsApiHandler.buildResult(returnValue), null);
                            }
                        }
                    });
                    // This local map hides the method's params argument; it only tags the
                    // analytics event as coming from h5. It is logged after the launch is issued.
                    final Map<String, String> params = new HashMap<String,String>();
                    params.put("from", "h5");
                    AnalyticsHelper.logEventWithParams("android.activity.pay.open", params);
                } else {
                    // A null Intent means no payment screen can be shown, so the page is told "0"
                    // and is not left waiting.
                    DialogUtils.showAlert(activity,
                            activity.getString(R.string.hint_fail_load_payinfo));
                    returnValue.put("value", "0");
                    if(callback != null) {
                        callback.onResponse(JsApiHandler.buildResult(returnValue), null);
                    }
                }
            }
        }, new HttpCallbacks.CancelCallback() {
            @Override
            public void onCancel() {
                returnValue.put("value", "2");
                if(callback != null) {
                    callback.onResponse(JsApiHandler.buildResult(returnValue), null);
                }
            }
        });

        return true;
    }

    /**
     * Opens the device's messaging app through ACTION_VIEW on an "smsto:" URI for "phone", with
     * "message" in the "sms_body" extra. Returns true once the intent is started, and never calls
     * the callback.
     */
    private boolean handleSendSms(Map<String, Object> params,JSNativeBridge.ResponseCallback callback) {
        if (params == null || params.isEmpty()) {
            if (callback != null) {
                callback.onResponse(null, JsApiHandler.buildErrorResult(-1002));
            }
            return false;
        }

        String mobileNum = MapUtils.getString(params, "phone");
        String message = MapUtils.getString(params, "message");

        Uri smsUri = Uri.parse("smsto:" + mobileNum);
        Intent sendIntent = new Intent(Intent.ACTION_VIEW, smsUri);
        sendIntent.putExtra("sms_body", message);
        ActivityLauncher.start(activity,sendIntent);

        return true;
    }

    /**
     * "show" of "1" opens a loading dialog with "text", "0" dismisses it, and any other value does
     * neither. In every case the page is told "1" at once. An empty map answers error -1002 but
     * still returns true.
     */
    private boolean handleShowToast(Map<String, Object> params,final JSNativeBridge.ResponseCallback callback) {
        if (params == null || params.isEmpty()) {
            if (callback != null) {
                callback.onResponse(null, JsApiHandler.buildErrorResult(-1002));
            }
            return true;
        }

        String showOrHide = MapUtils.getString(params, "show");

        String message = MapUtils.getString(params, "text");

        String modeStr = MapUtils.getString(params, "modeType");
        // A missing or unparseable "modeType" falls back to true. isLoading is its inverse, so
        // "false" gives canCancel false and isLoading true.
        boolean canCancel = ConvertUtils.parseBoolean(modeStr, true);

        boolean isLoading = !canCancel;
        if("1".equals(showOrHide)) {
            // A tap on the dialog later reports "2", so one call can answer first "1" and then
            // "2".
            DialogUtils.showLoadingDialog(activity, message, isLoading, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendResultStatus(callback, "2");
                }
            });
        } else if("0".equals(showOrHide)) {
            DialogUtils.dismissLoadingDialog();
        }

        sendResultStatus(callback, "1");
        return true;
    }

    /**
     * Stores the callback on the activity before anything else. The callbacks below only answer on
     * cancel or failure, so a success reply can only come through the stored callback. Shows a
     * camera/album menu and returns true right away.
     */
    private boolean handleSelectImage(Map<String, Object> params,final JSNativeBridge.ResponseCallback callback) {
        activity.setJsCallback(callback);

        String accountId = MapUtils.getString(params, "accountid");

        String imgLimitStr = MapUtils.getString(params, "imageCount");
        final int IMAGE_COUNT_LIMIT = 9;
        // "imageCount" caps how many album images can be added. It defaults to 9 when missing or
        // not an integer, so "3" gives 3 and "abc" gives 9.
        final int addLimit = ConvertUtils.parseIntOrDefault(imgLimitStr,IMAGE_COUNT_LIMIT);

        String imgType = MapUtils.getString(params, "imageType");
        String editType = MapUtils.getString(params, "editType");

        LogUtils.logVerbose("imgType=%s, editType=%s",imgType,editType);

        // These are app-wide extras, so a later upload request overwrites the values left by an
        // earlier one.
        MainApplication.putExtra("key_account_id", accountId);
        MainApplication.putExtra("key_image_type", imgType);
        MainApplication.putExtra("key_edit_type", editType);

        // The list order sets the menu indexes the switch below relies on: 0 is camera, 1 is
        // album.
        final List<String> optionItems = new ArrayList<String>(2);
        optionItems.add("" + activity.getString(R.string.image_from_camera));
        optionItems.add("" + activity.getString(R.string.image_from_album));
        DialogUtils.showMenuChoiceDialog(activity, activity.getString(R.string.add_image), optionItems, -1, new DialogUtils.ItemSelectCallback() {
            @Override
            public void onItemSelected(int index) {
                switch (index) {
                    case 0:
                        DialogUtils.takePhoto(activity, new IntentCallback() {
                            @Override
                            public void onActivityResult(boolean success, Intent intent) {
                                boolean handled = false;
                                // A successful camera result only counts when key_camera_path
                                // holds a non-empty path. Otherwise the handled flag stays false,
                                // and the page gets "0" and an alert.
                                if(success && !TextUtils.isEmpty((String)MainApplication.getExtra("key_camera_path"))) {
                                    Intent intent2 = new Intent(activity,ActivityImageEditActivity.class);

                                    String imagePath = (String)MainApplication.getExtra("key_camera_path");
                                    // The edit screen takes its images as a LinkedHashSet under
                                    // extraSelectImages, so even a single photo is wrapped in one.
                                    LinkedHashSet<String> selectImages = new LinkedHashSet<String>();
                                    selectImages.add(imagePath);
                                    intent2.putExtra(Constants.IntentExtras.extraSelectImages, selectImages);
                                    launchForResult(intent2, 1, new IntentCallback() {
                                        @Override
                                        public void onActivityResult(boolean success, Intent intent) {
                                            // Only failure is reported here; the success reply is
                                            // left to the callback stored on the activity.
                                            if(!success) {
                                                sendResultStatus(callback, "2");
                                            }
                                        }
                                    });
                                    handled = true;
                                }
                                if(!handled){
                                    sendResultStatus(callback, "0");
                                    DialogUtils.showAlertResId(activity,
                                            R.string.get_image_failed);
                                }
                            }
                        });
                        break;
                    case 1:
                        // The album screen gets this activity's class name, the add limit and the
                        // upload flag. It runs under request code 2002, and an unsuccessful result
                        // reports "2".
                        Intent intent = new Intent(activity, PhotoWallActivity.class);
                        intent.putExtra("intent_extra_class_name",
                                activity.getClass().getName());
                        intent.putExtra("intent_extra_add_limit", addLimit);
                        intent.putExtra("intent_extra_upload_image", true);
                        launchForResult(intent, 2002, new IntentCallback() {
                            @Override
                            public void onActivityResult(boolean success, Intent intent) {
                                if(!success) {
                                    sendResultStatus(callback, "2");
                                }
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                sendResultStatus(callback, "2");
            }
        });

        return true;
    }

    /**
     * Finishes the screen without calling the callback and always returns true.
     */
    private boolean handleClose(Map<String, Object> params,final JSNativeBridge.ResponseCallback callback) {
        LogUtils.logVerbose(String.format("=======exectue method : %s", "close"));
        activity.finish();
        return true;
    }

    /**
     * Asks LocationUtils for a position in "gcj02" coordinates. On success the page gets latitude
     * and longitude from the LocationModel; on failure or a null model it gets error -1003.
     * Returns true before the position arrives.
     */
    private boolean handleGetLocation(Map<String, Object> params,final JSNativeBridge.ResponseCallback callback) {
        LocationUtils.startLocation("gcj02",new LocationUtils.OnLocationResultListener() {
            @Override
            public void onLocationResult(boolean success, LocationModel result) {
                if(success && result != null) {
                    Map<String, Object> returnValue = new HashMap<String, Object>();
                    returnValue.put("latitude", result.getLat());
                    returnValue.put("longitude", result.getLng());
                    LogUtils.logWarn("获取的位置为：%s",result.toString());
                    if(callback != null) {
                        callback.onResponse(JsApiHandler.buildResult(returnValue), null);
                    }
                } else {
                    if(callback != null) {
                        callback.onResponse(null, JsApiHandler.buildErrorResult(-1003));
                    }
                }
            }
        });
        return true;
    }

    // 获取用户信息
    private boolean handleGetUserInfo(Map<String, Object> params,final JSNativeBridge.ResponseCallback callback) {
        LogUtils.logVerbose(String.format("=======exectue method : %s", "getUserInfo"));
        // Without an "appName" key this returns false and sends no reply. Once logged in, the page
        // gets the stored user's phone and userid; otherwise it gets error -32001.
        if (params == null || !params.containsKey("appName")) {
            return false;
        }

        try {
            Map<String, Object> returnValue = new HashMap<String, Object>();
            if(BindUserModel.isLogin()) {
                BindUserModel userInfoModel = BindUserModel.getStoredBindUser();
                returnValue.put("phone", userInfoModel.getPhone());
                returnValue.put("userid", userInfoModel.getUserid());
                if(callback != null) {
                    callback.onResponse(JsApiHandler.buildResult(returnValue), null);
                }
            } else {
                if(callback != null) {
                    callback.onResponse(null, JsApiHandler.buildErrorResult(-32001));
                }
            }
        } catch (Exception e) {
            LogUtils.logDebug("捕捉异常：%s",e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Already logged in means value "1" at once. Otherwise the login screen opens with request
     * code 4098, and its result maps to "1" or "0"; "2" from the legend is never produced here.
     * Always returns true.
     */
    private boolean handleLogin(Map<String, Object> params,final JSNativeBridge.ResponseCallback callback) {
        LogUtils.logVerbose(String.format("=======exectue method : %s", "login"));
        final Map<String, Object> returnValue = new HashMap<String, Object>(4);
        returnValue.put("SUCC", "1");
        returnValue.put("FAIL", "0");
        returnValue.put("CANCEL", "2");

        if (BindUserModel.isLogin()) {
            LogUtils.logWarn("已经登陆了,不需要重复登陆");
            if(callback != null) {
                // "value" is only filled in when there is a callback to receive it.
                returnValue.put("value", "1");
                callback.onResponse(JsApiHandler.buildResult(returnValue), null);
            }
        } else {
            TravelNavigator.openLoginWithCallback(activity, 4098, new IntentCallback() {
                @Override
                public void onActivityResult(boolean success, Intent intent) {
                    if(callback != null) {
                        returnValue.put("value", success ? "1" : "0");
                        callback.onResponse(JsApiHandler.buildResult(returnValue), null);
                    }
                }
            });
        }
        return true;
    }

    /**
     * "type" is a comma-separated channel list. Empty or "all" selects WEIXIN, FRIENDCIRCLE, WEIBO
     * and SMS in that order. Otherwise "weixin", "weibo", "pengyouquan" and "sms" each add their
     * channel, unknown names are skipped and repeats are kept. For example, "weibo,sms,foo" gives
     * [WEIBO, SMS].
     */
    private boolean handleSharePage(Map<String, Object> params,final JSNativeBridge.ResponseCallback callback) {
        LogUtils.logVerbose(String.format("=======exectue method : %s", "sharePage"));
        if (params == null || params.isEmpty()) {
            if (callback != null) {
                callback.onResponse(null, JsApiHandler.buildErrorResult(-1002));
            }
            return true;
        }

        List<ShareModel.ShareType> shareTypes = new ArrayList<ShareModel.ShareType>();
        String type = MapUtils.getString(params, "type");
        if (TextUtils.isEmpty(type) || "all".equals(type)) {
            shareTypes.add(ShareModel.ShareType.WEIXIN);
            shareTypes.add(ShareModel.ShareType.FRIENDCIRCLE);
            shareTypes.add(ShareModel.ShareType.WEIBO);
            shareTypes.add(ShareModel.ShareType.SMS);
        } else if (!TextUtils.isEmpty(type)) {
            String[] shareTypeStrs = type.split(",");
            if (shareTypeStrs != null && shareTypeStrs.length > 0) {
                for (String shareType : shareTypeStrs) {
                    if ("weixin".equals(shareType)) {
                        shareTypes.add(ShareModel.ShareType.WEIXIN);
                    } else if ("weibo".equals(shareType)) {
                        shareTypes.add(ShareModel.ShareType.WEIBO);
                    } else if ("pengyouquan".equals(shareType)) {
                        shareTypes.add(ShareModel.ShareType.FRIENDCIRCLE);
                    } else if ("sms".equals(shareType)) {
                        shareTypes.add(ShareModel.ShareType.SMS);
                    }
                }
            }
        }

        String title = MapUtils.getString(params, "title");
        String link = MapUtils.getString(params, "link");
        String desc = MapUtils.getString(params, "desc");
        String imgUrl = MapUtils.getString(params, "imgUrl");

        // Builds one ShareModel per chosen channel, all with the same title, desc, link and image.
        // The dialog gets the callback, so any reply comes from the share flow, and no channels
        // means an empty list.
        int pos = 0;
        int size = shareTypes.size();
        List<ShareModel> modelList = new ArrayList<ShareModel>(size);
        while (pos < size) {
            ShareModel shareModel = new ShareModel();

            shareModel.setType(shareTypes.get(pos));
            shareModel.setTitle(title);
            shareModel.setContent(desc);
            shareModel.setWebpageUrl(link);
            shareModel.setImageUrl(imgUrl);

            modelList.add(shareModel);

            ++pos;
        }

        DialogUtils.showShareDialogWithCallback(activity,
                modelList, ShareModel.ContentType.URL,callback);
        return true;
    }

    /**
     * Resolves "url" against the current page's url and ends this screen with a result. An invalid
     * url ends it with false; a valid one ends it with true and the url in INTENT_EXTRA_URL. The
     * opener's createWebView callback then loads that url. The JS callback is never called.
     */
    private boolean handleWebViewCallback(Map<String, Object> params,final JSNativeBridge.ResponseCallback callback) {
        LogUtils.logVerbose(String.format("=======exectue method : %s", "webViewCallback"));

        Intent intent = new Intent();
        String url = MapUtils.getString(params, "url");
        url = StringUtils.resolveUrl(url, activity.getUrl());
        if (!URLUtil.isValidUrl(url)) {
            activity.finishWithResult(false,intent);
        } else {
            intent.putExtra("INTENT_EXTRA_URL", url);
            activity.finishWithResult(true,intent);
            // finish() puts the screen's url into the result again: it must be the one handed back
            activity.setUrl(url);
        }
        // Runs in both branches, after the result is set, so the opener always gets a result.
        activity.finish();
        return true;
    }

    /**
     * Opens a new CommonWebViewActivity at "url" resolved against the current page, passing the
     * current url as INTENT_PREVIOUS_URL, under request code 4097. An empty resolved url returns
     * true with no reply and no launch. Empty params answer error -1002.
     */
    private boolean handleCreateWebView(Map<String, Object> params,final JSNativeBridge.ResponseCallback callback) {
        LogUtils.logVerbose(String.format("=======exectue method : %s","createWebView"));
        if (params == null || params.isEmpty()) {
            if (callback != null) {
                callback.onResponse(null, JsApiHandler.buildErrorResult(-1002));
            }
            return true;
        }

        String url = MapUtils.getString(params, "url");
        url = StringUtils.resolveUrl(url, activity.getUrl());

        if (TextUtils.isEmpty(url)) {
            return true;
        }

        Intent intent = new Intent();
        intent.setClass(activity, CommonWebViewActivity.class);
        intent.putExtra("INTENT_EXTRA_URL", url);
        intent.putExtra("INTENT_PREVIOUS_URL",activity.getUrl());
        // Read at launch time and reused unchanged when the child returns.
        final String previousUrl = activity.getPreviousUrl();

        launchForResult(intent, 4097, new IntentCallback() {
            @Override
            public void onActivityResult(boolean success, Intent intent) {
                if(success){
                    // A successful child result, such as one set by handleWebViewCallback, carries
                    // a url that replaces this page's content.
                    loadUrlFromIntent(intent);
                }

                try {
                    // After any load, the page gets the resume event. It holds prevUrl captured at
                    // launch and nextUrl taken from the returned Intent's INTENT_EXTRA_URL.
                    JSONObject data = new JSONObject();
                    data.put("prevUrl", previousUrl);
                    data.put("nextUrl",intent.getStringExtra("INTENT_EXTRA_URL"));
                    handleWebEvent(JsApiHandler.resumeMethod, data);
                } catch (JSONException e) {
                    LogUtils.logException(e);
                }
            }
        });
        return true;
    }

    /**
     * Sets the title view to "text" and sends no reply; empty params answer error -1002.
     */
    private boolean handleUpdateTitle(Map<String, Object> params,JSNativeBridge.ResponseCallback callback) {
        LogUtils.logVerbose(String.format("=======exectue method : %s", "updateTitle"));
        if (params == null || params.isEmpty()) {
            if (callback != null) {
                callback.onResponse(null, JsApiHandler.buildErrorResult(-1002));
            }
            return true;
        }
        String text = MapUtils.getString(params, "text");
        activity.getTitleView().setText(text);
        return true;
    }

    /**
     * Updates the header's right button from "action", "icon", "text" and "data". None of the
     * steps clears an earlier state, so values a call leaves out keep what a previous call set.
     * Always returns true and sends no reply unless params are empty.
     */
    private boolean handleUpdateHeaderRightBtn(Map<String, Object> params,JSNativeBridge.ResponseCallback callback) {
        LogUtils.logVerbose(String.format("=======exectue method : %s", "updateHeaderRightBtn"));
        if (params == null || params.isEmpty()) {
            if (callback != null) {
                callback.onResponse(null, JsApiHandler.buildErrorResult(-1002));
            }
            return true;
        }
        boolean bitmapShown = false;
        String action = MapUtils.getString(params, "action");
        String image = MapUtils.getString(params, "icon");
        String text = MapUtils.getString(params, "text");
        Object data = MapUtils.getTypedValue(params, "data", Object.class);
        DynamicButton rightBtn = activity.getRightButton();
        if (!TextUtils.isEmpty(action)) {
            if(action.equals("show")) {
                rightBtn.setVisibility(View.VISIBLE);
            } else if(action.equals("hide")) {
                // INVISIBLE, unlike GONE, keeps the button's space in the header layout.
                rightBtn.setVisibility(View.INVISIBLE);
            }
        }

        // This untagged data is what handleWebEvent later sends to the page when the button is
        // clicked. Omitting "data" keeps the earlier value.
        if(data != null) {
            rightBtn.setTag(data);
        }

        // A base64 icon takes priority. Text is shown only when there is no icon or it does not
        // decode to a Bitmap.
        if (!TextUtils.isEmpty(image)) {
            Bitmap bitmap = BitmapUtils.decodeBase64(image);
            if (bitmap != null) {
                rightBtn.showBitmap(bitmap);
                bitmapShown = true;
            }
        }

        if (!bitmapShown && !TextUtils.isEmpty(text)) {
            rightBtn.showText(text);
        }
        // Uses the keyed tag slot, so this value is kept apart from the untagged data tag set
        // above.
        rightBtn.setTag(R.id.tag_first,Integer.valueOf(2));
        return true;
    }

    /**
     * Sends the back event to the page and waits for its answer. A reply of {preventDefault:true}
     * keeps the back press for the page. An error reply, or a missing or non-Boolean flag, falls
     * back to goBack2, so {preventDefault:false} also goes back.
     */
    public void sendBackEvent(){
        activity.getWebView().send2(null, new JSNativeBridge.ResponseCallback() {
            @Override
            public void onResponse(Map<String, Object> data,
                                   Map<String, Object> error) {
                boolean preventDefault = false;

                if (error != null) {
                    preventDefault = false;
                } else {
                    Boolean defaultFlag =
                            MapUtils.getTypedValue(data, "preventDefault", Boolean.class);
                    if(defaultFlag != null) {
                        preventDefault = defaultFlag;
                    }
                }

                if (!preventDefault) {
                    goBack2();
                }
            }
        }, JsApiHandler.backAction);
    }

    /**
     * 在当前 webView 中加载 intent 携带的 url
     */
    public void loadUrlFromIntent(Intent intent) {
        // A null Intent is logged and ignored. An Intent with no url extra, or with an invalid
        // url, is ignored silently.
        if (intent == null) {
            LogUtils.logDebug("param error: intent为null");
            return;
        }

        if (!intent.hasExtra("INTENT_EXTRA_URL")) {
            return;
        }

        String url = intent.getStringExtra("INTENT_EXTRA_URL");

        if (URLUtil.isValidUrl(url)) {
            // When DomainUtils.isSafeDomain returns true, the url is decorated and recorded as the
            // activity's url before loading. Other urls load undecorated through the one-argument
            // loadPage, and the activity's url is left as it was.
            if (DomainUtils.isSafeDomain(url)) {
                String finalUrl = DomainUtils.decorateUrl(url);
                activity.setUrl(finalUrl);
                activity.getWebView().loadPage(finalUrl,null);
            } else {
                activity.getWebView().loadPage(url);
            }
            LogUtils.logWarn("url:: " + url);
        }
    }

    @Override
    public boolean handle(String method, Map<String, Object> data, JSNativeBridge.ResponseCallback callback) {
        // The entry point used by the bridge. Its boolean is dispatchMethod's, meaning whether the
        // call was taken on, not whether the action later succeeded.
        return dispatchMethod(method, data, callback);
    }

    /**
     * Sends events that start on the native side to the page. A header-button click sends the
     * button's stored data as a string (null if none) with no callback. The back action goes
     * through sendBackEvent. Resume sends data's JSON, or "" when data is null. Unknown names
     * return false.
     */
    public boolean handleWebEvent(String eventName, JSONObject data) {
            boolean handled = false;
            if (JsApiHandler.headerRightBtnClickMethod.equals(eventName)) { // 自定义头部按钮
                Object extra = activity.getRightButton().getTag();

                String jsonStr = null;
                if(extra != null) {
                    jsonStr = extra.toString();
                }
                activity.getWebView().send2(jsonStr, null,eventName);
                handled = true;
            } else if (JsApiHandler.backAction.equals(eventName)) { // 发送自定义back键的事件
                sendBackEvent();
                handled = true;
            } else if (JsApiHandler.resumeMethod.equals(eventName)) // 进入新页面的事件
            {
                activity.getWebView().send2(data != null?data.toString() : "",null, JsApiHandler.resumeMethod);
                handled = true;
            }
        return handled;
    }

    // 显示对话框
    public boolean showConfirmDialog(Map<String, Object> params,final JSNativeBridge.ResponseCallback callback) {
        // The page gets "1" for which 1, "0" for which 2, and "2" when the dialog is cancelled.
        // Any other which value sends nothing. Empty params answer error -1002 and return false.
        if (params == null || params.isEmpty()) {
            if (callback != null) {
                callback.onResponse(null, JsApiHandler.buildErrorResult(-1002));
            }
            return false;
        }

        String title = MapUtils.getString(params, "title");
        String message = MapUtils.getString(params, "message");
        String btn1Text = MapUtils.getString(params, "yes_btn_text");
        String btn2Text = MapUtils.getString(params, "no_btn_text");
        final Map<String, Object> returnValue = new HashMap<String, Object>();
        returnValue.put("NO", "0");
        returnValue.put("YES", "1");
        returnValue.put("CLOSE", "2");

        DialogUtils.showTwoButtonDialogWithCancel(activity, title, message,
                btn1Text, btn2Text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        boolean handled = false;
                        if (which == 1) { // 确定
                            returnValue.put("value", "1");
                            handled = true;
                        } else if (which == 2) { // 取消
                            returnValue.put("value", "0");
                            handled = true;
                        }

                        if (handled) {
                            if (callback != null) {
                                callback.onResponse(JsApiHandler.buildResult(returnValue), null);
                            }
                        }
                    }
                }, true, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        returnValue.put("value", "2");
                        if (callback != null) {
                            callback.onResponse(JsApiHandler.buildResult(returnValue), null);
                        }
                    }
                });
        return true;
    }

    /**
     * Steps back through the web view's own history first and only finishes the screen when there
     * is none left.
     */
    public void goBack2() {
        if (activity.getWebView().canGoBack()) {
            LogUtils.logVerbose("executeWebViewBack");
            activity.getWebView().goBack();
        } else {
            activity.finish();
        }
    }

    /**
     * Checks the name against each JsApiHandler constant in turn, and the first match decides.
     * Names that match nothing return false without replying. Any exception from a handler is
     * logged and also yields false.
     */
    protected boolean dispatchMethod(String method,  Map<String, Object> data, JSNativeBridge.ResponseCallback callback) {
        boolean success = false;
        try {
            if (JsApiHandler.updateHeaderRightBtnMethod.equals(method)) {
                success = handleUpdateHeaderRightBtn(data,callback);
            } else if (JsApiHandler.updateTitleMethod.equals(method)) {
                success = handleUpdateTitle(data,callback);
            } else if (JsApiHandler.createWebViewMethod.equals(method)) {
                success = handleCreateWebView(data,callback);
            } else if (JsApiHandler.webViewCallbackMethod.equals(method)) {
                success = handleWebViewCallback(data,callback);
            } else if (JsApiHandler.selectContactMethod.equals(method) || // 选择通讯录
                    JsApiHandler.scanBarcodeMethod.equals(method)) { // 扫描条码

            } else if (JsApiHandler.sharePageMethod.equals(method)) { // 分享
                success = handleSharePage(data,callback);
            } else if (JsApiHandler.loginMethod.equals(method)) { // 登录
                success = handleLogin(data, callback);
            } else if (JsApiHandler.getUserInfoMethod.equals(method)) { // 获取用户信息
                success = handleGetUserInfo(data,callback);
            } else if (JsApiHandler.getCurrentPositionMethod.equals(method)) {
                success = handleGetLocation(data,callback);
            } else if (JsApiHandler.closeMethod.equals(method)) {
                success = handleClose(data,callback);
            } else if (JsApiHandler.startPayMethod.equals(method)) {
                success = handlePay(data,callback);
            } else if (JsApiHandler.setOrientationMethod.equals(method)) {

            } else if (JsApiHandler.loadingMethod.equals(method)) {
                success = handleShowToast(data,callback);

            } else if (JsApiHandler.alertMethod.equals(method)) {
                success = showAlertDialog(data,callback);
            } else if (JsApiHandler.confirmMethod.equals(method)) {
                success = showConfirmDialog(data,callback);
            } else if (JsApiHandler.makePhoneCallMethod.equals(method)) // 拨打电话
            {

            } else if (JsApiHandler.sendSMSMethod.equals(method)) {// 发送短信
                success = handleSendSms(data, callback);
            } else if (JsApiHandler.createWebViewAdvanceMethod.equals(method)) // 跳转下一级页面方法
            {

            } else if (JsApiHandler.backMethod.equals(method)) {
                // The result here is handleWebEvent's, which is true only when the name matches
                // one of its events.
                success = handleWebEvent(method, null);
            } else if (JsApiHandler.uploadImageMethod.equals(method)) {
                success = handleSelectImage(data, callback);
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        return success;
    }

    /**
     * Shows a dialog with one labelled button and an empty second label. The button with which 1
     * reports "1", and cancelling reports "0", matching the YES/CLOSE legend. Empty params answer
     * error -1002 and return false.
     */
    public boolean showAlertDialog(Map<String, Object> data,
                                   final JSNativeBridge.ResponseCallback callback) {
        if (data == null || data.isEmpty()) {
            if (callback != null) {
                callback.onResponse(null, JsApiHandler.buildErrorResult(-1002));
            }
            return false;
        }

        String title = MapUtils.getString(data, "title");
        String message = MapUtils.getString(data, "message");
        String btnText = MapUtils.getString(data, "btn_text");
        final Map<String, Object> returnValue = new HashMap<String, Object>();
        returnValue.put("YES", "1");
        returnValue.put("CLOSE", "0");

        DialogUtils.showTwoButtonDialogWithCancel(activity, title, message,
                btnText, "", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 1) { // 确定
                            returnValue.put("value", "1");
                            if (callback != null) {
                                callback.onResponse(JsApiHandler.buildResult(returnValue), null);
                            }
                        }
                    }
                }, true, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        returnValue.put("value", "0");
                        if (callback != null) {
                            callback.onResponse(JsApiHandler.buildResult(returnValue), null);
                        }
                    }
                });
        return true;
    }

}
