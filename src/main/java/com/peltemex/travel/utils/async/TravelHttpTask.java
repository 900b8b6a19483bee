/*
 * Builds one configured HTTP call, runs it as a background task with an optional loading dialog,
 * and turns the response into a BaseModel result. doInBackground first fills uuid and uid,
 * fetching uid and the user agent with nested synchronous requests when they are missing.
 * getRequest then looks up the action in the HttpConfig pool, adds pid, sid, language, device and
 * location fields, and builds an OkHttp GET, form or multipart POST, or image POST. ModelFetcher
 * decodes the response either through a BaseParser or as an hd/bd envelope. A result carrying a
 * pop window leads to a dialog: onPostExecute shows it later on the UI thread, while manualExcute
 * blocks its caller on the result object until the dialog resolves, and "sure" reruns the action
 * with verify set to true. mParams is one mutable map that callers fill before execution and that
 * every step of the task reads and overwrites.
 */
package com.peltemex.travel.utils.async;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Keep;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.peltemex.core.net.HttpConfig;
import com.peltemex.core.net.UrlBuilder;
import com.peltemex.core.utils.BitmapUtils;
import com.peltemex.core.utils.LogUtils;
import com.peltemex.core.utils.SPHelper;
import com.peltemex.core.view.pullrefresh.library.PullToRefreshBase;
import com.peltemex.travel.MainApplication;
import com.peltemex.travel.activity.BaseActivity;
import com.peltemex.travel.constants.Constants;
import com.peltemex.travel.model.BaseButtonModel;
import com.peltemex.travel.model.BaseModel;
import com.peltemex.travel.model.BaseXStreamModel;
import com.peltemex.travel.model.BindUserModel;
import com.peltemex.travel.model.LocationModel;
import com.peltemex.travel.model.PopWindowModel;
import com.peltemex.travel.model.UIDDataModel;
import com.peltemex.travel.parser.BaseParser;
import com.peltemex.travel.parser.BindUserResponseParser;
import com.peltemex.travel.parser.UidParser;
import com.peltemex.travel.utils.DialogUtils;
import com.peltemex.travel.utils.DomainUtils;
import com.peltemex.travel.utils.Encrypt;
import com.peltemex.travel.utils.EnvironmentUtils;
import com.peltemex.travel.utils.HLInnerLinkManager;
import com.peltemex.travel.utils.LocationUtils;
import com.peltemex.travel.utils.TravelActions;

import java.io.File;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求封装，一定在非UI线程内使用
 */
@Keep
public class TravelHttpTask<TResult extends BaseModel> extends LoadingDialogTask<Object, Void, TResult> {

    /**
     * Static, so one value is shared by every task; it is set through setDomain, or loaded from
     * DomainUtils by the first getRequest that finds it empty.
     */
    private static String mDomain;
    /**
     * Never null after construction: a null context passed to a factory is replaced by the
     * application instance.
     */
    private Context mContext;
    /**
     * Expected to hold an "actions" object that maps each action name to an array whose first
     * element carries HttpMethod, url, pid, and optionally sid and MultiPart.
     */
    private JSONObject mConfigPool;
    private String mAction;
    private BaseParser<TResult> mParser;
    /**
     * Holds the caller's parameters plus the fields the task adds (uuid, uid, pid, sid, langue, p,
     * imei, la, lo, ua, mac, verify); the nested uid and user-agent requests write into this same
     * map, and the main request's getRequest later overwrites their pid and sid.
     */
    private ArrayMap<String, String> mParams;
    /**
     * Non-null only when the last factory overload is used; doInBackground checks it before
     * calling setPullLabel.
     */
    private PullToRefreshBase mPullToRefreshBase;
    /**
     * Result of manualExcute; its monitor is also the wait/notify point between the blocked caller
     * and the UI-thread dialog, and clearing its pop window is the signal that the dialog is
     * settled.
     */
    private TResult resultForManual;
    /**
     * Set to true by the dialog's "sure" button on the UI thread and reset to false by
     * manualExcute right after its request returns; the wait loop reads it to decide whether to
     * rerun the action.
     */
    private boolean cloneTask;

    /**
     * showDialog goes to LoadingDialogTask; the config pool is read once here and kept for every
     * getRequest call this task makes.
     */
    private TravelHttpTask(Context context, String action, BaseParser<TResult> parser, boolean showDialog, PullToRefreshBase pullToRefreshBase) {
        super(context, showDialog);
        if (context != null) {
            mContext = context;
        } else {
            mContext = MainApplication.getInstance();
        }
        mConfigPool = HttpConfig.getInstance(mContext).getConfig();
        mParams = new ArrayMap<>();
        mAction = action;
        mParser = parser;
        mPullToRefreshBase = pullToRefreshBase;
    }

    /**
     * Without a parser, decoding depends on a model class passed as the first argument of execute
     * or manualExcute; if none is passed, doInBackground hands the null mParser to
     * ModelFetcher.fetchModel.
     */
    public static <T extends BaseModel> TravelHttpTask<T> createInstance(Context context, String action) {
        return new TravelHttpTask<>(context, action, null, true, null);
    }

