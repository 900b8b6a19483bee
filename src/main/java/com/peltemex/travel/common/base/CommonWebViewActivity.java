/*
 * Shows a web page inside the app with a title bar, a progress bar and a right button that can
 * share the page. onCreate reads the URL, previous URL and title from the intent, then builds the
 * title bar and web view. The first load goes through the same URL handling as later link clicks:
 * mail, map and phone links open other apps, and all other links go to the app's URL router. After
 * each page finishes, an injected script reads share fields from the page and passes them back
 * through a JavaScript interface, which turns the right button into a share button.
 */
package com.peltemex.travel.common.base;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.peltemex.travel.MainApplication;
import com.peltemex.travel.R;
import com.peltemex.travel.discovery.view.DynamicButton;
import com.peltemex.travel.jrpc.JSNativeBridge;
import com.peltemex.travel.jrpc.JSNativeWebView;
import com.peltemex.travel.jrpc.JsResponseUtils;
import com.peltemex.travel.jrpc.JsRpcHandler;
import com.peltemex.travel.share.model.ShareModel;
import com.peltemex.travel.constants.Constants;
import com.peltemex.core.utils.LogUtils;
import com.peltemex.utils.SizeUtils;
import com.peltemex.utils.UiUtils;
import com.peltemex.utils.UrlRouter;
import com.peltemex.utils.UrlUtils;

import java.util.HashMap;
import java.util.Map;

public class CommonWebViewActivity extends BaseActivity implements View.OnClickListener {

	private String url;
	private String previousUrl;
	/**
	 * Fixed title from the intent. While it is set, onPageFinished leaves the title alone, but
	 * onReceivedTitle still replaces it with any non-empty page title.
	 */
	private String title;
	
	private TextView titleView;
	private DynamicButton rightButton;
	private JSNativeWebView webView;
	private ProgressBar progressBar;
	
	/**
	 * Null until a page supplies share info; share() does nothing while it is null or empty.
	 */
	private Map<String, Object> shareParams;
	private JSNativeBridge.JsCallback jsCallback;
	/**
	 * URL of the last finished page, used as the share link when the page gives none.
	 */
	private String currentUrl;
	
	/**
	 * Main-thread handler that moves JavaScript interface calls, which WebView delivers off the UI
	 * thread, onto the UI thread. onDestroy clears it and sets it to null.
	 */
	private Handler handler = new Handler();
	
	/**
	 * Result flag reported by finish(); it stays false until finishWithResult sets it.
	 */
	private boolean resultOk = false;
	private JsRpcHandler rpcHandler;

