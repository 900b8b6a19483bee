/*
 * Builds, sends and post-processes HTTP requests whose shape comes from the "actions" section of a
 * config pool. getRequest takes the first definition for the task's action name, fills the shared
 * _params map with pid, an encrypted sid, language, device, location and ua fields, and turns it
 * into a GET, form POST, multipart POST or raw image POST okhttp Request. doInBackground first
 * puts uuid, resolves a uid (asking the server with get_uid if none is stored) and binds the user
 * through get_userid, all through the same _params map, then runs the main request through
 * RequestExecutor with either a Class or a ResultParser. Results carrying a pop window are shown
 * to the user, asynchronously in onPostExecute or while the calling thread blocks in manualExcute,
 * and choosing "sure" sends the same action again with verify set to true. Callers must add their
 * parameters before execution, and the static _domain is shared by every task.
 */
package com.peltemex.travel.async;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Keep;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.peltemex.travel.MainApplication;
import com.peltemex.travel.R;
import com.peltemex.travel.account.parser.AccountRequest;
import com.peltemex.travel.common.model.LocationModel;
import com.peltemex.travel.parser.ResultParser;
import com.peltemex.travel.parser.UidParser;
import com.peltemex.travel.model.BaseButtonModel;
import com.peltemex.travel.model.BaseModel;
import com.peltemex.travel.model.BaseXStreamModel;
import com.peltemex.travel.model.BindUserModel;
import com.peltemex.travel.model.PopWindowModel;
import com.peltemex.travel.model.UIDDataModel;
import com.peltemex.core.utils.BitmapUtils;
import com.peltemex.travel.constants.Constants;
import com.peltemex.utils.Encrypt;
import com.peltemex.travel.utils.EnvironmentUtils;
import com.peltemex.utils.LocationUtils;
import com.peltemex.core.utils.SPHelper;
import com.peltemex.utils.ActivityNavigator;
import com.peltemex.core.utils.LogUtils;
import com.peltemex.utils.UiUtils;
import com.peltemex.utils.UrlRouter;
import com.peltemex.utils.model.PopWindowItem;

import java.io.File;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：自定义AsyncTask，按配置池中的action定义组装并发送请求
 */
@Keep
public class TravelHttpTask<TResult extends BaseModel> extends AsyncLoadTask<Class, Void, TResult> {
    /**
     * Context for resources, config, encryption and routing; the constructor replaces a null
     * context with the application context, so later calls never see null here.
     */
    private Context _context;
    /**
     * Config pool read once in the constructor and kept for the task's lifetime; getRequest
     * returns a null Request when it is null.
     */
    private JSONObject _configPool;
    /**
     * One map serves three purposes: caller parameters, fields that getRequest adds, and the
     * values the sid is computed from. It is never cleared, so every getRequest on this task
     * (get_uid, get_userid and the main action) sends whatever earlier steps left in it, and a
     * "sure" retry copies all of it.
     */
    private ArrayMap<String, String> _params;
    /**
     * Key looked up under "actions" in the config pool; doInBackground also compares it with
     * "get_uid" to decide whether a uid must be resolved first.
     */
    private String _action;
    /**
     * Used by doInBackground only when no Class argument is passed to execute; the createInstance
     * overloads without a parser leave it null.
     */
    private ResultParser<TResult> _parser;
    /**
     * Result of the blocking path, read and changed by both the worker thread and the UI-thread
     * pop-window callback; its own monitor is the lock for the wait/notify handshake in
     * manualExcute.
     */
    private TResult resultForManual;
    /**
     * Set to true by the "sure" button in manualExcute; it ends the worker's wait even though the
     * pop window is still present, and triggers the verify retry.
     */
    private boolean cloneTask;
    /**
     * Static, so one value is shared by all tasks. The first getRequest that finds it empty fills
     * it from resources, and setDomain can replace it for every later request.
     */
    private static String _domain;

    /**
     * Private so that tasks are only made through the createInstance overloads; the loading flag
     * is passed straight to AsyncLoadTask.
     */
    private TravelHttpTask(final Context context, String action, ResultParser<TResult> parser, boolean isShowLoading) {
        super(context, isShowLoading);
        if (context != null) {
            _context = context;
        } else {
            _context = MainApplication.getAppContext();
        }
        // The map is created empty here, so only putParameter, putParameters and the steps in
        // doInBackground and getRequest add to it.
        _configPool = ConfigManager.getInstance(_context).getConfigPool();
        _params = new ArrayMap<>();
        _action = action;
        _parser = parser;
    }

    /**
     * Shows loading and has no parser, so results come through the Class path only when a Class is
     * passed to execute or manualExcute.
     */
    public static <T extends BaseModel> TravelHttpTask<T> createInstance(final Context context, String action) {
        return new TravelHttpTask<T>(context, action, null, true);
    }

    /**
     * Shows loading and uses the given parser when execute receives no Class; the retry tasks in
     * manualExcute and onPostExecute are made through this overload.
     */
    public static <T extends BaseModel> TravelHttpTask<T> createInstance(final Context context, String action, ResultParser<T> parser) {
        return new TravelHttpTask<T>(context, action, parser, true);
    }

    /**
     * Same as the parser overload but lets the caller turn the loading indicator off.
     */
    public static <T extends BaseModel> TravelHttpTask<T> createInstance(final Context context, String action, ResultParser<T> parser, boolean isShowLoading) {
        return new TravelHttpTask<T>(context, action, parser, isShowLoading);
    }

