/*
 * Hosts a JSNativeWebView that loads the URL from the launching intent, sends each link tap
 * through a domain check and HLInnerLinkManager, and exposes a JavaScript object named
 * CustomJsInterface. When a page on an accepted domain finishes loading, injected script reads the
 * fenxiang_* elements and calls fetchWebShareInfo, which fills shareParams and turns the right
 * header button into a share button. Back presses also go through the page: requestWebBack sends
 * the page markup to goBack, which calls the page's own back(), steps back in history, or
 * finishes. finish always stores the starting URL in the activity result.
 */
package com.peltemex.travel.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.peltemex.core.utils.LogUtils;
import com.peltemex.core.utils.StringUtils;
import com.peltemex.travel.MainApplication;
import com.peltemex.travel.R;
import com.peltemex.travel.callback.BundleCallback;
import com.peltemex.travel.constants.Constants;
import com.peltemex.travel.jrpc.JSNativeBridge;
import com.peltemex.travel.jrpc.JSNativeWebView;
import com.peltemex.travel.jrpc.JsApiHandler;
import com.peltemex.travel.jrpc.JsBridgeHandler;
import com.peltemex.travel.model.ShareModel;
import com.peltemex.travel.utils.DialogUtils;
import com.peltemex.travel.utils.DomainUtils;
import com.peltemex.travel.utils.HLInnerLinkManager;
import com.peltemex.travel.view.DynamicButton;

import java.util.HashMap;
import java.util.Map;

public class CommonWebViewActivity extends BaseActivity implements View.OnClickListener {
    private String url;
    private DynamicButton rightButton;
    private JSNativeWebView webView;
    /**
     * Set through setJsCallback. createMessageListener skips delivery while it is null.
     */
    private JSNativeBridge.ResponseCallback jsCallback;
    /**
     * Created on first use and refilled by fillShareData. shareContent reads it, and handleUrl
     * passes it to HLInnerLinkManager with every link.
     */
    private Map<String, Object> shareParams;
    /**
     * URL of the last finished page. It is the share link when the page supplies none.
     */
    private String currentUrl;
    private TextView titleView;
    /**
     * Created on the activity's thread, so Runnables posted from the JavaScript interface run
     * there. onDestroy clears it.
     */
    private Handler uiHandler = new Handler();

