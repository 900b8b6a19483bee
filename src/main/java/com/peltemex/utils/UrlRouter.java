/*
 * A stateless singleton: every getter returns the one instance built at class load, whatever
 * Context it is given. open and route both return the boolean of HLInnerLinkManager.handleLink,
 * with the optional params map passed through.
 */
package com.peltemex.utils;

import android.content.Context;

import com.peltemex.travel.utils.HLInnerLinkManager;

import java.util.Map;

/**
 * 链接跳转，交给 HLInnerLinkManager 处理；页面总是从当前 Activity 打开，传入的 Context 不参与跳转.
 */
public class UrlRouter {

    private static final UrlRouter instance = new UrlRouter();

    public static UrlRouter getInstance() {
        return instance;
    }

    public static UrlRouter getInstance(Context context) {
        return instance;
    }

    public static UrlRouter from(Context context) {
        return instance;
    }

    public static UrlRouter with(Context context) {
        return instance;
    }

    /**
     * @return 链接被接受处理时为 true
     */
    public boolean open(String url) {
        return HLInnerLinkManager.getInstance().handleLink(url);
    }

    public boolean route(String url) {
        return HLInnerLinkManager.getInstance().handleLink(url);
    }

    public boolean route(String url, Map<String, Object> params) {
        return HLInnerLinkManager.getInstance().handleLink(url, params);
    }
}