    public static <T extends BaseModel> TravelHttpTask<T> createInstance(Context context, String action,
                                                                         BaseParser<T> parser) {
        return new TravelHttpTask<>(context, action, parser, true, null);
    }

    public static <T extends BaseModel> TravelHttpTask<T> createInstance(Context context, String action,
                                                                         BaseParser<T> parser, boolean showDialog) {
        return new TravelHttpTask<>(context, action, parser, showDialog, null);
    }

    public static <T extends BaseModel> TravelHttpTask<T> createInstance(Context context, String action, boolean showDialog) {
        return new TravelHttpTask<>(context, action, null, showDialog, null);
    }

    /**
     * The only factory that attaches a pull-to-refresh view; it also leaves the parser null.
     */
    public static <T extends BaseModel> TravelHttpTask<T> createInstance(Context context, String action,
                                                                         boolean showDialog, PullToRefreshBase pullToRefreshBase) {
        return new TravelHttpTask<>(context, action, null, showDialog, pullToRefreshBase);
    }

    /**
     * The sid is the encrypted form of an ordered list of parameter values, so the order of the
     * list matters as much as its contents. Example: pid "3012" with no "sid" list in the config
     * takes the fixed table and encrypts {uid, uuid, phone}; a config list ["uid","phone"]
     * encrypts mParams' uid and phone in that order instead.
     */
    private String generateSid(String pid, JSONArray config) {
        String sid = "";
        // A pid containing any non-digit character gives an empty sid without touching the table
        // or the config list.
        if (!TextUtils.isDigitsOnly(pid)) {
            return sid;
        }

        String[] sidParam;
        // A non-empty "sid" array in the action config takes priority over the fixed per-pid
        // table.
        if (config == null || config.length() == 0) {
            sidParam = getSidParamArrayFromDefine(pid);
        } else {
            sidParam = getSidParamArrayFromConfig(config);
        }
        // The fixed table always returns at least one element, so an empty result here comes from
        // a JSONException in the config path.
        if (sidParam == null || sidParam.length <= 0) {
            LogUtils.logDebug("sid创建失败:pid=%s", pid);
            return sid;
        }
        //把取到的空参数全部换成“”
        for (int i = 0; i < sidParam.length; i++) {
            if (TextUtils.isEmpty(sidParam[i])) {
                sidParam[i] = "";
            }
        }
        // Empty and missing values reach the encryptor as "" rather than null, so an absent
        // parameter still holds its position in the list.
        sid = Encrypt.getInstance(mContext).encryptForApp(sidParam);
        return sid;
    }

