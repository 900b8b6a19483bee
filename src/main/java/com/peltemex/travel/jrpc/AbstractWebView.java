/*
 * A WebView base that applies one fixed set of settings when it is built and loads pages through
 * loadPage, which records the requested url in a protected field before loading it. The one- and
 * two-argument constructors chain to the three-argument one, so initSettings runs on every
 * construction path.
 */
package com.peltemex.travel.jrpc;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.peltemex.core.utils.LogUtils;
import com.peltemex.travel.utils.DomainUtils;

import java.util.HashMap;

/**
 * Web控件的抽象类
 */

public abstract class AbstractWebView extends WebView {

	/**
	 * Holds the last non-empty url passed to loadPage; loads made directly through loadUrl leave
	 * it unchanged.
	 */
	protected String url;//当前的URL

	public AbstractWebView(Context context) {
		this(context, null);
	}

	public AbstractWebView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AbstractWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initSettings();
	}

	private void initSettings() {
		WebSettings settings = getSettings();
		settings.setDatabaseEnabled(true);// 开启数据库
		settings.setDomStorageEnabled(true);// 开启Dom缓存

		setVerticalScrollBarEnabled(true);
		setHorizontalScrollBarEnabled(false);

		settings.setSupportZoom(false);// false-不支持缩放
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setJavaScriptEnabled(true);// 可用JS
		// LOAD_NO_CACHE makes each page load go to the network instead of reusing cached
		// responses.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setPluginState(WebSettings.PluginState.ON);
		settings.setGeolocationEnabled(true);
	}

	/**
	 * A null or empty url is ignored and the previous url field is kept.
	 */
	public void loadPage(String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		this.url = url;
		loadUrl(this.url);
	}

	public void loadPage(String url, HashMap<String, String> extraHeaders) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		this.url = url;
		LogUtils.logInfo(this.url);
		// Extra headers are sent only when the url passes DomainUtils.isSafeDomain and the map has
		// entries. Otherwise the plain load is used, so a null map is fine.
		if (DomainUtils.isSafeDomain(this.url) && extraHeaders != null
				&& !extraHeaders.isEmpty()) {
			loadUrl(this.url, extraHeaders);
		} else {
			loadUrl(this.url);
		}
	}

}