    /**
     * Parser-less overload with a choice of loading indicator; as with the two-argument form,
     * results need a Class argument.
     */
    public static <T extends BaseModel> TravelHttpTask<T> createInstance(final Context context, String action, boolean isShowLoading) {
        return new TravelHttpTask<T>(context, action, null, isShowLoading);
    }

    /**
     * Computes the sid from an ordered list of parameter values. A non-numeric pid gives an empty
     * sid at once. Otherwise the list comes from the action's "sid" array when it is present and
     * non-empty, else from the built-in table keyed by pid. Example: pid "3012" with no "sid"
     * array gives [uid, uuid, phone]; if phone was never put, it becomes [uid, uuid, ""] before
     * encryption.
     */
    private String generateSid(String pid, JSONArray sidFromConfig) {
        String sid = "";
        if (!TextUtils.isDigitsOnly(pid)) {
            return sid;
        }
        String[] sidParam;
        // A config "sid" list overrides the built-in table, so a new action can define its sid
        // inputs purely in config without touching the switch below.
        if (sidFromConfig != null && sidFromConfig.length() != 0) {
            sidParam = getSidParamArrayFromConfig(sidFromConfig);
        } else {
            sidParam = getSidParamArrayFromDefine(pid);
        }
        // A null array comes from a JSON read failure in getSidParamArrayFromConfig; the request
        // is still built, just with an empty sid.
        if (sidParam == null || sidParam.length <= 0) {
            sid = "";
            LogUtils.logWarn("sid创建失败:pid=%s", pid);
        } else {
            // Missing keys come back from the map as null; turning them into empty strings keeps
            // the array free of nulls and keeps each value at its position, since the order of the
            // array is what gets encrypted.
            for (int i = 0; i < sidParam.length; i++)
                if (TextUtils.isEmpty(sidParam[i])) {
                    sidParam[i] = "";
                }
            sid = Encrypt.getInstance(_context).syncGetEncryptStringForApp(sidParam);
        }
        return sid;
    }

    /**
     * Returns null on any failure: no config pool, a missing action, missing HttpMethod, url or
     * pid, an exception while building, or a method other than GET, POST or IMAGE. It also writes
     * pid, sid, langue, p, imei and, when available, la, lo and ua into _params, overwriting
     * caller values under those keys.
     */
    private Request getRequest(final String _action) {
        Request request = null;
        if (_configPool == null) {
            LogUtils.logWarn("配置池读取失败");
            return request;
        }
        boolean isMultiPart = false;
        String httpMethod, url, pid;
        JSONArray sidFromConfig = null;
        try {
            // getJSONObject and getJSONArray throw when the key is absent, so an unknown action
            // name lands in the catch below and yields null.
            JSONObject action = _configPool.getJSONObject("actions");
            JSONArray item = action.getJSONArray(_action);//取该action的第一个定义
            // Only the first definition in the action's array is used; further entries are
            // ignored.
            action = item.getJSONObject(0);
            if (action.has("sid")) sidFromConfig = action.getJSONArray("sid");
            httpMethod = action.getString("HttpMethod");
            url = action.getString("url");
            pid = action.getString("pid");
            // MultiPart is optional and counts only when it is the exact string "1"; any other
            // value, or its absence, means a plain form body for POST.
            String Multi = "0";
            if (action.has("MultiPart")) {
                Multi = action.getString("MultiPart");
            }
            isMultiPart = "1".equals(Multi);
        } catch (Exception e) {
            LogUtils.logWarn("读取配置%s", e.getMessage());
            return request;
        }
        // The domain is resolved lazily and only once per process unless setDomain clears or
        // replaces it; the feature flag decides between the test and the normal domain resource.
        if (TextUtils.isEmpty(_domain)) {
            if (Constants.FeatureFlags.enabled) {
                _domain = _context.getString(R.string.main_domain_test);
            } else {
                _domain = _context.getString(R.string.main_domain);
            }
        }
        // pid goes in before generateSid because a config "sid" list may name "pid". Values put
        // further down (langue, p, imei, la, lo, ua) are seen by the sid only if the caller or an
        // earlier getRequest on this task already put them.
        _params.put("pid", pid);
        _params.put("sid", generateSid(pid, sidFromConfig));
        // Language defaults to Chinese when the preference was never stored.
        boolean isZh = SPHelper.getBool(Constants.ConfigKeys.configTravel, "FIELD_LANGUAGE_ZH", true);
        _params.put("langue", isZh ? "zh" : "en");
        _params.put("p", EnvironmentUtils.getP(_context));
        _params.put("imei", EnvironmentUtils.getImei(_context));
        // Location is added only when location service is on and a LocationModel is stored under
        // "key_location"; otherwise la and lo are left as they were, which may be values from an
        // earlier request on this task.
        if (LocationUtils.isLocationServiceOpen()) {
            Object obj = MainApplication.getStoredObject("key_location");
            if (obj != null && obj instanceof LocationModel) {
                LocationModel locationModel = (LocationModel) obj;
                _params.put("la", String.valueOf(locationModel.getLat()));
                _params.put("lo", String.valueOf(locationModel.getLng()));
            }
        }
        // ua is taken from the stored bound user, which requestUserid may have set just before the
        // main request.
        String ua = BindUserModel.getUA();
        if (!TextUtils.isEmpty(ua)) {
            _params.put("ua", ua);
        }
        try {
            // GET puts all parameters into the URL through UrlBuilder, while the POST branches
            // build the URL without them and send them in the body.
            if ("GET".equalsIgnoreCase(httpMethod)) {
                String urlStr = UrlBuilder.build(_context, _domain, url, _params);
                request = new Request.Builder()
                        .url(urlStr)
                        .build();
            } else if ("POST".equalsIgnoreCase(httpMethod)) {
                // Multipart splits parameters by key name: a key containing "file", "image" or
                // "audio" is read as a local file path and sent as a file part, every other key as
                // a text field. Example: "avatarimage" -> "/sdcard/a.jpg" is uploaded as a file,
                // "nickname" -> "Tom" as a text field.
                if (isMultiPart) {
                    String urlStr = UrlBuilder.build(_context, _domain, url);
                    MultipartBody.Builder builder = new MultipartBody.Builder();
                    builder.setType(MultipartBody.FORM);
                    try {
                        for (String keyName : _params.keySet()) {
                            if (!keyName.contains("file") && !keyName.contains("image") && !keyName.contains("audio")) {
                                builder.addFormDataPart(keyName,
                                        _params.get(keyName));
                            } else {
                                // An empty path under a file-like key is dropped instead of sent,
                                // so an optional upload can be left blank.
                                if (!TextUtils.isEmpty(_params.get(keyName))) {
                                    final File file = new File(_params.get(keyName));
                                    // The part's content type is taken from a URL connection on
                                    // the file, so it follows the file's name rather than being
                                    // fixed.
                                    String contentType = file.toURL()
                                            .openConnection()
                                            .getContentType();
                                    builder.addFormDataPart(keyName,
                                            _params.get(keyName),
                                            RequestBody.create(MediaType.parse(contentType), file));
                                }
                            }
                        }
                    } catch (Exception e) {
                        LogUtils.logWarn("%s", e.getMessage());
                        e.printStackTrace();
                        return null;
                    }
                    request = new Request.Builder()
                            .url(urlStr)
                            .post(builder.build())
                            .build();
                } else {
                    String urlStr = UrlBuilder.build(_context, _domain, url);
                    FormBody.Builder builder = new FormBody.Builder();
                    // Every parameter, including those added above, becomes a form field in map
                    // iteration order.
                    if (_params != null) {
                        for (Map.Entry<String, String> entry : _params.entrySet()) {
                            builder.add(entry.getKey(), entry.getValue());
                        }
                    }
                    FormBody body = builder.build();
                    request = new Request.Builder()
                            .url(urlStr)
                            .post(body)
                            .build();
                }
            } else if ("IMAGE".equalsIgnoreCase(httpMethod)) {
                // IMAGE sends parameters in the URL and the body is the file at "imgfilepath"
                // after compression, posted as image/jpeg; a missing "imgfilepath" throws and is
                // caught below, leaving the request null.
                String urlStr = UrlBuilder.build(_context, _domain, url, _params);
                File file = new File(BitmapUtils.compressFile(_context, _params.get("imgfilepath").toString(), 150));
                MediaType type = MediaType.parse("image/jpeg");
                request = new Request.Builder()
                        .url(urlStr)
                        .post(RequestBody.create(type, file))
                        .build();
            }
        } catch (Exception e) {
            LogUtils.logWarn("网络请求错误%s", e.getMessage());
        }
        return request;
    }