    /**
     * Returns null when the pool is missing, when the action has no config entry, or when
     * HttpMethod, url or pid is absent, since getString throws for a missing key. It also returns
     * null when building the body fails or the method is unknown, and request() passes that null
     * straight to ModelFetcher.
     */
    private Request getRequest(String action) {
        if (mConfigPool == null) {
            LogUtils.logDebug("配置池读取失败");
            return null;
        }
        String p = "";
        String pid = "";
        String httpMethod = "";
        String url = "";
        String multi_part = "0";
        JSONArray sid_param_obj;
        try {
            JSONObject actions = mConfigPool.getJSONObject("actions");
            JSONArray thisAction = actions.getJSONArray(action);
            // Only the first element of the action's array is read; any further entries are
            // ignored.
            JSONObject config = thisAction.getJSONObject(0);
            sid_param_obj = config.has("sid") ? config.getJSONArray("sid") : null;

            httpMethod = config.getString("HttpMethod");
            url = config.getString("url");
            pid = config.getString("pid");
            if (config.has("MultiPart")) {
                // MultiPart stays "0" unless the config says otherwise, and only the exact string
                // "1" selects a multipart body.
                multi_part = config.getString("MultiPart");
            }
        } catch (Exception e) {
            LogUtils.logDebug("读取配置%s", e.getMessage());
            return null;
        }

        if (TextUtils.isEmpty(mDomain)) {
            mDomain = DomainUtils.getMainDomain(mContext);
        }

        // pid is stored before the sid is built, so a config sid list that names "pid" finds it.
        mParams.put("pid", pid);

        // 生成sid
        String sid = generateSid(pid, sid_param_obj);
        mParams.put("sid", sid);

        // 生成langue,p,imei
        boolean flag = SPHelper.getBool(Constants.ConfigKeys.configTravel, "FIELD_LANGUAGE_ZH", true);
        p = EnvironmentUtils.getP(mContext);
        mParams.put("langue", flag ? "zh" : "en");
        mParams.put("p", p);
        mParams.put("imei", EnvironmentUtils.getImei(mContext));

        // 判断是否需要和拿坐标
        if (LocationUtils.isLocationServiceOpen()) {
            // The location is added only when the service is on and the application extra holds a
            // LocationModel; otherwise la and lo are not written by this call.
            Object obj = MainApplication.getExtra("key_location");
            if (obj != null && obj instanceof LocationModel) {
                LocationModel mLocation = (LocationModel) obj;
                mParams.put("la", String.valueOf(mLocation.getLat()));
                mParams.put("lo", String.valueOf(mLocation.getLng()));
            }
        }

        // The user agent comes from the global store that requestUserAgent fills before the main
        // request; an empty value leaves "ua" out.
        String userAgent = BindUserModel.getUA();
        if (!TextUtils.isEmpty(userAgent)) {
            mParams.put("ua", userAgent);
        }

        Request request = null;
        try {
            // The method name is compared without regard to case; any value other than GET, POST
            // or IMAGE leaves request null.
            if ("GET".equalsIgnoreCase(httpMethod)) {
                // For GET every entry in mParams, including pid and sid, is encoded into the query
                // string by UrlBuilder.buildUrl.
                String getUrl = UrlBuilder.buildUrl(mContext, mDomain, url, mParams);
                request = new Request.Builder()
                        .url(getUrl)
                        .build();
            } else if ("POST".equalsIgnoreCase(httpMethod)) {
                if ("1".equals(multi_part)) {
                    String postUrl = UrlBuilder.joinUrl(mContext, mDomain, url);
                    MultipartBody.Builder builder = new MultipartBody.Builder();
                    builder.setType(MultipartBody.FORM);
                    try {
                        // A key is treated as a local file path when its name contains "file",
                        // "image" or "audio" as a substring; every other key is sent as a plain
                        // text field.
                        for (String key : mParams.keySet()) {
                            if (key.contains("file") || key.contains("image") || key.contains("audio")) {
                                // An empty path is skipped, so that field is left out of the body
                                // entirely instead of being sent empty.
                                if (TextUtils.isEmpty(mParams.get(key))) {
                                    continue;
                                }
                                File file = new File(mParams.get(key));
                                // The content type is whatever URLConnection reports for the file
                                // URL, and that string becomes the part's media type.
                                String mimeType = file.toURL().openConnection().getContentType();
                                // The full path value is used as the part's file name.
                                builder.addFormDataPart(key, mParams.get(key), RequestBody.create(MediaType.parse(mimeType), file));
                            } else {
                                builder.addFormDataPart(key, mParams.get(key));
                            }
                        }
                    } catch (Exception ex) {
                        // A failure on any field, such as an unreadable file, drops the whole
                        // request instead of sending a partial body.
                        LogUtils.logDebug("%s", ex.getMessage());
                        ex.printStackTrace();
                        return null;
                    }
                    RequestBody body = builder.build();
                    request = new Request.Builder()
                            .url(postUrl)
                            .post(body)
                            .build();
                    return request;
                } else {
                    // A non-multipart POST sends every entry of mParams as an
                    // application/x-www-form-urlencoded body.
                    String postUrl = UrlBuilder.joinUrl(mContext, mDomain, url);
                    FormBody.Builder formBody = new FormBody.Builder();
                    if (mParams != null) {
                        for (Map.Entry<String, String> entry : mParams.entrySet()) {
                            formBody.add(entry.getKey(), entry.getValue());
                        }
                    }
                    RequestBody body = formBody.build();
                    request = new Request.Builder()
                            .url(postUrl)
                            .post(body)
                            .build();
                }
            } else if ("IMAGE".equalsIgnoreCase(httpMethod)) {
                // The IMAGE method puts the parameters in the query string and posts the
                // compressed file named by "imgfilepath" as a raw image/jpeg body; a missing
                // "imgfilepath" throws inside the try and leaves request null.
                String getUrl = UrlBuilder.buildUrl(mContext, mDomain, url, mParams);
                //压缩图片
                File file = new File(BitmapUtils.compressFile(mContext, mParams.get("imgfilepath").toString(), 150));
                MediaType mediaType = MediaType.parse("image/jpeg");
                request = new Request.Builder()
                        .url(getUrl)
                        .post(RequestBody.create(mediaType, file))
                        .build();
            }
        } catch (Exception e) {
            // Logs only; request is still null if the exception happened before it was assigned.
            LogUtils.logDebug("网络请求错误%s", e.getMessage());
        }
        return request;
    }

    /**
     * Each entry of the config array is a parameter name, looked up in mParams in array order; a
     * name with no value gives a null slot that generateSid turns into "". Example:
     * ["uid","orderid"] with orderid unset gives {uid, null}.
     */
    private String[] getSidParamArrayFromConfig(JSONArray config) {
        String[] param = null;
        if (config == null || config.length() == 0) {
            return param;
        }
        try {
            param = new String[config.length()];
            for (int i = 0; i < config.length(); i++) {
                String key = config.getString(i);
                param[i] = mParams.get(key);
            }
        } catch (JSONException e) {
            // Any bad array entry discards the whole list, which makes generateSid return an empty
            // sid.
            param = null;
            e.printStackTrace();
        }
        return param;
    }