	private void setShareInfo(String title, String desc, String link, String img) {
		// If all four values are empty nothing changes, so the previous share info and button stay
		// as they were.
		if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(img) || !TextUtils.isEmpty(desc) || !TextUtils.isEmpty(link)) {
			if (shareParams == null) {
				shareParams = new HashMap<String, Object>();
			} else {
				shareParams.clear();
			}
			
			rightButton.showImageRes(R.drawable.fenxiang_daohang);
			// onClick reads tag 1 as the signal to run share().
			rightButton.setTag(R.id.tag_first, 1);
			
			// An empty link falls back to the current page URL, which is not encoded; all other
			// values go through SizeUtils.encode. Example: with only title "A" given, link is
			// currentUrl and title is the encoded "A".
			String _link = TextUtils.isEmpty(link) ? currentUrl : SizeUtils.encode(link);
			
			shareParams.put("link", _link);
			shareParams.put("title", SizeUtils.encode(title));
			shareParams.put("desc", SizeUtils.encode(desc));
			shareParams.put("img", SizeUtils.encode(img));
		}
	}
	
	/**
	 * Returns true when the URL was handled here, which tells the WebView not to load it itself.
	 */
	private boolean handleUrl(String url, WebView webView) {
		boolean selfHandled = false;
		
		if (TextUtils.isEmpty(url)) {
			return selfHandled;
		}
		
		// These schemes always count as handled, even when no app can open them, so the WebView
		// never tries to load them.
		if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:")) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				// No app on the device handles this scheme; the link is ignored.
			}
			selfHandled = true;
		} else {
			UrlRouter router = UrlRouter.getInstance(getActivityContext());
			// All other URLs are left to the router. It receives the WebView and the current share
			// params and reports whether it took the URL.
			selfHandled = router.route(router.parseUrl(url), shareParams, webView);
		}
		
		return selfHandled;
	}

	private void initTitleBar() {
		titleView = (TextView) findViewById(R.id.btn_back);
		titleView.setOnClickListener(this);

		if (!TextUtils.isEmpty(title)) {
			titleView.setText(title);
		}
		
		rightButton = (DynamicButton) findViewById(R.id.btn_right);
		rightButton.setOnClickListener(this);
		
		progressBar = (ProgressBar) findViewById(R.id.progress);
		
		// The web view is set up, and its first URL handled, as the last step of building the
		// title bar, so url and title must already be read from the intent.
		initWebView();
	}
	
	private void share() {
		if (shareParams != null && shareParams.size() > 0) {
			// Marks the share source before opening the share choices for the three targets.
			MainApplication.putValue("key_share_type", "web");
			UiUtils.share(getActivityContext(), shareParams, ShareModel.ContentType.URL, ShareModel.ShareType.WEIXIN, ShareModel.ShareType.FRIENDCIRCLE, ShareModel.ShareType.WEIBO);
		}
	}
	
	@SuppressLint({ "SetJavaScriptEnabled", "HandlerLeak" })
	private void initWebView() {
		webView = (JSNativeWebView) findViewById(R.id.webview);
		// This name must match the object that the injected scripts call.
		webView.addJavascriptInterface(new WebBridgeInterface(), "CustomJsInterface");
		
		webView.setWebViewClient(new WebViewClient() {
			
			@Override
			public void onFormResubmission(WebView view, Message dontResend, Message resend) {
				// Form data is always resent without asking the user.
				resend.sendToTarget();
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				
				if (TextUtils.isEmpty(title)) {
					if (view.getTitle() != null) {
						LogUtils.logDebug("网页的title为：%s", view.getTitle());
						titleView.setText(view.getTitle());
					}
                }
				currentUrl = url;
				if(UrlUtils.needsShareInfo(url)){
					// A missing element yields an empty string. The values reach fetchWebShareInfo
					// in the order title, img, desc, link, and that method reorders them for
					// setShareInfo.
					webView.loadUrl("javascript:"
		                    + "window.CustomJsInterface.fetchWebShareInfo("
		                    + "document.getElementById('fenxiang_title')!=undefined?document.getElementById('fenxiang_title').innerHTML:'',"
		                    + "document.getElementById('fenxiang_img')!=undefined?document.getElementById('fenxiang_img').innerHTML:'',"
		                    + "document.getElementById('fenxiang_desc')!=undefined?document.getElementById('fenxiang_desc').innerHTML:'',"
		                    + "document.getElementById('fenxiang_link')!=undefined?document.getElementById('fenxiang_link').innerHTML:''"
		                    + ");");
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				progressBar.setVisibility(View.GONE);
			}
			
			@Override
	        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// 证书无效时由默认实现取消加载
				super.onReceivedSslError(view, handler, error);
	        }
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return handleUrl(url, view);
			}
			
		});
		
		webView.setWebChromeClient(new WebChromeClient() {
			
			@Override
			public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) { 
		        // Asks the user with the requesting origin as the message. OK grants and cancel
		        // denies, and neither choice is remembered.
		        new AlertDialog.Builder(CommonWebViewActivity.this)
		        		.setMessage(origin)
		        		.setCancelable(false)
		        		.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
		        			@Override
		        			public void onClick(DialogInterface dialog, int which) {
		        				callback.invoke(origin, true, false);
		        			}
		        		})
		        		.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
		        			@Override
		        			public void onClick(DialogInterface dialog, int which) {
		        				callback.invoke(origin, false, false);
		        			}
		        		})
		        		.show();
		        super.onGeolocationPermissionsShowPrompt(origin, callback);
		    }
			
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// At 100 the bar is filled and hidden 100 ms later; any lower value shows the bar
				// again.
				if (progress == 100) {
					progressBar.setProgress(progress);
					progressBar.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							progressBar.setVisibility(View.GONE);
						}
					}, 100);
				} else {
					progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(progress);
				}
				
				super.onProgressChanged(view, progress);
				
				
			}
			
			@Override
			public void onReceivedTitle(WebView view, String title) {
				if (!TextUtils.isEmpty(title)) {
					titleView.setText(title);
				}
				super.onReceivedTitle(view, title);
			}
			
		});
		
		// The RPC handler is attached before the first URL is handled, so calls a page makes
		// during that load reach it.
		rpcHandler = new JsRpcHandler(this);
		webView.setExternalHandler(rpcHandler);
		// The return value is ignored here. For non-external URLs, whether the first page loads is
		// up to the router; an empty URL does nothing.
		handleUrl(url, webView);
	}
	
	private Intent buildResultIntent() {
		Intent i = new Intent();
		i.putExtra("INTENT_EXTRA_URL", url);
		return i;
	}
	
	public void setJsCallback(JSNativeBridge.JsCallback jsCallback) {
		this.jsCallback = jsCallback;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Sets the result but does not finish; finish() calls it again with its own intent and reuses
	 * the flag stored here. Extras from the given intent are merged into the original intent,
	 * which becomes the result.
	 */
	public final void finishWithResult(boolean ok, Intent intent) {
		resultOk = ok;
		Intent originIntent = getIntent();
		if (intent != null) {
			originIntent.putExtras(intent.getExtras());
		}
		setResult(ok ? RESULT_OK : RESULT_CANCELED, originIntent);
	}

	@Override
	public ActivityResultListener getMessageCallback() {
		return new ActivityResultListener() {

			@Override
			public void onMessage(int what, Bundle data) {
				// What 106 with a non-empty upload result answers the stored JavaScript callback
				// with a JSON of fixed status keys plus the images string. Any other message, or
				// missing data or callback, is ignored.
				switch (what) {
				case 106:
					if (data != null && jsCallback != null) {
						String result = data.getString(Constants.IntentExtras.extraUploadImages);
						if (!TextUtils.isEmpty(result)) {
							Map<String, Object> params = new HashMap<String, Object>();
							params.put("SUCC", "1");
							params.put("FAIL", "0");
							params.put("CANCEL", "2");
							params.put("value", "1");
							params.put("imgJsonStr", result);
							jsCallback.respond(JsResponseUtils.toJson(params), null);
						}
					}
					break;

				default:
					break;
				}
			}
		};
	}
	
	public void requestPageBack(){
		// Sends the page's html markup, wrapped in head tags, to goBack. goBack then decides
		// whether to call the page's own back function, step back in history or finish.
		webView.loadUrl("javascript:"
              + "CustomJsInterface.goBack("
              + "'<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>'"
              + ");");
	}

	@Override
	public void finish() {
		// Every finish reports the starting URL, with RESULT_OK only if finishWithResult set the
		// flag beforehand.
		finishWithResult(resultOk, buildResultIntent());
		super.finish();
	}

	public void goBackOrFinish() {
		if (this.webView.canGoBack()) {
			LogUtils.logDebug("NativeWebViewUI.onReceivedTitle", "executeWebViewBack");
			this.webView.goBack();
		} else {
			finish();
		}
	}
	public TextView getTitleView() {
		return this.titleView;
	}

	public DynamicButton getRightButton() {
		return this.rightButton;
	}

	public JSNativeWebView getWebView() {
		return this.webView;
	}
	public String getUrl() {
		return this.url;
	}

	public String getPreviousUrl() {
		return this.previousUrl;
	}
	@Override
	public void onBackPressed() {
	// Back never finishes the screen directly; it always goes through the page check in
	// requestPageBack.
	requestPageBack();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.btn_right: {
			// Tag 1 comes from setShareInfo. The break inside that branch leaves the switch, so
			// tag 2 is checked only when the tag is not 1.
			Object tag = v.getTag(R.id.tag_first);
			if (tag != null) {
				int type = (Integer) tag;
				if (type == 1) {
					share();
					break;
				}
				if (type == 2) {
					rpcHandler.handle(JsResponseUtils.RIGHT_BUTTON_ACTION, null);
				}
			}
			break;
		}
		default:
			break;
		}
	}
	
	/**
	 * 截取网页源码JS调用类
	 */
	final class WebBridgeInterface {
		@JavascriptInterface
		public void showSource(String html) {
			LogUtils.logDebug("提取的html为：%s", html);
		}
		
		@JavascriptInterface
		public void goBack(String html) {
			// Empty markup, or no web view, ends the screen at once.
			if (TextUtils.isEmpty(html) || webView == null) {
				finish();
				return;
			}
			
			// A page that defines its own back() gets control of Back. Posting to titleView runs
			// the WebView call on the UI thread.
			if (html.contains("function back()")) {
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

        // 控制右上角分享按钮的内容
		@JavascriptInterface
		public void fetchWebShareInfo(final String title, final String img, final String desc, final String link) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// 只接受需要分享信息的页面（即注入了取分享信息脚本的页面）
					if (UrlUtils.needsShareInfo(webView.getUrl())) {
						setShareInfo(title, desc, link, img);
					}
				}
			});
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.common_web_view_activity);

        Intent intent = getIntent(); 
		if (intent.hasExtra("INTENT_EXTRA_URL")) {
			url = intent.getStringExtra("INTENT_EXTRA_URL");
        }
		
		if (intent.hasExtra("INTENT_PREVIOUS_URL")) {
			previousUrl = intent.getStringExtra("INTENT_PREVIOUS_URL");
        }
		
		if (intent.hasExtra("INTENT_EXTRA_TITLE")) {
			title = intent.getStringExtra("INTENT_EXTRA_TITLE");
        }
		
		initTitleBar();
	}
	
	@Override
	protected void onDestroy() {
		if (handler != null) {
			// Drops any queued share-info posts so none run after the screen is gone.
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		
		webView.destroy();
		
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		// The WebView is paused and resumed together with the activity.
		webView.onPause();
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		webView.onResume();
		super.onResume();
	}
	
	
}