    /**
     * Maps each name in the config "sid" array to its current value in _params, keeping the config
     * order. Example: ["uid","orderid"] gives [uid value, orderid value], with null for any name
     * not yet put. A JSON read error returns null, which generateSid logs and turns into an empty
     * sid.
     */
    private String[] getSidParamArrayFromConfig(final JSONArray sidFromConfig) {
        String[] param = null;
        if (sidFromConfig == null || sidFromConfig.length() == 0) {
            return param;
        }
        try {
            param = new String[sidFromConfig.length()];
            for (int i = 0; i < sidFromConfig.length(); i++) {
                String name = sidFromConfig.getString(i);
                param[i] = _params.get(name);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            param = null;
        }
        return param;
    }

    /**
     * Built-in sid inputs keyed by numeric pid. Each array's order is the order passed to
     * encryption, so reordering entries changes the sid. Integer.parseInt is reached only for pids
     * that passed the digits-only check in generateSid.
     */
    private String[] getSidParamArrayFromDefine(final String pid) {
        String[] param;
        String uid = _params.get("uid");
        String uuid = _params.get("uuid");
        switch (Integer.parseInt(pid)) {
            // The only case without uid: just uuid is used.
            case 2001:
                param = new String[]
                        {_params.get("uuid")};
                break;
            case 2002:
                param = new String[]
                        {
                                uid,
                                uuid,
                                _params.get("curversion")
                        };
                break;
            case 2004:
                param = new String[]
                        {
                                uid,
                                uuid,
                                _params.get("fileversion")
                        };
                break;
            case 2010:
                param = new String[]
                        {
                                uid,
                                uuid,
                                _params.get("reqpid")
                        };
                break;
            case 3012:
                param = new String[]
                        {
                                uid,
                                uuid,
                                _params.get("phone")
                        };
                break;
            case 3013:
                param = new String[]
                        {
                                uid,
                                uuid,
                                _params.get("phone")
                        };
                break;
            case 3014:
                param = new String[]
                        {
                                uid,
                                uuid,
                                _params.get("phone"),
                                _params.get("passcode")
                        };
                break;
            case 3015:
                param = new String[]
                        {
                                uid,
                                uuid,
                                _params.get("gesture")
                        };
                break;
            case 3017:
                param = new String[]
                        {
                                uid,
                                uuid,
                                _params.get("old_gesture"),
                                _params.get("new_gesture")
                        };
                break;
            // imei is read here, but getRequest puts imei only after computing the sid, so on a
            // task's first getRequest this value is null unless the caller put it; later requests
            // on the same task see the imei left by the earlier one.
            case 3026:
                param = new String[]
                        {
                                uid,
                                uuid,
                                _params.get("imei")
                        };
                break;
            case 3027:
                param = new String[]
                        {
                                uid,
                                uuid,
                                _params.get("token"),
                                _params.get("imei")
                        };
                break;
            case 3028:
                param = new String[]
                        {
                                uid,
                                uuid,
                                _params.get("menuid")
                        };
                break;
            case 3029:
                param = new String[]
                        {
                                uid,
                                uuid,
                                _params.get("wxcode")
                        };
                break;
            // Same inputs as the default branch; listing it keeps the pid visible in the table.
            case 3039:
                param = new String[]
                        {
                                uid,
                                uuid
                        };
                break;
            case 3050:
                param = new String[]
                        {
                                uid,
                                uuid,
                                _params.get("nickname"),
                                _params.get("sex"),
                                _params.get("contactnumber"),
                                _params.get("region")
                        };
                break;
            case 3052:
                param = new String[]
                        {
                                uid,
                                uuid,
                                _params.get("userid")
                        };
                break;
            case 3054:
                param = new String[]
                        {
                                uid,
                                uuid,
                                _params.get("userid")
                        };
                break;
            case 3057:
                param = new String[]
                        {
                                uid,
                                uuid,
                                _params.get("userid")
                        };
                break;
            case 3058:
                param = new String[]
                        {
                                uid,
                                uuid,
                                _params.get("userid")
                        };
                break;
            case 3059:
                param = new String[]
                        {
                                uid,
                                uuid,
                                _params.get("userid"),
                                _params.get("imageid")
                        };
                break;
            case 3066:
                param = new String[]
                        {
                                uid,
                                uuid,
                                _params.get("name"),
                                _params.get("phone")
                        };
                break;
            case 3067:
                param = new String[]
                        {
                                uid,
                                uuid,
                                _params.get("personid"),
                                _params.get("name"),
                                _params.get("phone")
                        };
                break;
            case 3068:
                param = new String[]
                        {
                                uid,
                                uuid,
                                _params.get("personid")
                        };
                break;
            case 3071:
                param = new String[]
                        {
                                uid,
                                uuid,
                                _params.get("code")
                        };
                break;
            case 3072:
                param = new String[]
                        {
                                uid,
                                uuid,
                                _params.get("imei")
                        };
                break;
            case 3073:
                param = new String[]
                        {
                                uid,
                                uuid,
                                _params.get("money")
                        };
                break;
            case 3074:
                param = new String[]
                        {
                                uid,
                                uuid
                                , _params.get("method")
                                , _params.get("money")
                        };
                break;
            case 3076:
                param = new String[]
                        {
                                uid,
                                uuid,
                                _params.get("activityid"),
                                _params.get("goodsid")
                        };
                break;
            case 3078:
                param = new String[]
                        {
                                uid,
                                uuid,
                                _params.get("orderid")
                        };
                break;
            case 3079:
                param = new String[]
                        {
                                uid,
                                uuid,
                                _params.get("couponid")
                        };
                break;
            case 3104:
                param = new String[]
                        {
                                uid,
                                uuid,
                                _params.get("activityid"),
                                _params.get("fromcount")
                        };
                break;
            case 3105:
                param = new String[]
                        {
                                uid,
                                uuid,
                                _params.get("activityid"),
                                _params.get("activitydate")
                        };
                break;
            case 3106:
                param = new String[]
                        {
                                uid,
                                uuid,
                                _params.get("goodsid")
                        };
                break;
            case 3107:
                param = new String[]
                        {
                                uid,
                                uuid
                                , _params.get("activityid")
                                , _params.get("goodsid")
                        };
                break;
            case 3110:
                param = new String[]
                        {
                                uid,
                                uuid,
                                _params.get("activityid")
                        };
                break;
            case 3111:
                param = new String[]
                        {
                                uid,
                                uuid,
                                _params.get("orderid")
                        };
                break;
            case 3114:
                param = new String[]
                        {
                                uid,
                                uuid,
                                _params.get("activityid"),
                                _params.get("contact")
                        };
                break;
            case 3115:
                param = new String[]
                        {
                                uid,
                                uuid,
                                _params.get("activityid")
                        };
                break;
            case 3116:
                param = new String[]
                        {
                                uid,
                                uuid,
                                _params.get("activityid")
                        };
                break;
            case 3117:
                param = new String[]
                        {
                                uid,
                                uuid,
                                _params.get("picid")
                        };
                break;
            case 3120:
                param = new String[]
                        {
                                uid,
                                uuid,
                                _params.get("cityid")
                        };
                break;
            case 3124:
                param = new String[]
                        {
                                uid,
                                uuid,
                                _params.get("applyid")
                        };
                break;
            case 3125:
                param = new String[]
                        {
                                uid,
                                uuid,
                                _params.get("reviewid")
                        };
                break;
            case 3126:
                param = new String[]
                        {
                                uid,
                                uuid,
                                _params.get("orderid"),
                                _params.get("reviewid")
                        };
                break;
            case 3127:
                param = new String[]
                        {
                                uid,
                                uuid,
                                _params.get("reviewid"),
                                _params.get("imageid")
                        };
                break;
            case 3134:
                param = new String[]
                        {
                                uid,
                                uuid,
                                _params.get("sellerid"),
                                _params.get("activityid"),
                                _params.get("goodsid")
                        };
                break;
            case 3135:
                param = new String[]
                        {
                                uid,
                                uuid,
                                _params.get("cityid"),
                                _params.get("groupid")
                        };
                break;
            case 3136:
                param = new String[]
                        {
                                uid,
                                uuid,
                                _params.get("sellerid"),
                                _params.get("activityid"),
                                _params.get("goodsid")
                        };
                break;
            case 3137:
                param = new String[]
                        {
                                uid,
                                uuid,
                                _params.get("topicid")
                        };
                break;
            case 3138:
                param = new String[]
                        {
                                uid,
                                uuid,
                                _params.get("cityid"),
                                _params.get("cnloc")
                        };
                break;
            case 3140:
                param = new String[]
                        {
                                uid,
                                uuid,
                                _params.get("userid")
                        };
                break;
            case 3141:
                param = new String[]
                        {
                                uid,
                                uuid,
                                _params.get("activityid"),
                                _params.get("goodsid"),
                                _params.get("userid")
                        };
                break;
            case 3143:
                param = new String[]
                        {
                                uid,
                                uuid,
                                _params.get("activityid"),
                                _params.get("goodsid")
                        };
                break;
            case 3202:
                param = new String[]
                        {
                                uid,
                                uuid,
                                _params.get("orderid")
                        };
                break;
            case 3203:
                param = new String[]
                        {
                                uid,
                                uuid,
                                _params.get("orderid")
                        };
                break;
            case 3205:
                param = new String[]
                        {
                                uid,
                                uuid,
                                _params.get("activityid")
                        };
                break;
            case 3206:
                param = new String[]
                        {
                                uid,
                                uuid,
                                _params.get("payid")
                        };
                break;
            case 3207:
                param = new String[]
                        {
                                uid,
                                uuid,
                                _params.get("orderid")
                        };
                break;
            case 3208:
                param = new String[]
                        {
                                uid,
                                uuid,
                                _params.get("activityid"),
                                _params.get("goodsid")
                        };
                break;
            case 3209:
                param = new String[]
                        {
                                uid,
                                uuid,
                                _params.get("orderid")
                        };
                break;
            case 3210:
                param = new String[]
                        {
                                uid,
                                uuid,
                                _params.get("orderid")
                        };
                break;
            case 3211:
                param = new String[]
                        {
                                uid,
                                uuid,
                                _params.get("activityid")
                        };
                break;
            case 3215:
                param = new String[]
                        {
                                uid,
                                uuid,
                                _params.get("noticeid")
                        };
                break;
            case 3216:
                param = new String[]
                        {
                                uid,
                                uuid,
                                _params.get("orderid")
                        };
                break;
            case 3217:
                param = new String[]
                        {
                                uid,
                                uuid,
                                _params.get("activityid"),
                                _params.get("goodsid")
                        };
                break;
            case 3220:
                param = new String[]
                        {
                                uid,
                                uuid,
                                _params.get("orderid")
                        };
                break;
            case 3221:
                param = new String[]
                        {
                                uid,
                                uuid,
                                _params.get("orderid")
                        };
                break;
            case 3307:
                param = new String[]
                        {
                                uid,
                                uuid,
                                _params.get("userid")
                        };
                break;
            case 3308:
                param = new String[]
                        {
                                uid,
                                uuid,
                                _params.get("userid")
                        };
                break;
            case 3600:
                param = new String[]
                        {
                                uid,
                                uuid,
                                _params.get("token")
                        };
                break;
            case 3602:
                param = new String[]
                        {
                                uid,
                                uuid,
                                _params.get("touserid")
                        };
                break;
            case 3603:
                param = new String[]
                        {
                                uid,
                                uuid,
                                _params.get("orderid")
                        };
                break;
            case 3604:
                param = new String[]
                        {
                                uid,
                                uuid,
                                _params.get("groupid")
                        };
                break;
            case 3608:
                param = new String[]
                        {
                                uid,
                                uuid,
                                _params.get("timeline")
                        };
                break;
            case 3701:
                param = new String[]
                        {
                                uid,
                                uuid,
                                _params.get("nickname"),
                                _params.get("realname"),
                                _params.get("sex"),
                                _params.get("region")
                        };
                break;
            case 3705:
                param = new String[]
                        {
                                uid,
                                uuid,
                                _params.get("activityid")
                        };
                break;
            case 3706:
                param = new String[]
                        {
                                uid,
                                uuid,
                                _params.get("activityid"),
                                _params.get("name"),
                                _params.get("introduce"),
                                _params.get("images")
                        };
                break;
            case 3707:
                param = new String[]
                        {
                                uid,
                                uuid,
                                _params.get("type")
                        };
                break;
            case 3708:
                param = new String[]
                        {
                                uid,
                                uuid,
                                _params.get("activityid"),
                                _params.get("sellMode")
                        };
                break;
            case 3709:
                param = new String[]
                        {
                                uid,
                                uuid,
                                _params.get("activityid"),
                                _params.get("imageurl")
                        };
                break;
            case 3710:
                param = new String[]
                        {
                                uid,
                                uuid,
                                _params.get("activityid"),
                                _params.get("address"),
                                _params.get("cnloc")
                        };
                break;
            case 3711:
                param = new String[]
                        {
                                uid,
                                uuid,
                                _params.get("activityid"),
                                _params.get("type"),
                                _params.get("timesInJson")
                        };
                break;
            case 3712:
                param = new String[]
                        {
                                uid,
                                uuid,
                                _params.get("type"),
                                _params.get("title"),
                                _params.get("desc")
                        };
                break;
            case 3713:
                param = new String[]
                        {
                                uid,
                                uuid,
                                _params.get("imageid"),
                                _params.get("title"),
                                _params.get("desc")
                        };
                break;
            case 3715:
                param = new String[]
                        {
                                uid,
                                uuid,
                                _params.get("activityid")
                        };
                break;
            case 3716:
                param = new String[]
                        {
                                uid,
                                uuid,
                                _params.get("activityid")
                        };
                break;
            case 3717:
                param = new String[]
                        {
                                uid,
                                uuid,
                                _params.get("activityid"),
                                _params.get("mode")
                        };
                break;
            case 3721:
                param = new String[]
                        {
                                uid,
                                uuid,
                                _params.get("orderid")
                        };
                break;
            case 3722:
                param = new String[]
                        {
                                uid,
                                uuid,
                                _params.get("orderid")
                        };
                break;
            case 3901:
                param = new String[]
                        {
                                uid,
                                uuid,
                                _params.get("userid")
                        };
                break;
            case 3902:
                param = new String[]
                        {
                                uid,
                                uuid,
                                _params.get("userid")
                        };
                break;
            case 3903:
                param = new String[]
                        {
                                uid,
                                uuid,
                                _params.get("userid"),
                                _params.get("optype")
                        };
                break;
            case 3905:
                param = new String[]
                        {
                                uid,
                                uuid,
                                _params.get("activityid"),
                                _params.get("goodsid"),
                                _params.get("optype")
                        };
                break;
            case 3922:
                param = new String[]
                        {
                                uid,
                                uuid,
                                _params.get("dynamicid")
                        };
                break;
            case 3923:
                param = new String[]
                        {
                                uid,
                                uuid,
                                _params.get("dynamicid"),
                                _params.get("optype")
                        };
                break;
            case 3924:
                param = new String[]
                        {
                                uid,
                                uuid,
                                _params.get("dynamicid")
                        };
                break;
            case 3925:
                param = new String[]
                        {
                                uid,
                                uuid,
                                _params.get("dynamicid")
                        };
                break;
            case 3926:
                param = new String[]
                        {
                                uid,
                                uuid,
                                _params.get("dynamicid")
                        };
                break;
            case 3927:
                param = new String[]
                        {
                                uid,
                                uuid,
                                _params.get("goodsid")
                        };
                break;
            case 3928:
                param = new String[]
                        {
                                uid,
                                uuid,
                                _params.get("dynamicid")
                        };
                break;
            case 3933:
                param = new String[]
                        {
                                uid,
                                uuid,
                                _params.get("dynamicid"),
                                _params.get("reviewid")
                        };
                break;
            case 4610:
                param = new String[]
                        {
                                uid,
                                uuid,
                                _params.get("groupid")
                        };
                break;
            case 4611:
                param = new String[]
                        {
                                uid,
                                uuid,
                                _params.get("groupid"),
                                _params.get("optype")
                        };
                break;
            case 4612:
                param = new String[]
                        {
                                uid,
                                uuid,
                                _params.get("searchtype")
                        };
                break;
            case 4613:
                param = new String[]
                        {
                                uid,
                                uuid,
                                _params.get("groupid"),
                                _params.get("inviteuserid")
                        };
                break;
            case 4614:
                param = new String[]
                        {
                                uid,
                                uuid,
                                _params.get("groupid")
                        };
                break;
            case 4615:
                param = new String[]
                        {
                                uid,
                                uuid,
                                _params.get("groupid")
                        };
                break;
            case 4616:
                param = new String[]
                        {
                                uid,
                                uuid,
                                _params.get("groupid")
                        };
                break;
            case 4617:
                param = new String[]
                        {
                                uid,
                                uuid,
                                _params.get("groupid")
                        };
                break;
            case 4619:
                param = new String[]
                        {
                                uid,
                                uuid,
                                _params.get("groupid")
                        };
                break;
            case 4620:
                param = new String[]
                        {
                                uid,
                                uuid,
                                _params.get("msgids"),
                                _params.get("optype")
                        };
                break;
            // Any pid not listed falls back to uid and uuid, so a new pid works without a case if
            // it needs nothing more.
            default:
                // 默认：仅uid和uuid
                param = new String[]
                        {
                                uid,
                                uuid
                        };
                break;
        }
        return param;
    }

    /**
     * getRequest runs first and may return null; the executor receives whatever it returns,
     * together with the parser.
     */
    private <T extends BaseModel> T request(String action, ResultParser<T> parser) {
        return RequestExecutor.getInstance(_context).executeWithParser(parser, getRequest(action));
    }

    /**
     * Executes with a Class and copies desc, show and code from getHd() onto getBd(), which is
     * returned as the result. If either part is null the result is null; xStreamResult itself is
     * used without a null check.
     */
    private <T extends BaseModel> T request(String action, Class parser) {
        BaseXStreamModel xStreamResult = RequestExecutor.getInstance(_context).executeWithClass(getRequest(action), parser);
        T result = null;
        if (xStreamResult.getBd() != null && xStreamResult.getHd() != null) {
            xStreamResult.getBd().setDesc(xStreamResult.getHd().getDesc());
            xStreamResult.getBd().setShow(xStreamResult.getHd().getShow());
            xStreamResult.getBd().setCode(xStreamResult.getHd().getCode());
            result = (T) xStreamResult.getBd();
        }
        return result;
    }

    /**
     * Puts the MAC address when known, then asks the server for a uid with the get_uid action. An
     * empty server answer falls back to EnvironmentUtils.getUid(), so the result may still be
     * empty. The get_uid request carries every parameter already in _params, and the "mac" entry
     * stays in the map for the main request.
     */
    private String requestUid() {
        String uid;
        String mac = EnvironmentUtils.getMacAddress(_context);
        if (!TextUtils.isEmpty(mac)) _params.put("mac", mac);
        UIDDataModel uidModel = request("get_uid", new UidParser());
        if (uidModel == null || TextUtils.isEmpty(uidModel.getUid())) {
            uid = "";
            LogUtils.logWarn("uid获取失败");
        } else {
            uid = uidModel.getUid();
        }
        if (TextUtils.isEmpty(uid)) {
            uid = EnvironmentUtils.getUid();
        }
        return uid;
    }

    /**
     * Binds the user only when uid and uuid are both present and no UA is stored; a non-null
     * answer is stored, so later tasks skip this call once getUA returns a value. A null answer is
     * ignored and the main request still runs.
     */
    private void requestUserid() {
        if (!TextUtils.isEmpty(_params.get("uid"))
                && !TextUtils.isEmpty(_params.get("uuid"))
                && TextUtils.isEmpty(BindUserModel.getUA())) {
            BindUserModel bind_user = request("get_userid", new AccountRequest());
            if (bind_user != null) BindUserModel.setStoredBindUser(bind_user);
        }
    }

    /**
     * Affects every task created afterwards in the process; passing null or an empty string makes
     * the next getRequest load the domain from resources again.
     */
    public static void setDomain(String domain) {
        _domain = domain;
    }

    /**
     * Order matters: uuid is put first, then uid, then user binding, and only then the main
     * request, because the sid inputs and the get_userid check read uid and uuid from _params.
     * Both pre-requests share _params, so their pid and sid are overwritten when the main request
     * is built.
     */
    @Override
    protected TResult doInBackground(Class... params) {
        _params.put("uuid", EnvironmentUtils.getUuid(_context));
        // get_uid itself is skipped so that resolving a uid cannot recurse; for that action uid is
        // whatever the caller put, and requestUserid then runs only if it finds one.
        if (!_action.equals("get_uid")) {
            String uid = EnvironmentUtils.getUid();
            if (TextUtils.isEmpty(uid))
                uid = requestUid();
            _params.put("uid", uid);
        }
        requestUserid();
        // A Class argument takes priority over the parser; execute(new Class[0]) forces the parser
        // path.
        if (params != null && params.length > 0) {
            _result = request(_action, params[0]);
        } else {
            _result = request(_action, _parser);
        }
        // The background-finished listener runs here on the worker thread, before onPostExecute or
        // the pop-window handling in manualExcute.
        executeFinishedBackground(_result);
        return _result;
    }

    /**
     * Runs the task synchronously on the calling thread and, if the result carries a pop window,
     * blocks that thread until the UI-thread callback releases it. The UI thread must deliver the
     * notify, so calling this from the UI thread would block the thread that has to handle the pop
     * window.
     */
    public TResult manualExcute(Class... params) {
        resultForManual = doInBackground(params);
        // Reset before any pop window is shown, so only a "sure" click made for this result can
        // trigger the retry.
        cloneTask = false;
        // Outside the foreground, or with pop windows disabled, the result is returned at once
        // with its pop window still attached and nothing is shown.
        if (ActivityNavigator.isForeground(_context) && MainApplication.popWindowEnabled) {//仍在前台
            if (resultForManual != null && resultForManual.getPopWindow() != null) {
                final Activity activity = MainApplication.getCurrentActivity();
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            final PopWindowModel popWindow = resultForManual.getPopWindow();
                            // Types "0" and "1" show a dialog, where the last argument of
                            // showPopWindow is true only for "1"; type "2" only routes to the
                            // link.
                            switch (popWindow.getType()) {
                                case "1":
                                case "0":{
                                    // If the dialog could not be shown, the pop window is cleared
                                    // so the waiting thread is released.
                                    if (!UiUtils.showPopWindow(activity, popWindow.getDesc(), popWindow.getIcon(), popWindow.getButtons(),
                                        new UiUtils.PopWindowListener() {
                                            @Override
                                            public <T extends PopWindowItem> void onAction(T button) {
                                                if (button instanceof BaseButtonModel) {
                                                    switch (((BaseButtonModel) button).getType()) {
                                                        // The caller receives the result with code -888 and
                                                        // no pop window; the link is routed on the UI thread
                                                        // while the worker returns.
                                                        case "link":
                                                            resultForManual.setPopWindow(null);
                                                            resultForManual.setCode(-888);//标记拦截点
                                                            UrlRouter.getInstance(_context).route(((BaseButtonModel) button).getLink());
                                                            break;
                                                        // The result is returned with its original code once
                                                        // the pop window is gone.
                                                        case "cancel":
                                                            resultForManual.setPopWindow(null);
                                                            break;
                                                        // The pop window stays set; cloneTask alone ends the
                                                        // inner wait and leads to the verify retry.
                                                        case "sure":
                                                            cloneTask = true;
                                                            break;
                                                        // For any other button type the notify wakes the
                                                        // worker, but with the pop window set and cloneTask
                                                        // false it waits again.
                                                        default:
                                                            break;
                                                    }
                                                    synchronized (resultForManual) {
                                                        resultForManual.notify();
                                                    }
                                                } else {
                                                    // Buttons that are not BaseButtonModel clear the pop
                                                    // window and release the worker without any action.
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
                                }
                                // A link pop window needs no user choice: it is routed and the
                                // worker is released straight away.
                                case "2":{//链接
                                    UrlRouter.getInstance(_context).route(popWindow.getLink());
                                    resultForManual.setPopWindow(null);
                                    synchronized (resultForManual) {
                                        resultForManual.notify();
                                    }
                                    break;
                                }
                            }
                        }
                    });
                } else {//无当前Activity，直接放行
                    // With no activity to show on, the pop window is dropped and the result is
                    // returned as is.
                    resultForManual.setPopWindow(null);
                    synchronized (resultForManual) {
                        resultForManual.notify();
                    }
                }
            } else if (resultForManual != null) {
                // A result without a pop window has nothing to wait for; the notify has no waiter
                // and the loop below is skipped.
                resultForManual.setPopWindow(null);
                synchronized (resultForManual) {
                    resultForManual.notify();
                }
            }
            // 等待主线程处理弹窗，点击确定时带verify重新请求
            while (resultForManual != null && resultForManual.getPopWindow() != null) {
                synchronized (resultForManual) {
                    try {
                        // The condition is re-checked under the lock, so a notify that fires
                        // before the worker reaches wait(), or a spurious wakeup, never leaves it
                        // waiting on a settled result.
                        while (resultForManual.getPopWindow() != null && !cloneTask) {
                            resultForManual.wait();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // When the user confirms, the same action is sent again with verify=true. The
                // parameters are shared, so the retry also carries the pid, sid, uid and location
                // put here. The retry runs through manualExcute, which handles any pop window its
                // result carries.
                if (cloneTask) {
                    TravelHttpTask sureTask = TravelHttpTask.createInstance(_context, _action, _parser);
                    _params.put("verify", "true");
                    sureTask.putParameters(_params);
                    // This task already ran the background-finished listener in doInBackground, so
                    // the same listener is called again with the retry's result.
                    sureTask.setOnFinishedBackgroundListener(mOnFinishedBackgroundListener);
                    return (TResult) sureTask.manualExcute(params);
                }
            }
        }
        // At this point the pop window is null or was never handled; after a "link" choice the
        // code is -888.
        return resultForManual;
    }

    /**
     * On the main thread after execute: a result without a pop window, including null, finishes at
     * once. With a pop window the finish callback is reached only through the "cancel" button or
     * through the retry task; "link", type "2" and a missing activity do not call executeFinished
     * here.
     */
    @Override
    protected void onPostExecute(TResult result) {
        super.onPostExecute(result);
        if (result != null && result.getPopWindow() != null) {
            final Activity activity = MainApplication.getCurrentActivity();
            if (activity != null) {
                PopWindowModel popWindow = result.getPopWindow();
                boolean isPop = false;
                switch (popWindow.getType()) {
                    // Falls through into "0" on purpose with isPop set, so types "0" and "1" share
                    // one dialog and differ only in that flag.
                    case "1":
                        isPop = true;
                    case "0":{
                        UiUtils.showPopWindow(activity, popWindow.getDesc(), popWindow.getIcon(), popWindow.getButtons(), new UiUtils.PopWindowListener() {
                            @Override
                            public <T extends PopWindowItem> void onAction(T button) {
                                if (button instanceof BaseButtonModel) {
                                    switch (((BaseButtonModel) button).getType()) {
                                        case "link":
                                            UrlRouter.getInstance(_context).route(((BaseButtonModel) button).getLink());
                                            break;
                                        case "cancel":
                                            executeFinished();
                                            break;
                                        // The retry uses the current activity as context, takes
                                        // every parameter of this task plus verify=true, and
                                        // receives both listeners so its completion reports to the
                                        // same callers.
                                        case "sure":
                                            TravelHttpTask sureTask = TravelHttpTask.createInstance(activity, _action, _parser);
                                            _params.put("verify", "true");
                                            sureTask.putParameters(_params);
                                            sureTask.setOnFinishedBackgroundListener(mOnFinishedBackgroundListener);
                                            sureTask.setOnFinishedListener(mOnFinishedListener);
                                            // An empty Class array makes the retry's
                                            // doInBackground use the parser path.
                                            sureTask.execute(new Class[0]);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }
                        }, isPop);
                        break;
                    }
                    // A link pop window is routed without a dialog and without calling
                    // executeFinished.
                    case "2":{
                        UrlRouter.getInstance(_context).route(popWindow.getLink());
                        break;
                    }
                }
            }
        } else {
            executeFinished();
        }
    }

    /**
     * Must be called before execute or manualExcute, since getRequest reads the map then. A
     * repeated key replaces the earlier value, and keys that getRequest or doInBackground set
     * themselves (pid, sid, langue, p, imei, uuid, and uid unless the action is get_uid) are
     * overwritten there.
     */
    public void putParameter(String key, String value) {
        _params.put(key, value);
    }

    /**
     * Merges into the existing map instead of replacing it; the retry tasks use this to copy the
     * whole map, including verify, from the original task.
     */
    public void putParameters(Map<String, String> params) {
        _params.putAll(params);
    }
}
