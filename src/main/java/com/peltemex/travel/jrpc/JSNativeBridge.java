/*
 * Implements a small JSON-RPC 2.0 channel between a page loaded in a WebView and native code. Page
 * calls arrive through sendToNative on the JavaScript object "NativeAPI". A message that names a
 * method goes to its registered MessageHandler, or to the default one, together with a
 * CallbackJsResponder that writes the reply back to the page. A message without a method is taken
 * as a reply to a native call and matched by id against _responseCallbacks. Native-to-page traffic
 * is turned into JSON, escaped and run as a javascript: URL calling NativeAPI.sendToJavaScript,
 * and all handler, callback and WebView work is posted to the main looper.
 */
package com.peltemex.travel.jrpc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.peltemex.core.utils.JsonUtils;
import com.peltemex.core.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 基于JSONRPC 2.0 的极简实现.
 * JsonRpc 2.0: {"jsonrpc":"2.0","error":null,"id":"decode_id","result":{"id":"id"}}
 */
public class JSNativeBridge {

    /**
     * Envelope keys. Outgoing replies never set "result" or "error" here directly; those keys come
     * in through the maps that JsApiHandler.buildResult and buildError wrap, which are merged in
     * at the top level.
     */
    private static final String JSONRPC_KEY_METHOD = "method";
    private static final String JSONRPC_KEY_PARAMS = "params";
    private static final String JSONRPC_KEY_ID = "id";
    private static final String JSONRPC_KEY_ERROR = "error";
    private static final String JSONRPC_KEY_RESULT = "result";
    private WebView _webview;
    private Context _context;
    private Handler _uiHandler;
    private MessageHandler _defaultMessageHandler;
    private Map<String, MessageHandler> _messageHandlers;
    /**
     * Callbacks for native-initiated calls, keyed by the "java_cb_<n>" id put in the outgoing
     * message and looked up when the page answers with that id.
     */
    private Map<String, ResponseCallback> _responseCallbacks;
    /**
     * Id of the most recent send that registered a callback; every such send overwrites it, and
     * executeCurrentCallBack resolves whatever it holds at call time.
     */
    private String _currentCallBackId;
    /**
     * Pre-incremented before use, so the first generated id is "java_cb_1", then "java_cb_2", and
     * so on.
     */
    private long _uniqueId = 0;
    private static final String TAG = "JSNativeBridge";

	@SuppressLint("SetJavaScriptEnabled")
	public JSNativeBridge(Context context, WebView webview, MessageHandler defaultMessageHandler) {
        _context = context;
		_webview = webview;
        _defaultMessageHandler = defaultMessageHandler;
        _messageHandlers = new HashMap<String, MessageHandler>();
        _responseCallbacks = new HashMap<String, ResponseCallback>();
        _uiHandler = new Handler(context.getMainLooper());

        WebSettings webSettings = _webview.getSettings();
        // Appends a space and a name/version token to the WebView's default user agent string
        // rather than replacing it.
        webSettings.setUserAgentString(String.format("%s %s/%s", webSettings.getUserAgentString(), "hllx", "2.2.3"));
        webSettings.setJavaScriptEnabled(true);
        // Exposes this object to page scripts as NativeAPI; only methods annotated
        // @JavascriptInterface, here sendToNative, can be called from JS.
        _webview.addJavascriptInterface(this, "NativeAPI");
        _webview.setWebChromeClient(new BridgeChromeClient());
    }

	/**
	 * 注册处理特定方法的handler
	 * @param method 需要注册的方法
	 * @param handler 处理该类型调用的handler
	 */
    public void registerHandler(String method, MessageHandler handler) {
        // A later registration for the same method replaces the earlier one; methods never
        // registered fall through to the default handler in sendToNative.
        _messageHandlers.put(method, handler);
    }

    public void send(String params) {
        send(params, null, null);
    }

    public void send(String params, ResponseCallback responseCallback) {
        send(params, responseCallback, null);
    }

	/**
	 * jsonrpc 调用方法,params参数是json格式的string
	 */
    public void send(String params, ResponseCallback responseCallback, String method) {
        _sendData(params, responseCallback, method);
    }

    /**
     * The responseId is forwarded as the third argument of send, so it ends up in the outgoing
     * message's method field.
     */
    public void send(String params, String responseId) {
        send(params, null, responseId);
    }