    /**
     * If all four values are empty, the earlier share data is kept. Otherwise the data is replaced
     * entirely and each value except a missing link passes through StringUtils.htmlToText.
     */
    private void fillShareData(String title, String description, String link,
            String smallPicUrl) {
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(smallPicUrl)
                && TextUtils.isEmpty(description) && TextUtils.isEmpty(link)) {
            return;
        }
        if (shareParams == null) {
            shareParams = new HashMap<String, Object>();
        } else {
            shareParams.clear();
        }
        rightButton.showImage(R.drawable.fenxiang_daohang);
        // Tag value 1 makes onClick call shareContent for this button.
        rightButton.setTag(R.id.tag_first, 1);
        // With no link from the page, the share points at the page itself.
        if (TextUtils.isEmpty(link)) {
            link = currentUrl;
        } else {
            link = StringUtils.htmlToText(link);
        }
        shareParams.put("link", link);
        shareParams.put("title", StringUtils.htmlToText(title));
        shareParams.put("desc",
                StringUtils.htmlToText(description));
        shareParams.put("img",
                StringUtils.htmlToText(smallPicUrl));
    }

    private JsBridgeHandler bridgeHandler;

    /**
     * Used by shouldOverrideUrlLoading. A true result stops the WebView from loading the URL
     * itself.
     */
    private boolean shouldHandleUrl(String url, WebView view) {
        return handleUrl(url, view, null);
    }

    /**
     * An empty URL, or one DomainUtils rejects, returns false. mailto, geo and tel links open in
     * an external app and count as handled. Any other link goes through logWebUrl and then
     * HLInnerLinkManager, which decides the result.
     */
    private boolean handleUrl(String url, WebView view,
            Map<String, String> params) {
        boolean shouldHandle = false;
        if (!TextUtils.isEmpty(url) && DomainUtils.isSafeDomain(url)) {
            if (url.startsWith("mailto:") || url.startsWith("geo:")
                    || url.startsWith("tel:")) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    // No app on the device handles this scheme; the link is ignored.
                }
                shouldHandle = true;
            } else {
                HLInnerLinkManager linkManager = HLInnerLinkManager
                        .getInstance();
                url = linkManager.logWebUrl(url);
                // Extra headers reach HLInnerLinkManager through the view tag. From
                // shouldHandleUrl the tag becomes null, which drops headers from the first load.
                view.setTag(params);
                shouldHandle = linkManager.handleLink(url,
                        shareParams, view);
            }
        }

        return shouldHandle;
    }

    /**
     * Uses title, so onCreate must read the intent extras before calling it. It ends by loading
     * the starting URL through initWebView.
     */
    private void initViews() {
        titleView = (TextView) findViewById(R.id.btn_back);
        titleView.setOnClickListener(this);
        // A title from the intent wins. Otherwise page titles fill the header.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        rightButton = (DynamicButton) findViewById(R.id.btn_right);
        rightButton.setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        initWebView();
    }

    /**
     * Does nothing until a page has supplied share data through fillShareData.
     */
    private void shareContent() {
        if (shareParams == null || shareParams.size() <= 0) {
            return;
        }
        MainApplication.putExtra(
                "key_share_type",
                "web");
        DialogUtils.shareWebPage(getActivityContext(), shareParams,
                ShareModel.ContentType.URL, ShareModel.ShareType.WEIXIN,
                ShareModel.ShareType.FRIENDCIRCLE, ShareModel.ShareType.WEIBO);
    }

    private ProgressBar progressBar;

    @SuppressLint({"SetJavaScriptEnabled", "HandlerLeak"})
    private void initWebView() {
        webView = (JSNativeWebView) findViewById(R.id.webview);
        // This name must match the object the injected scripts in onPageFinished and
        // requestWebBack call.
        webView.addJavascriptInterface(
                new WebBridgeInterface(), "CustomJsInterface");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onFormResubmission(WebView view, Message dontResend,
                    Message resend) {
                // Resends the form data without asking the user.
                resend.sendToTarget();
            }

            @Override
            public void onPageFinished(
                    WebView view, String url) {
                super.onPageFinished(view, url);
                // Applies only when the intent gave no title.
                if (TextUtils.isEmpty(title)
                        && view.getTitle() != null) {
                    LogUtils.logVerbose("网页的title为：%s", view.getTitle());
                    titleView.setText(view.getTitle());
                }
                // currentUrl is updated before the script runs, so a share with no link points at
                // this page.
                currentUrl = url;
                if (DomainUtils.isSafeDomain(url)) {
                    // Each missing element gives an empty string. Arguments go in the order title,
                    // img, desc, link, matching fetchWebShareInfo's parameters.
                    webView.loadUrl(
                            "javascript:window.CustomJsInterface.fetchWebShareInfo(document.getElementById('fenxiang_title')!=undefined?document.getElementById('fenxiang_title').innerHTML:'',document.getElementById('fenxiang_img')!=undefined?document.getElementById('fenxiang_img').innerHTML:'',document.getElementById('fenxiang_desc')!=undefined?document.getElementById('fenxiang_desc').innerHTML:'',document.getElementById('fenxiang_link')!=undefined?document.getElementById('fenxiang_link').innerHTML:'');");
                }
            }

            @Override
            public void onPageStarted(WebView view, String url,
                    Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(
                    WebView view, WebResourceRequest request,
                    WebResourceError error) {
                super.onReceivedError(view, request, error);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedSslError(WebView view,
                    SslErrorHandler handler, SslError error) {
                // Any certificate error stops the load instead of proceeding.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return shouldHandleUrl(url, view);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin,
                    GeolocationPermissions.Callback callback) {
                // Location is allowed only for origins DomainUtils accepts. The final false means
                // the choice is not remembered.
                boolean allow = !TextUtils.isEmpty(origin)
                        && DomainUtils.isSafeDomain(origin);
                callback.invoke(origin, allow, false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar shows full for 100 ms and then hides. Any lower value shows it
                // again.
                if (newProgress == 100) {
                    progressBar.setProgress(newProgress);
                    progressBar.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                        }
                    }, 100);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Unlike onPageFinished, this replaces the header text even when the intent
                // supplied a title.
                if (!TextUtils.isEmpty(title)) {
                    titleView.setText(title);
                }
                super.onReceivedTitle(view, title);
            }

        });
        bridgeHandler = new JsBridgeHandler(this);
        // Bridge calls from the page are routed to JsBridgeHandler, which receives this activity.
        webView.setExternalHandler(bridgeHandler);
        // Optional headers for the first load. The value is null when the extra is absent.
        @SuppressWarnings("unchecked")
        Map<String, String> params = (HashMap<String, String>) getIntent()
                .getSerializableExtra(
                        "INTENT_EXTRA_URL_HEADER");
        // The starting URL also goes through handleUrl, so nothing is loaded here for an empty or
        // rejected URL.
        handleUrl(url, webView, params);
    }

    /**
     * Becomes RESULT_OK or RESULT_CANCELED in finishWithResult. It stays false unless a caller
     * passes true.
     */
    private boolean resultOk = false;

    private Intent buildResultIntent() {
        Intent intent = new Intent();
        intent.putExtra("INTENT_EXTRA_URL",
                url);
        return intent;
    }

    public void setJsCallback(JSNativeBridge.ResponseCallback jsCallback) {
        this.jsCallback = jsCallback;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Only sets the result, so finish still has to be called. Extras from data are merged into the
     * launching intent, which is returned as the result.
     */
    public final void finishWithResult(boolean succ, Intent data) {
        resultOk = succ;
        Intent intent = getIntent();
        if (data != null) {
            intent.putExtras(data.getExtras());
        }
        setResult(resultOk ? RESULT_OK : RESULT_CANCELED, intent);
    }

    /**
     * Asks the page to serialize its html element and hand it to WebBridgeInterface.goBack, which
     * picks how to go back.
     */
    public void requestWebBack() {
        webView.loadUrl(
                "javascript:CustomJsInterface.goBack('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
    }

    public void goBackOrFinish() {
        if (webView.canGoBack()) {
            LogUtils.logVerbose("NativeWebViewUI.onReceivedTitle",
                    "executeWebViewBack");
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        // Runs on every finish, so the result always carries INTENT_EXTRA_URL.
        finishWithResult(resultOk, buildResultIntent());
        super.finish();
    }

    @Override
    public BundleCallback createMessageListener() {
        return new BundleCallback() {
            @Override
            public void onBundleResult(int what, Bundle data) {
                // Only message 106 with a non-empty upload-image JSON reaches the page. It is sent
                // with the SUCC, FAIL and CANCEL codes, and value is set to the SUCC code.
                if ((what == 106)
                        && (data != null) && (jsCallback != null)) {
                    String imageJson = data.getString(
                            Constants.IntentExtras.extraUploadImages);
                    if (!TextUtils.isEmpty(imageJson)) {
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("SUCC", "1");
                        map.put("FAIL", "0");
                        map.put("CANCEL", "2");
                        map.put("value", "1");
                        map.put("imgJsonStr", imageJson);
                        jsCallback.onResponse(JsApiHandler.buildResult(map),
                                null);
                    }
                }
            }
        };
    }

    public TextView getTitleView() {
        return titleView;
    }

    public DynamicButton getRightButton() {
        return rightButton;
    }

    public JSNativeWebView getWebView() {
        return webView;
    }

    public String getUrl() {
        return url;
    }

    private String previousUrl;

    public String getPreviousUrl() {
        return previousUrl;
    }

    @Override
    public void onBackPressed() {
        // The page decides what back does, through goBack.
        requestWebBack();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_back:
            onBackPressed();
            break;
        case R.id.btn_right:
            // fillShareData sets tag 1. Tag 2 forwards the click to the page as
            // headerRightBtnClickMethod. With no tag, a click does nothing.
            Object flag = v.getTag(R.id.tag_first);
            if (flag != null) {
                int flagInt = (Integer) flag;
                if (flagInt == 1) {
                    shareContent();
                } else if (flagInt == 2) {
                    bridgeHandler.handleWebEvent(
                            JsApiHandler.headerRightBtnClickMethod,
                            null);
                }
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_web_view);
        Intent intent = getIntent();
        // All extras are read before initViews, which uses title and url.
        if (intent.hasExtra("INTENT_EXTRA_URL")) {
            url = intent.getStringExtra("INTENT_EXTRA_URL");
        }
        if (intent.hasExtra("INTENT_PREVIOUS_URL")) {
            previousUrl = intent
                    .getStringExtra("INTENT_PREVIOUS_URL");
        }
        if (intent.hasExtra("INTENT_EXTRA_TITLE")) {
            title = intent.getStringExtra("INTENT_EXTRA_TITLE");
        }
        initViews();
    }

    private String title;

    @Override
    protected void onDestroy() {
        if (uiHandler != null) {
            // Drops pending Runnables from the JavaScript interface, so none run after teardown.
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
        webView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        webView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        webView.onResume();
        super.onResume();
    }

    @Keep
    final class WebBridgeInterface {

        /**
         * WebView calls this off the UI thread, so the work is posted to uiHandler. The page URL
         * is checked again when the Runnable runs, because navigation may have moved on.
         */
        @JavascriptInterface
        public void fetchWebShareInfo(final String title,
                final String smallPicUrl, final String description,
                final String link) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    String pageUrl = webView.getUrl();
                    if (!TextUtils.isEmpty(pageUrl) && DomainUtils.isSafeDomain(pageUrl)) {
                        fillShareData(title, description, link, smallPicUrl);
                    }
                }
            });
        }

        @JavascriptInterface
        public void goBack(String html) {
            // Empty markup, or no WebView, ends the activity.
            if (TextUtils.isEmpty(html) || webView == null) {
                finish();
            } else if (html.contains("function back()")) {
                titleView.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl("javascript:back();");
                    }
                });
            } else {
                titleView.post(new Runnable() {
                    @Override
                    public void run() {
                        goBackOrFinish();
                    }
                });
            }
        }

        @JavascriptInterface
        public void showSource(String html) {
            LogUtils.logVerbose("提取的html为：%s", html);
        }
    }
}
