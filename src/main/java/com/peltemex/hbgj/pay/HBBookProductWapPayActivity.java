/*
 * Hosts the WAP pay page in a WebView: bindData loads the URL from the intent, load errors log the
 * optional analytics event, and leaving returns RESULT_OK with back_flag 1 to the caller.
 */
package com.peltemex.hbgj.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.peltemex.core.utils.AnalyticsHelper;
import com.peltemex.travel.activity.BaseActivityWrapper;

/**
 * 支付宝网页支付：打开支付宝WAP支付页面，离开时让支付页面向服务器查询支付结果
 */
public class HBBookProductWapPayActivity extends BaseActivityWrapper {

	private WebView webView;
	private String failedEvent;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initContentView() {
		webView = new WebView(this);
		// Scripts and DOM storage are turned on for the pay pages.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		setContentView(webView);
		setTitle("支付宝网页支付");
	}

	@Override
	protected boolean bindData() {
		String url = getIntent().getStringExtra("com.peltemex.hbgj.BookProductWapPayActivity.INTENT_EXTRA_ALIPAY_URL");
		if (TextUtils.isEmpty(url)) {
			// With no URL there is nothing to show, so binding fails.
			return false;
		}
		failedEvent = getIntent().getStringExtra("com.peltemex.hbgj.BookProductWapPayActivity.INTENT_EXTRA_PAY_FAILED_EVENT");
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// The event name is optional; without it, errors are not logged.
				if (!TextUtils.isEmpty(failedEvent)) {
					AnalyticsHelper.logEvent(failedEvent);
				}
			}
		});
		webView.loadUrl(url);
		return true;
	}

	/**
	 * Back steps through the pages first; leaving the last one hands over to the pay page, which
	 * asks the server whether the payment went through (the page's own result is not trusted).
	 */
	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
			return;
		}
		Intent data = new Intent();
		data.putExtra("back_flag", 1);
		// RESULT_OK goes back on every exit from the last page, whatever that page showed.
		setResult(Activity.RESULT_OK, data);
		finish();
	}

	@Override
	protected void onDestroy() {
		// The WebView is destroyed before the activity's own teardown.
		webView.destroy();
		super.onDestroy();
	}
}