    /**
     * Called by page JS off the main thread. For example,
     * {"method":"storage","params":{...},"id":"7"} goes to the storage handler with a responder
     * for id "7", while {"id":"java_cb_3","result":{...}} goes to the callback stored under
     * "java_cb_3".
     */
    @JavascriptInterface
    public void sendToNative(String jsonrpc) {
        ResponseCallback responseCallback = null;
        JSONObject jsonNode = JsonUtils.parseJsonObject(jsonrpc);
        final String method = JsonUtils.getJsonString(jsonNode, JSONRPC_KEY_METHOD);
        // params is kept as a string here and parsed into a map only inside the posted runnable,
        // on the main thread.
        final String params = JsonUtils.getJsonString(jsonNode, JSONRPC_KEY_PARAMS);
        final String id = JsonUtils.getJsonString(jsonNode, JSONRPC_KEY_ID);
        final String resultStr = JsonUtils.getJsonString(jsonNode, JSONRPC_KEY_RESULT);
        final String errorStr = JsonUtils.getJsonString(jsonNode, JSONRPC_KEY_ERROR);
        LogUtils.logVerbose(String.format("=== JRPC === \n[request]:%s", jsonrpc));
        if (!TextUtils.isEmpty(method)) {
            if (!TextUtils.isEmpty(id)) {
                // A responder exists only when the page sent an id; calls without an id reach the
                // handler with a null callback, so handlers must null-check before replying.
                responseCallback = new CallbackJsResponder(id);
            }
            MessageHandler handler = null;
            if (_messageHandlers.containsKey(method)) {
                handler = _messageHandlers.get(method);
            } else {
                handler = _defaultMessageHandler;
            }
            if (handler == null) {
                LogUtils.logDebug("=== JRPC === \n[error]:没有找到方法%s", method);
            } else {
                try {
                    final MessageHandler defaultMessageHandlerArg = handler;
                    final ResponseCallback responseCallbackArg = responseCallback;
                    // The try only covers posting the runnable; an exception thrown by the handler
                    // happens later on the main thread and is not caught here.
                    _uiHandler.post(new Runnable() {
                        public void run() {
                            defaultMessageHandlerArg.handle(method, JsonUtils.parseJsonMap(params), responseCallbackArg);
                        }
                    });
                } catch (Exception exception) {
                    LogUtils.logDebug("=== JRPC === \n[error]:执方法异常%s", exception.getMessage());
                }
            }
        } else {
            // No method means this is a reply. An empty id, or an id with no stored callback,
            // gives null, and the reply is then dropped without any log.
            final ResponseCallback responseCallbackArg = TextUtils.isEmpty(id) ? null : _responseCallbacks.get(id);
            _uiHandler.post(new Runnable() {
                public void run() {
                    if (responseCallbackArg != null) {
                        // An empty result or error string is passed as null, so a callback can
                        // receive either map, both, or neither.
                        responseCallbackArg.onResponse(TextUtils.isEmpty(resultStr) ? null : JsonUtils.parseJsonMap(resultStr), TextUtils.isEmpty(errorStr) ? null : JsonUtils.parseJsonMap(errorStr));
                    }
                }
            });
        }
    }

    /**
     * 调用js
     */
    private void _callbackJs(String responseId, Map<String, Object> responseData, Map<String, Object> error) {
        // Builds the reply by merging the wrapper maps at the top level; e.g. id "7" with
        // buildResult({"value":"1"}) becomes {"id":"7","jsonrpc":"2.0","result":{"value":"1"}}. On
        // a duplicate key, the error map, merged last, wins.
        Map<String, Object> message = new HashMap<String, Object>();
        message.put(JSONRPC_KEY_ID, responseId);
        message.put("jsonrpc", "2.0");
        if (responseData != null) {
            message.putAll(responseData);
        }
        if (error != null) {
            message.putAll(error);
        }
        _dispatchMessage(message);
    }

