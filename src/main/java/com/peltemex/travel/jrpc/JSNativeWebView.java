/*
 * Provides a WebView that owns a JSNativeBridge and registers itself as the handler for every name
 * in JsApiHandler.allMethodNames, so names outside that list reach a handler that only logs. Each
 * call passes through handle, which first checks a per-host permission cached for the process,
 * then offers the call to an optional ExternalHandler, and otherwise hands it to the shared
 * JsApiHandler. After a JsApiHandler call, an optional NativeExecuteListener is told whether it
 * succeeded.
 */
package com.peltemex.travel.jrpc;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import com.peltemex.core.utils.LogUtils;
import com.peltemex.travel.jrpc.AbstractWebView;
import com.peltemex.travel.jrpc.JSNativeBridge.ResponseCallback;
import com.peltemex.travel.utils.DomainUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 1.提供发送消息给JS和处理（来自JS方）消息的基础服务.
 * 2.JS消息的分发.
 * 3.Native方法的调用(包括JS回调响应).
 */
public class JSNativeWebView extends AbstractWebView implements JSNativeBridge.MessageHandler  {
    /**
     * Static, so it is shared by every instance and kept for the life of the process; each host is
     * checked at most once.
     */
    private static Map<String, Boolean> hostPermissionCache;
    
    private JSNativeBridge bridge;

    private JsApiHandler apiHandler;
    /**
     * 外部处理器,扩展webview时用到
     */
    public static interface ExternalHandler {
        boolean handle(String method, Map<String, Object> data,
                ResponseCallback responseCallback);
    }
    /**
     * 本地方法执行监听器
     */
    public static interface NativeExecuteListener {
        void onExecuted(boolean success);
    }

    private ExternalHandler externalHandler;// 外部处理器,代理模式
    private NativeExecuteListener nativeExecuteListener;

	public JSNativeWebView(Context context) {
        this(context, null);
    }

    public JSNativeWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JSNativeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initBridge();
    }
    
    private void initBridge() {
        // The bridge is attached in the constructor, so the NativeAPI object is available to any
        // page this view loads.
        bridge = new JSNativeBridge(getContext(), this, new LoggingMessageHandler());
        apiHandler = JsApiHandler.getInstance(getContext());
        for (String allMethodName : JsApiHandler.allMethodNames) { //注册所有的 handler。
            bridge.registerHandler(allMethodName, this);
        }
    }
    
    private void invokeApi(String action, Map<String, Object> data,
            ResponseCallback responseCallback) {
        // dispatch returns false for names it does not implement as well as for failed calls, so
        // the listener cannot tell these apart.
        boolean apiInvokeSuccess = apiHandler.dispatch(action, data, responseCallback);
        // 通知执行监听器
        if (nativeExecuteListener != null) {
            nativeExecuteListener.onExecuted(apiInvokeSuccess);
        }
    }
    
    /**
     * The third argument lands in the outgoing message's method field, because the bridge's
     * three-argument send treats it as method.
     */
    public void send2(String data, ResponseCallback responseCallback, String responseId) {
        bridge.send(data, responseCallback, responseId);
    }
    
    private class LoggingMessageHandler implements JSNativeBridge.MessageHandler {

        @Override
        public void handle(String method, Map<String, Object> data, ResponseCallback responseCallback) {
            LogUtils.logVerbose("=== WVBJ FROM JS === \nmsg: %s", data);
        }
    }
    
    /**
     * Decides whether page calls are allowed for the current URL's host, e.g. all pages on one
     * host share a single cached answer.
     */
    public boolean initSettings() {
        // jsrpc验证
        String host;
        try {
            Uri uri = Uri.parse(getUrl());
            host = uri.getHost();
        } catch (Exception e) {
            // When parsing throws, the full URL string serves as the cache key instead of a host.
            host = getUrl();// uri解析异常时直接使用url
        }
        // 避免重复的计算哟
        if (hostPermissionCache == null) {
            hostPermissionCache = new HashMap<String, Boolean>();
        }
        if (!hostPermissionCache.containsKey(host)) {
            // The key is the host, but isSafeDomain receives the full URL, so the first URL seen
            // for a host decides for every later page on that host.
            hostPermissionCache.put(host, DomainUtils.isSafeDomain(getUrl()));
        }
        boolean jsrpcOpen = hostPermissionCache.get(host);
        return jsrpcOpen;
    }
    
    @Override
    public void handle(String method, Map<String, Object> data,
            ResponseCallback responseCallback) {
        // Evaluated on every call against the URL current when the handler runs, so navigating to
        // another host changes the outcome without re-creating the bridge.
        if (!initSettings()) {
            LogUtils.logVerbose("=== JRPC === API被禁用");
            return;
        }
        
        // 如果没有外部处理器或者外部处理器未处理,才走默认的处理方式
        if (externalHandler != null ? !externalHandler.handle(method, data,
                responseCallback) : true) {
            invokeApi(method, data, responseCallback);
        }
    }
    
    public ExternalHandler getExpandHandler() {
        return externalHandler;
    }
    
    public JSNativeBridge getJsBrige() {
        return bridge;
    }


    public void setExternalHandler(ExternalHandler externalHandler) {
        this.externalHandler = externalHandler;
    }
    
    public NativeExecuteListener getNativeExecuteListener() {
        return nativeExecuteListener;
    }
    
    public void setNativeExecuteListener(
            NativeExecuteListener nativeExecuteListener) {
        this.nativeExecuteListener = nativeExecuteListener;
    }

}