    /**
     * Fixed sid table keyed by numeric pid, used when the action config has no "sid" list. Every
     * case except 2001 begins with uid then uuid and appends action-specific fields in a set
     * order; 2001 encrypts only uuid, and any unlisted pid falls to the default {uid, uuid}. uid
     * and uuid are read once at entry from mParams, so they must be set before getRequest runs, as
     * doInBackground does.
     */
    private String[] getSidParamArrayFromDefine(String pid) {
        String uid = mParams.get("uid");
        String uuid = mParams.get("uuid");
        String[] param;
        switch (Integer.parseInt(pid)) {
            case 2001:
                param = new String[]{mParams.get("uuid")};
                break;
            case 2002:
                param = new String[]{uid, uuid, mParams.get("curversion")};
                break;
            case 2004:
                param = new String[]{uid, uuid, mParams.get("fileversion")};
                break;
            case 2010:
                param = new String[]{uid, uuid, mParams.get("reqpid")};
                break;
            case 3012:
                param = new String[]{uid, uuid, mParams.get("phone")};
                break;
            case 3013:
                param = new String[]{uid, uuid, mParams.get("phone")};
                break;
            case 3014:
                param = new String[]{uid, uuid, mParams.get("phone"), mParams.get("passcode")};
                break;
            case 3015:
                param = new String[]{uid, uuid, mParams.get("gesture")};
                break;
            case 3017:
                param = new String[]{uid, uuid, mParams.get("old_gesture"), mParams.get("new_gesture")};
                break;
            case 3026:
                param = new String[]{uid, uuid, mParams.get("imei")};
                break;
            case 3027:
                param = new String[]{uid, uuid, mParams.get("token"), mParams.get("imei")};
                break;
            case 3028:
                param = new String[]{uid, uuid, mParams.get("menuid")};
                break;
            case 3029:
                param = new String[]{uid, uuid, mParams.get("wxcode")};
                break;
            case 3039:
                param = new String[]{uid, uuid};
                break;
            case 3050:
                param = new String[]{uid, uuid, mParams.get("nickname"),
                        mParams.get("sex"), mParams.get("contactnumber"), mParams.get("region")};
                break;
            case 3052:
                param = new String[]{uid, uuid, mParams.get("userid")};
                break;
            case 3054:
                param = new String[]{uid, uuid, mParams.get("userid")};
                break;
            case 3057:
                param = new String[]{uid, uuid, mParams.get("userid")};
                break;
            case 3058:
                param = new String[]{uid, uuid, mParams.get("userid")};
                break;
            case 3059:
                param = new String[]{uid, uuid, mParams.get("userid"), mParams.get("imageid")};
                break;
            case 3066:
                param = new String[]{uid, uuid, mParams.get("name"), mParams.get("phone")};
                break;
            case 3067:
                param = new String[]{uid, uuid, mParams.get("personid"), mParams.get("name"), mParams.get("phone")};
                break;
            case 3068:
                param = new String[]{uid, uuid, mParams.get("personid")};
                break;
            case 3071:
                param = new String[]{uid, uuid, mParams.get("code")};
                break;
            case 3072:
                param = new String[]{uid, uuid, mParams.get("imei")};
                break;
            case 3073:
                param = new String[]{uid, uuid, mParams.get("money")};
                break;
            case 3074:
                param = new String[]{uid, uuid, mParams.get("method"), mParams.get("money")};
                break;
            case 3076:
                param = new String[]{uid, uuid, mParams.get("activityid"), mParams.get("goodsid")};
                break;
            case 3078:
                param = new String[]{uid, uuid, mParams.get("orderid")};
                break;
            case 3079:
                param = new String[]{uid, uuid, mParams.get("couponid")};
                break;
            case 3104:
                param = new String[]{uid, uuid, mParams.get("activityid"), mParams.get("fromcount")};
                break;
            case 3105:
                param = new String[]{uid, uuid, mParams.get("activityid"), mParams.get("activitydate")};
                break;
            case 3106:
                param = new String[]{uid, uuid, mParams.get("goodsid")};
                break;
            case 3107:
                param = new String[]{uid, uuid, mParams.get("activityid"), mParams.get("goodsid")};
                break;
            case 3110:
                param = new String[]{uid, uuid, mParams.get("activityid")};
                break;
            case 3111:
                param = new String[]{uid, uuid, mParams.get("orderid")};
                break;
            case 3114:
                param = new String[]{uid, uuid, mParams.get("activityid"), mParams.get("contact")};
                break;
            case 3115:
                param = new String[]{uid, uuid, mParams.get("activityid")};
                break;
            case 3116:
                param = new String[]{uid, uuid, mParams.get("activityid")};
                break;
            case 3117:
                param = new String[]{uid, uuid, mParams.get("picid")};
                break;
            case 3120:
                param = new String[]{uid, uuid, mParams.get("cityid")};
                break;
            case 3124:
                param = new String[]{uid, uuid, mParams.get("applyid")};
                break;
            case 3125:
                param = new String[]{uid, uuid, mParams.get("reviewid")};
                break;
            case 3126:
                param = new String[]{uid, uuid, mParams.get("orderid"), mParams.get("reviewid")};
                break;
            case 3127:
                param = new String[]{uid, uuid, mParams.get("reviewid"), mParams.get("imageid")};
                break;
            case 3134:
                param = new String[]{uid, uuid, mParams.get("sellerid"), mParams.get("activityid"), mParams.get("goodsid")};
                break;
            case 3136:
                param = new String[]{uid, uuid, mParams.get("sellerid"), mParams.get("activityid"), mParams.get("goodsid")};
                break;
            case 3138:
                param = new String[]{uid, uuid, mParams.get("cityid"), mParams.get("cnloc")};
                break;
            case 3140:
                param = new String[]{uid, uuid, mParams.get("userid")};
                break;
            case 3141:
                param = new String[]{uid, uuid, mParams.get("activityid"), mParams.get("goodsid"), mParams.get("userid")};
                break;
            case 3146:
                param = new String[]{uid, uuid, mParams.get("activityid"), mParams.get("goodsid")};
                break;
            case 3202:
                param = new String[]{uid, uuid, mParams.get("orderid")};
                break;
            case 3203:
                param = new String[]{uid, uuid, mParams.get("orderid")};
                break;
            case 3205:
                param = new String[]{uid, uuid, mParams.get("activityid")};
                break;
            case 3206:
                param = new String[]{uid, uuid, mParams.get("payid")};
                break;
            case 3207:
                param = new String[]{uid, uuid, mParams.get("orderid")};
                break;
            case 3208:
                param = new String[]{uid, uuid, mParams.get("activityid"), mParams.get("goodsid")};
                break;
            case 3209:
                param = new String[]{uid, uuid, mParams.get("orderid")};
                break;
            case 3210:
                param = new String[]{uid, uuid, mParams.get("orderid")};
                break;
            case 3211:
                param = new String[]{uid, uuid, mParams.get("activityid")};
                break;
            case 3215:
                param = new String[]{uid, uuid, mParams.get("noticeid")};
                break;
            case 3216:
                param = new String[]{uid, uuid, mParams.get("orderid")};
                break;
            case 3217:
                param = new String[]{uid, uuid, mParams.get("activityid"), mParams.get("goodsid")};
                break;
            case 3220:
                param = new String[]{uid, uuid, mParams.get("orderid")};
                break;
            case 3221:
                param = new String[]{uid, uuid, mParams.get("orderid")};
                break;
            case 3307:
                param = new String[]{uid, uuid, mParams.get("userid")};
                break;
            case 3308:
                param = new String[]{uid, uuid, mParams.get("userid")};
                break;
            case 3600:
                param = new String[]{uid, uuid, mParams.get("token")};
                break;
            case 3602:
                param = new String[]{uid, uuid, mParams.get("touserid")};
                break;
            case 3603:
                param = new String[]{uid, uuid, mParams.get("orderid")};
                break;
            case 3604:
                param = new String[]{uid, uuid, mParams.get("groupid")};
                break;
            case 3608:
                param = new String[]{uid, uuid, mParams.get("timeline")};
                break;
            case 3701:
                param = new String[]{uid, uuid, mParams.get("nickname"), mParams.get("realname"),
                        mParams.get("sex"), mParams.get("region")};
                break;
            case 3705:
                param = new String[]{uid, uuid, mParams.get("activityid")};
                break;
            case 3706:
                param = new String[]{uid, uuid, mParams.get("activityid"), mParams.get("name"),
                        mParams.get("introduce"), mParams.get("images")};
                break;
            case 3707:
                param = new String[]{uid, uuid, mParams.get("type")};
                break;
            case 3708:
                param = new String[]{uid, uuid, mParams.get("activityid"), mParams.get("sellMode")};
                break;
            case 3709:
                param = new String[]{uid, uuid, mParams.get("activityid"), mParams.get("imageurl")};
                break;
            case 3710:
                param = new String[]{uid, uuid, mParams.get("activityid"), mParams.get("address"),
                        mParams.get("cnloc")};
                break;
            case 3711:
                param = new String[]{uid, uuid, mParams.get("activityid"), mParams.get("type"), mParams.get("timesInJson")};
                break;
            case 3712:
                param = new String[]{uid, uuid, mParams.get("type"), mParams.get("title"), mParams.get("desc")};
                break;
            case 3713:
                param = new String[]{uid, uuid, mParams.get("imageid"), mParams.get("title"), mParams.get("desc")};
                break;
            case 3715:
                param = new String[]{uid, uuid, mParams.get("activityid")};
                break;
            case 3716:
                param = new String[]{uid, uuid, mParams.get("activityid")};
                break;
            case 3717:
                param = new String[]{uid, uuid, mParams.get("activityid"), mParams.get("mode")};
                break;
            case 3721:
                param = new String[]{uid, uuid, mParams.get("orderid")};
                break;
            case 3722:
                param = new String[]{uid, uuid, mParams.get("orderid")};
                break;
            case 3901:
                param = new String[]{uid, uuid, mParams.get("userid")};
                break;
            case 3902:
                param = new String[]{uid, uuid, mParams.get("userid")};
                break;
            case 3903:
                param = new String[]{uid, uuid, mParams.get("userid"), mParams.get("optype")};
                break;
            case 3922:
                param = new String[]{uid, uuid, mParams.get("dynamicid")};
                break;
            case 3923:
                param = new String[]{uid, uuid, mParams.get("dynamicid"), mParams.get("optype")};
                break;
            case 3924:
                param = new String[]{uid, uuid, mParams.get("dynamicid")};
                break;
            case 3925:
                param = new String[]{uid, uuid, mParams.get("dynamicid")};
                break;
            case 3926:
                param = new String[]{uid, uuid, mParams.get("dynamicid")};
                break;
            case 3927:
                param = new String[]{uid, uuid, mParams.get("goodsid")};
                break;
            case 3928:
                param = new String[]{uid, uuid, mParams.get("dynamicid")};
                break;
            case 3933:
                param = new String[]{uid, uuid, mParams.get("dynamicid"), mParams.get("reviewid")};
                break;
            case 4610:
                param = new String[]{uid, uuid, mParams.get("groupid")};
                break;
            case 4611:
                param = new String[]{uid, uuid, mParams.get("groupid"), mParams.get("optype")};
                break;
            case 4612:
                param = new String[]{uid, uuid, mParams.get("searchtype")};
                break;
            case 4613:
                param = new String[]{uid, uuid, mParams.get("groupid"), mParams.get("inviteuserid")};
                break;
            case 4614:
                param = new String[]{uid, uuid, mParams.get("groupid")};
                break;
            case 4615:
                param = new String[]{uid, uuid, mParams.get("groupid")};
                break;
            case 4616:
                param = new String[]{uid, uuid, mParams.get("groupid")};
                break;
            case 4617:
                param = new String[]{uid, uuid, mParams.get("groupid")};
                break;
            case 4619:
                param = new String[]{uid, uuid, mParams.get("groupid")};
                break;
            case 4620:
                param = new String[]{uid, uuid, mParams.get("msgids"), mParams.get("optype")};
                break;
            default:
                param = new String[]{uid, uuid};
                break;
        }
        return param;
    }