    private void _dispatchMessage(Map<String, Object> message) {
        String messageJSON = JsonUtils.toJson(message);
        LogUtils.logVerbose(String.format("=== JRPC === \n[response]:%s", messageJSON));
        // The JSON is escaped so that it can sit inside the single-quoted JS string literal of the
        // javascript: URL.
        final String javascriptCommand =
            String.format("javascript:NativeAPI.sendToJavaScript('%s');", doubleEscapeString(messageJSON));
        // Always posted, even when the caller is already on the main thread, so WebView.loadUrl
        // never runs on the JavaScript bridge thread.
        _uiHandler.post(new Runnable() {
            public void run() {
                _webview.loadUrl(javascriptCommand);
            }
        });
    }

    private void _sendData(String data, ResponseCallback responseCallback, String method) {
        Map<String, Object> message = new HashMap<String, Object>();
        message.put("jsonrpc", "2.0");
        if (!TextUtils.isEmpty(data)) {
            message.put(JSONRPC_KEY_PARAMS, data);
        }
        if (responseCallback != null) {
            // The id is registered before dispatch so that a fast reply from the page can already
            // find its callback.
            _currentCallBackId = "java_cb_" + (++_uniqueId);
            _responseCallbacks.put(_currentCallBackId, responseCallback);
            message.put(JSONRPC_KEY_ID, _currentCallBackId);
        }
        // With a null method, the message carries only jsonrpc, and optionally params and id.
        if (method != null) {
            message.put(JSONRPC_KEY_METHOD, method);
        }
        _dispatchMessage(message);
    }

    private String doubleEscapeString(String javascript) {
        // Backslashes are doubled first so that the backslashes added by the later replacements
        // are not doubled again; e.g. a"b becomes a\"b, not a\\"b.
        return javascript.replace("\\", "\\\\").replace("\"", "\\\"").replace("\'", "\\\'").replace("\n", "\\n").replace("\r", "\\r").replace("\f", "\\f");
    }

    /**
     * Binds the id of a page request so that a handler's reply is sent back to the page under that
     * same id.
     */
    private class CallbackJsResponder implements ResponseCallback {
        private final String responseId;

        public CallbackJsResponder(String responseId) {
            this.responseId = responseId;
        }

        @Override
        public void onResponse(Map<String, Object> responseData, Map<String, Object> error) {
            JSNativeBridge.this._callbackJs(responseId, responseData, error);
        }
    }

    /**
     * Invokes the callback of the latest native send on the main thread; the callback is looked up
     * now, not when the runnable runs, and nothing happens if none was registered.
     */
    public void executeCurrentCallBack(final Map<String, Object> responseData, final Map<String, Object> error) {
        final ResponseCallback callback = TextUtils.isEmpty(_currentCallBackId)?null:_responseCallbacks.get(_currentCallBackId);
        _uiHandler.post(new Runnable() {
            public void run() {
                if (callback != null) {
                    callback.onResponse(responseData, error);
                }
            }
        });
    }

	private class BridgeChromeClient extends WebChromeClient {
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            String message = "CONSOLE MESSAGE: line " + consoleMessage.lineNumber() + ": " + consoleMessage.message() + "\n";
            LogUtils.logVerbose(message);
            // The test runs on the whole formatted line. A match reports error -32601, which
            // describeError maps to "method missing or invalid", to the current native callback.
            // Returning true marks the console message as handled.
            if ((message.contains("Uncaught ReferenceError:")) || (message.contains("Uncaught TypeError:"))) {
                LogUtils.logInfo(TAG, "Terminating test case on uncaught ReferenceError or TypeError.");
                executeCurrentCallBack(null, JsApiHandler.buildErrorResult(-32601));
            }
            return true;
        }
        
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // Cancelling dismisses the JS alert right away so page script continues, and the text
            // is shown as a short toast; returning true stops the WebView from showing its own
            // dialog.
            result.cancel();
            Toast.makeText(_context, message, Toast.LENGTH_SHORT).show();
            return true;
        }
    }
    
    /**
     * Receives the same wrapper maps JsApiHandler builds, e.g. {"result":{...}} as responseData or
     * {"error":{...}} as error.
     */
    public static interface ResponseCallback {
        public void onResponse(Map<String, Object> responseData, Map<String, Object> error);
    }
    
    /**
     * Always invoked on the main thread by sendToNative, with params already parsed into a map.
     */
    public static interface MessageHandler {
        public void handle(String method, Map<String, Object> data, ResponseCallback responseCallback);
    }
}
