/*
 * Lists the method names the page may call and implements the native side of a subset of them.
 * dispatch maps a name to a handler method. Each handler checks its data map, replies through the
 * callback with a map from buildResult or buildErrorResult, and returns whether it succeeded.
 * Error replies carry a numeric code with a message picked by describeError, and both wrappers
 * fall back to error -1003 when given an empty map.
 */
package com.peltemex.travel.jrpc;

import android.content.Context;
import android.text.TextUtils;

import com.peltemex.core.utils.AnalyticsHelper;
import com.peltemex.core.utils.ChannelUtils;
import com.peltemex.core.utils.SPHelper;
import com.peltemex.core.utils.StringUtils;
import com.peltemex.core.utils.LogUtils;
import com.peltemex.core.utils.MapUtils;
import com.peltemex.travel.MainApplication;
import com.peltemex.travel.activity.CommonWebViewActivity;
import com.peltemex.travel.constants.Constants;
import com.peltemex.travel.jrpc.JSNativeBridge.ResponseCallback;
import com.peltemex.travel.utils.Encrypt;
import com.peltemex.travel.utils.EnvironmentUtils;

import java.util.HashMap;
import java.util.Map;

public class JsApiHandler {
	// 核心方法
	public static String alertMethod = "alert";
	public static String confirmMethod = "confirm";
	public static String storageMethod = "storage";
	public static String updateHeaderRightBtnMethod = "updateHeaderRightBtn";
	public static String updateTitleMethod = "updateTitle";
	public static String makePhoneCallMethod = "makePhoneCall";
	public static String webViewCallbackMethod = "webViewCallback";
	public static String getDeviceInfoMethod = "getDeviceInfo";
    public static String getUserInfoMethod = "getUserInfo";
    public static String isSupportedMethod = "isSupported";
    public static String createWebViewMethod = "createWebView";
    public static String clearAppCacheMethod = "clearAppCache";
    public static String selectContactMethod = "selectContact";
    public static String sendSMSMethod = "sendSMS";
    public static String getCurrentPositionMethod = "getCurrentPosition";
    public static String scanBarcodeMethod = "scanBarcode";
    public static String sharePageMethod = "sharePage";
    public static String trackEventMethod = "trackEvent";
    
    // 扩展方法
    public static String loginMethod = "login";
    public static String closeMethod = "close";
    public static String startPayMethod = "startPay";
    public static String loadingMethod = "loading";
    public static String setOrientationMethod = "setOrientation";
    public static String closeAllMethod ="closeAll";
    public static String copyToClipboardMethod = "copyToClipboard";
    public static String createWebViewAdvanceMethod = "createWebViewAdvance";
    public static String uploadImageMethod = "uploadImage";
    public static String backMethod = "back";
    
    // 输入输出方法
    public static String getWebSidMethod = "getWebSid";
    public static String headerRightBtnClickMethod = "headerRightBtnClick";
    public static String backAction = "back";
    public static String resumeMethod = "resume";
    /**
     * Drives both handler registration in JSNativeWebView and the answer of isSupported. It is
     * independent of which names dispatch actually implements, and some declared names such as
     * headerRightBtnClick and resume are not in it.
     */
    public static final String allMethodNames[] = {
    	alertMethod, confirmMethod, storageMethod, updateHeaderRightBtnMethod, 
    	updateTitleMethod, makePhoneCallMethod, webViewCallbackMethod, 
    	getDeviceInfoMethod, getUserInfoMethod, isSupportedMethod, createWebViewMethod,
    	clearAppCacheMethod, selectContactMethod, sendSMSMethod, getCurrentPositionMethod,
    	scanBarcodeMethod, sharePageMethod, trackEventMethod, loginMethod, closeMethod,setOrientationMethod,
    	startPayMethod, loadingMethod ,closeAllMethod,copyToClipboardMethod,createWebViewAdvanceMethod, backMethod, uploadImageMethod, getWebSidMethod
    };
    
    private static JsApiHandler instance;

    /**
     * The context argument is not used; the first call creates the instance that every later
     * caller shares.
     */
    public static JsApiHandler getInstance(Context context) {
        if (instance == null) {
            instance = new JsApiHandler();
        }
        return instance;
    }
  
    /**
     * E.g. -32602 gives {"error":{"code":-32602,"message":"invalid method parameters"}}; the map
     * is never empty, so buildError wraps it directly. null is returned only if building it
     * throws.
     */
    public static Map<String, Object> buildErrorResult(int errorType) {
		try {
			Map<String, Object> error = new HashMap<String, Object>();
			error.put("code", errorType);
			error.put("message", describeError(errorType));
			return buildError(error);
		} catch (Exception e) {
			LogUtils.logDebug("出现异常：" + e.getMessage());
			e.printStackTrace();
		}
		return null;
 	}
  