    /**
     * Parser path: builds the request for the action and lets ModelFetcher decode the response
     * with the given parser.
     */
    private <T extends BaseModel> T request(String action, BaseParser<T> parser) {
        return ModelFetcher.create(mContext).fetchModel(parser, getRequest(action));
    }

    /**
     * Envelope path: the response carries a header (hd) and a body (bd), and the header's code,
     * desc and show flag are copied onto the body before it is returned. Example: a reply with a
     * header but no body returns a new empty TResult carrying the header's code.
     */
    private TResult request(String action, Class<TResult> clazz) {
        BaseXStreamModel<TResult> fragment = ModelFetcher.create(mContext).fetchXStreamModel(getRequest(action), clazz);
        // No envelope or no header means failure, and null is returned.
        if (fragment == null || fragment.getHd() == null) {
            return null;
        }
        if (fragment.getBd() == null) {
            try {
                // The body type needs an accessible no-argument constructor; if creating it fails,
                // the method falls through and returns null.
                fragment.setBd(clazz.newInstance());
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        if (fragment.getBd() != null) {
            fragment.getBd().setDesc(fragment.getHd().getDesc());
            fragment.getBd().setShow(fragment.getHd().getShow());
            fragment.getBd().setCode(fragment.getHd().getCode());
            return fragment.getBd();
        }

        return null;
    }

    /**
     * Sends a nested get_uid request on the current thread through the same mParams, adding the
     * device MAC when it can be read. A returned uid is saved for later tasks; otherwise the
     * stored uid is returned, which may also be empty.
     */
    private String requestUid() {
        String uid = "";
        String mac = EnvironmentUtils.getMacAddress(mContext);
        if (!TextUtils.isEmpty(mac)) {
            mParams.put("mac", mac);
        }
        //发请求
        UIDDataModel model = (UIDDataModel) request("get_uid", new UidParser());
        if (model != null && !TextUtils.isEmpty(model.getUid())) {
            uid = model.getUid();
            EnvironmentUtils.saveUid(uid);
        } else {
            LogUtils.logDebug("uid获取失败");
        }
        if (TextUtils.isEmpty(uid)) {
            uid = EnvironmentUtils.getUid();
        }

        return uid;
    }

    /**
     * Runs only when uid and uuid are both known and no user agent has been stored yet; a
     * successful reply is stored globally so this and later getRequest calls can send "ua". On
     * failure nothing is stored, and the next task tries again.
     */
    private void requestUserAgent() {
        if (!TextUtils.isEmpty(mParams.get("uid")) && !TextUtils.isEmpty(mParams.get("uuid")) && TextUtils.isEmpty(BindUserModel.getUA())) {
            BindUserModel parser = (BindUserModel) request("get_userid", new BindUserResponseParser());
            if (parser != null) {
                BindUserModel.setStoredBindUser(parser);
            }
        }
    }

    /**
     * Affects every task that calls getRequest afterwards; an empty value makes the next
     * getRequest reload the domain from DomainUtils.
     */
    public static void setDomain(String mDomain) {
        TravelHttpTask.mDomain = mDomain;
    }

    /**
     * Order matters: uuid and uid must be in mParams before requestUserAgent (which checks both)
     * and before the sid table reads them. A first argument, when given, is taken as the model
     * class and selects the envelope path; otherwise the stored parser is used. The result is kept
     * in _result and passed to the background-finished listener before the pull label step runs.
     */
    @Override
    protected TResult doInBackground(Object... tResults) {
        mParams.put("uuid", EnvironmentUtils.getUuid(mContext));
        // The get_uid action itself skips this step, so building its request never triggers
        // another nested get_uid.
        if (!mAction.equals("get_uid")) {
            String uid = EnvironmentUtils.getUid();
            String uidDoamin = TextUtils.isEmpty(uid) ? requestUid() : uid;
            mParams.put("uid", uidDoamin);
        }
        requestUserAgent();
        if (tResults != null && tResults.length > 0) {
            _result = request(mAction, (Class<TResult>) tResults[0]);
        } else {
            _result = request(mAction, mParser);
        }
        executeFinishedBackground(this._result);
        if (mPullToRefreshBase != null) {
            setPullLabel();
        }
        return this._result;
    }

    @Override
    protected void onPostExecute(TResult tResult) {
        super.onPostExecute(tResult);
        // Without a pop window the finish callback runs at once; with one, finishing depends on
        // the pop window type below.
        if (tResult == null || tResult.getPopWindow() == null) {
            executeFinished();
            return;
        }

        // With no current activity the pop window is dropped and the method returns without
        // calling executeFinished.
        BaseActivity activity = MainApplication.getCurrentActivity();
        if (activity == null) {
            return;
        }

        final PopWindowModel popWindow = tResult.getPopWindow();
        // Types "0" and "1" leave finishing to the dialog's cancel button, "2" only follows the
        // link, "3" shows the dialog and finishes immediately, and any other type does nothing.
        switch (popWindow.getType()) {
            case "0":
            case "1":
                showWindow(popWindow, activity);
                break;
            case "2":
                HLInnerLinkManager.getInstance().handleLink(popWindow.getLink());
                break;
            case "3":
                showWindow(popWindow, activity);
                executeFinished();
                break;
        }
    }


    /**
     * Synchronous variant that runs the request on the calling thread and then blocks until any
     * pop window is settled on the UI thread. It must not be called on the UI thread, since it
     * waits for a Runnable that runOnUiThread posts there. The result is returned with its pop
     * window cleared, or the result of a rerun when "sure" is chosen.
     */
    public TResult manualExcute(Class<TResult>... tResults) {
        resultForManual = doInBackground(tResults);
        cloneTask = false;

        // Outside the main activity, or while the app is in the background, the result is returned
        // at once with its pop window still attached.
        if (!TravelActions.isOnMainActivity(mContext) || !MainApplication.isForeground) {
            return resultForManual;
        }

        if (resultForManual == null || resultForManual.getPopWindow() == null) {
            // Clearing the pop window before notifying makes the wait loop below exit without
            // waiting; a notify with no waiter has no effect.
            if (resultForManual != null) {
                resultForManual.setPopWindow(null);
                synchronized (resultForManual) {
                    resultForManual.notify();
                }
            }
        } else {
            final Activity activity = MainApplication.getCurrentActivity();
            if (activity == null) {
                resultForManual.setPopWindow(null);
                synchronized (resultForManual) {
                    resultForManual.notify();
                }
            } else {
                // Every branch in this Runnable either clears the pop window or sets cloneTask and
                // then notifies, which is what lets the blocked caller leave its wait.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final PopWindowModel popWindow = resultForManual.getPopWindow();
                        switch (popWindow.getType()) {
                            case "0":
                            case "1":
                                // A false return from showPopWindow is handled as "not shown": the
                                // pop window is cleared so the caller does not wait for a choice.
                                if (!DialogUtils.showPopWindow(activity, popWindow, new DialogUtils
                                        .ItemChooseCallback() {
                                    @Override
                                    public <T extends com.peltemex.core.model.CoreModel> void onItemChosen(T t) {
                                        if (t instanceof BaseButtonModel) {
                                            BaseButtonModel button = (BaseButtonModel) t;
                                            switch (button.getType()) {
                                                // "sure" leaves the pop window set and flags a
                                                // rerun; "cancel" just clears it; "link" clears it,
                                                // returns the result with code -888 and opens the
                                                // button's link. Any other button type notifies with
                                                // the pop window still set and cloneTask false, so
                                                // the loop waits again.
                                                case "sure":
                                                    cloneTask = true;
                                                    break;
                                                case "cancel":
                                                    resultForManual.setPopWindow(null);
                                                    break;
                                                case "link":
                                                    resultForManual.setPopWindow(null);
                                                    resultForManual.setCode(-888);
                                                    HLInnerLinkManager.getInstance().handleLink(button.getLink());
                                                    break;
                                            }
                                            synchronized (resultForManual) {
                                                resultForManual.notify();
                                            }
                                        } else {
                                            resultForManual.setPopWindow(null);
                                            synchronized (resultForManual) {
                                                resultForManual.notify();
                                            }
                                        }
                                    }
                                }, "1".equals(popWindow.getType()))) {
                                    resultForManual.setPopWindow(null);
                                    synchronized (resultForManual) {
                                        resultForManual.notify();
                                    }
                                }
                                break;
                            // No break: after following the link this case falls into "3", which
                            // clears the pop window and notifies.
                            case "2":
                                HLInnerLinkManager.getInstance().handleLink(popWindow.getLink());
                            case "3":
                                resultForManual.setPopWindow(null);
                                synchronized (resultForManual) {
                                    resultForManual.notify();
                                }
                                break;
                        }
                    }
                });
            }
        }