    /**
     * A null or empty body yields the -1003 error wrapper instead, still returned as if it were a
     * result; a caller that passes it as responseData then sends a top-level "error" to the page.
     */
    public static Map<String, Object> buildResult(Map<String, Object> body) {
	  	if (body != null && !body.isEmpty()) {
	  		try {
				Map<String, Object> result = new HashMap<String, Object>();
				result.put("result", body);
				return result;
	  		} catch (Exception e) {
				LogUtils.logDebug("出现异常：" + e.getMessage());
				e.printStackTrace();
				return null;
			}
	  	}
	  	return buildErrorResult(-1003);
  	}
  
    /**
     * Any code not listed, including -1, maps to "unknown error".
     */
    private static String describeError(int errorType) {
        String description = null;
        switch (errorType) {
            case -32602:
                description = "无效的方法参数";
                break;
            case -32601:
                description = "该方法不存在或无效";
                break;
            case -32001:
            	description = "未登录";
            	break;
            case -1003:
                description = "回调参数为空";
                break;
            case -1002:
                description = "参数为空";
                break;
            default:
                description = "未知错误";
        }
        return description;
  	}
    
    /**
     * Same shape as buildResult but under "error"; an empty or null map falls back to the -1003
     * error.
     */
    public static Map<String, Object> buildError(Map<String, Object> error) {
        if (error != null && !error.isEmpty()) {
            try {
                Map<String, Object> eMap = new HashMap<String, Object>();
                eMap.put("error", error);
                return eMap;
            } catch (Exception e) {
                LogUtils.logDebug("出现异常：" + e.getMessage());
                e.printStackTrace();
                return null;
            }
        }
        return buildErrorResult(-1003);
    }
      
	/**
	 * 获取websid
	 */
    private boolean handleGetWebSid(Map<String, Object> data, ResponseCallback responseCallback) {
    	// Needs a non-empty "str"; it is encrypted as a one-element array and returned as
    	// {"result":{"websid":...}}. A missing str gives -32602, and empty data gives -1002.
    	boolean success = false;
    	if (data != null && !data.isEmpty()) {
    		String s = MapUtils.getString(data, "str");
            if (TextUtils.isEmpty(s)) {
            	if (responseCallback != null) {
                    responseCallback.onResponse(null, buildErrorResult(-32602));
                }
            } else {
            	Map<String, Object> result = new HashMap<String, Object>();
            	result.put("websid", Encrypt.getInstance().encryptForWeb(new String[]{s}));
            	if (responseCallback != null) {
            		responseCallback.onResponse(buildResult(result), null);
            	}
            	success = true;
            }
    	} else {
        	if (responseCallback != null) {
                responseCallback.onResponse(null, buildErrorResult(-1002));
            }
    	}
    	return success;
    }
    
	/**
	 * 是否支持某种方法
	 */
    private boolean handleIsSupported(Map<String, Object> data, ResponseCallback responseCallback) {
    	// Answers with the strings "1" or "0". A missing "method" key is still a success with "0";
    	// only empty data gives -1002.
    	boolean success = false;
    	if (data != null && !data.isEmpty()) {
    		String method = MapUtils.getString(data, "method");
    		boolean find = false;
    		for (String methodName : allMethodNames) {
				if (methodName.equals(method)) {
					find = true;
					break;
				}
			}
    		Map<String, Object> result = new HashMap<String, Object>();
    		result.put("value", find?"1":"0");
    		if (responseCallback != null) {
    			responseCallback.onResponse(buildResult(result), null);
    		}
            success = true;
    	} else {
    		if (responseCallback != null) {
    			responseCallback.onResponse(null, buildErrorResult(-1002));
    		}
    	}
    	return success;
    }
	
    /**
     * Only posts a message to CommonWebViewActivity; no reply is sent, even when the page supplied
     * a callback.
     */
    private boolean handleCloseAll(Map<String, Object> param,
    		ResponseCallback responseCallback){
    	MainApplication.sendMessageTo(CommonWebViewActivity.class.getName(), 1, null);
    	return true;
    }
    
	/** 
	 * 跟踪事件
	 */
    private boolean handleTrackEvent(Map<String, Object> data, ResponseCallback responseCallback) {
        // A successful call sends no reply. Data without an "event" is still reported as success
        // but logs nothing to analytics; only empty data gives -1002.
        boolean success = false;
        if (data != null && !data.isEmpty()) {
            String trackId = MapUtils.getString(data, "event");
            Map attr = MapUtils.getValue(data, "attrs", null);
            if (!TextUtils.isEmpty(trackId)) {
                LogUtils.logVerbose(String.valueOf(attr));
                AnalyticsHelper.logEventWithParams(trackId, attr);
            }
            success = true;
        } else {
			if (responseCallback != null) {
				responseCallback.onResponse(null, buildErrorResult(-1002));
			}
        }
        return success;
    }
    
	/**
	 * 拷贝到粘贴板
	 * data = {"text":"aaaaa"}
	 */
    private boolean handleCopyToClipboard(Map<String, Object> data, ResponseCallback responseCallback) {
        // Replies with a fixed map of status codes rather than a per-call outcome. An empty "text"
        // copies nothing and sends no reply, yet still returns true.
        boolean success = false;
        if (data != null && !data.isEmpty()) {
            String text = MapUtils.getString(data, "text");
            if (!TextUtils.isEmpty(text)) {
            	StringUtils.copyToClipboard(MainApplication.getCurrentActivity(), text);
            	Map<String, Object> result = new HashMap<String, Object>();
            	result.put("SUCC", "1");
            	result.put("FAIL", "0");
            	result.put("CANCEL", "2");
            	if (responseCallback != null) {
            		responseCallback.onResponse(buildResult(result), null);
            	}
            }
            success = true;
        } else {
	         if (responseCallback != null) {
	             responseCallback.onResponse(null, buildErrorResult(-1002));
	         }
        }
        return success;
    }
		