        // Rechecking cloneTask and the pop window inside the monitor means an outcome recorded
        // before the wait begins does not block, and the outer loop waits again after a wakeup
        // that changed neither.
        while (resultForManual != null && resultForManual.getPopWindow() != null) {
            synchronized (resultForManual) {
                try {
                    if (!cloneTask && resultForManual.getPopWindow() != null) {
                        resultForManual.wait();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // cloneTask is set by the "sure" button on the UI thread and read here after the wait.
            // The retry builds a fresh task with "verify" set to "true" and the same parameters,
            // runs it on this thread through manualExcute, which handles any pop window the new
            // result carries.
            if (cloneTask) {
                TravelHttpTask<TResult> task = TravelHttpTask.createInstance(mContext, mAction, mParser);
                // verify is written into this task's map before it is copied, so the new task
                // starts with the same parameters plus verify=true; its own doInBackground and
                // getRequest then overwrite uuid, uid, pid and sid.
                mParams.put("verify", "true");
                task.putParameters(mParams);
                task.setOnFinishedBackgroundListener(mOnFinishedBackgroundListener);
                return task.manualExcute(tResults);
            }
        }

        return resultForManual;
    }

    private void setPullLabel() {
    }

    /**
     * Shows the pop window after its delay in seconds, using a new single-thread scheduler, then
     * posts to the UI thread of whatever activity is current when the delay ends. The dialog
     * itself is shown with the context passed in, and type "1" is passed to showPopWindow as its
     * boolean flag.
     */
    private void showWindow(final PopWindowModel popWindow, final Context context) {
        Executors.newSingleThreadScheduledExecutor().schedule(new Runnable() {
            @Override
            public void run() {
                MainApplication.getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.showPopWindow(context, popWindow, new DialogUtils
                                .ItemChooseCallback() {
                            @Override
                            public <T extends com.peltemex.core.model.CoreModel> void onItemChosen(T t) {
                                if (t instanceof BaseButtonModel) {
                                    BaseButtonModel button = (BaseButtonModel) t;
                                    switch (button.getType()) {
                                        // "sure" starts a new asynchronous task for the same
                                        // action with verify=true and this task's parameters and
                                        // both finished listeners, so the outcome is reported
                                        // through the same callbacks.
                                        case "sure":
                                            TravelHttpTask<TResult> task = TravelHttpTask.createInstance
                                                    (context,
                                                            mAction, mParser);
                                            mParams.put("verify", "true");
                                            task.putParameters(mParams);
                                            task.setOnFinishedBackgroundListener
                                                    (mOnFinishedBackgroundListener);
                                            task.setOnFinishedListener(mOnFinishedListener);
                                            task.execute();
                                            break;
                                        case "cancel":
                                            // Only "cancel" calls the finish callback from this
                                            // dialog; "link" opens the link, and any other button
                                            // does nothing.
                                            executeFinished();
                                            break;
                                        case "link":
                                            HLInnerLinkManager.getInstance().handleLink(button
                                                    .getLink());
                                            break;
                                    }
                                }
                            }
                        }, "1".equals(popWindow.getType()));
                    }
                });
            }
        }, popWindow.getDelayTime(), TimeUnit.SECONDS);
    }

    /**
     * Must be called before execute or manualExcute to take effect; a repeated key replaces the
     * earlier value, and keys the task writes itself (uuid, uid, pid, sid, langue, p, imei, ua)
     * are overwritten during the request.
     */
    public void putParameter(String key, String value) {
        mParams.put(key, value);
    }

    /**
     * Copies every entry into mParams with putAll, so the same overwrite rules as putParameter
     * apply; manualExcute and showWindow use it to carry a finished task's parameters into its
     * rerun.
     */
    public void putParameters(Map<String, String> value) {
        mParams.putAll(value);
    }
}