	/**
	 * 存储
	 * data = {"action":"","key":"","value":""}
	 * action = "get","set","remove"
	 */
    public boolean handleStorage(Map<String, Object> data, ResponseCallback responseCallback){
        // Actions read, write or remove one key in the configJrpc preferences, e.g.
        // {"action":"set","key":"k","value":"v"} stores v and replies {"result":{"value":"OK"}}.
        // An unknown action leaves result empty, so buildResult turns the reply into error -1003.
        // A missing action or key gives -32602.
        boolean success = false;
        if (data != null && !data.isEmpty()) {
            String action = MapUtils.getString(data, "action");
            String key = MapUtils.getString(data, "key");
            String value = MapUtils.getString(data, "value");
            if (!TextUtils.isEmpty(action) && !TextUtils.isEmpty(key)) {
                try {
                	Map<String, Object> result = new HashMap<String, Object>();
                	if ("get".equals(action)) {
                		result.put("value", SPHelper.getString(Constants.ConfigKeys.configJrpc, key));
					} else if ("set".equals(action)) {
						SPHelper.setString(Constants.ConfigKeys.configJrpc, key, value);
						result.put("value", "OK");
					} else if ("remove".equals(action)) {
						SPHelper.removeString(Constants.ConfigKeys.configJrpc, key);
						result.put("value", "OK");
					}
                	if (responseCallback != null) {
                		responseCallback.onResponse(buildResult(result), null);
                	}
                	success = true;
                } catch (Exception e) {
                     LogUtils.logDebug("出现异常：" + e.getMessage());
                 }
            } else {
                if (responseCallback != null) {
                    responseCallback.onResponse(null, buildErrorResult(-32602));
                }
            }
        } else {
            if (responseCallback != null) {
                responseCallback.onResponse(null, buildErrorResult(-1002));
            }
        }
        return success;
    }
    	
	/**
	 * 功能分发
	 * 
	 * @param action	动作名
	 * @param data		传入的参数
	 * @param responseCallback	回调
	 */
    public boolean dispatch(String action, Map<String, Object> data, ResponseCallback responseCallback) {
        // Names that match no branch return false without calling the callback, so the page never
        // receives a reply for them.
        boolean success = false;
        if (storageMethod.equals(action)) {
        	success = handleStorage(data, responseCallback);
		} else if (getDeviceInfoMethod.equals(action)) {
            success = handleGetDeviceInfo(data, responseCallback);
        } else if (isSupportedMethod.equals(action)) {
            success = handleIsSupported(data, responseCallback);
        } else if (clearAppCacheMethod.equals(action)) {
            success = clearAppCache(action, data, responseCallback);
        } else if (trackEventMethod.equals(action)) {
            success = handleTrackEvent(data, responseCallback);
        } else if (closeAllMethod.equals(action)) {
        	success = handleCloseAll(data, responseCallback);
        } else if (copyToClipboardMethod.equals(action)) {
        	success = handleCopyToClipboard(data, responseCallback);
        } else if (getWebSidMethod.equals(action)) {
        	success = handleGetWebSid(data, responseCallback);
        }
        return success;
    }
    
	/**
	 * 清应用缓存
	 */
    public boolean clearAppCache(String action, Map<String, Object> data,
            ResponseCallback responseCallback) {
        // Wipes the whole configJrpc file, which holds every value handleStorage stored; it never
        // calls the callback, even on success.
        boolean success = false;
        try {
            SPHelper.clearFile(Constants.ConfigKeys.configJrpc);
            success = true;
        } catch (Exception e) {
            LogUtils.logDebug("出现异常：" + e.getMessage());
        }
        return success;
    }

    /**
     * 获取设备Id等信息
     */
    public boolean handleGetDeviceInfo(Map<String, Object> data, ResponseCallback responseCallback) {
        // Only an exception thrown while collecting the values makes this fail, and then no reply
        // is sent; the data map is not read.
        boolean success = false;
        try {
            MainApplication app = MainApplication.getInstance();
            Map<String, Object> result = new HashMap<String, Object>();
            result.put("imei", EnvironmentUtils.getImei(app));
            result.put("p", EnvironmentUtils.getP(app));
            result.put("uuid", EnvironmentUtils.getUuid(app));
            result.put("channel", ChannelUtils.getChannel(app));
            result.put("name", "hllx");
            result.put("version", "2.2.3");
            if (responseCallback != null) {
                responseCallback.onResponse(buildResult(result), null);
            }
            success = true;
        } catch (Exception e) {
            LogUtils.logDebug("出现异常：" + e.getMessage());
        }
        return success;
    }
}
