/*
 * Receives the result of a Weibo share, tells the user the outcome and then closes itself. Both
 * onCreate and onNewIntent build and register a share API object and hand it the incoming intent,
 * with this activity as the handler whose onResponse is called back.
 */
package com.peltemex.travel.discovery.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.peltemex.travel.MainApplication;
import com.peltemex.travel.R;
import com.peltemex.utils.ActivityNavigator;
import com.peltemex.utils.UiUtils;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

public class WeiBoResponseActivity extends Activity implements IWeiboHandler.Response {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IWeiboShareAPI mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
	    mWeiboShareAPI.registerApp();
	    
	    mWeiboShareAPI.handleWeiboResponse(getIntent(),this);
		
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		IWeiboShareAPI mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
	    mWeiboShareAPI.registerApp();
	    
	    mWeiboShareAPI.handleWeiboResponse(intent,this);
	    
	}

	@Override
	public void onResponse(BaseResponse response) {
		// Code 0 shows success and reports the share type stored in the application extras under
		// "key_share_type"; 1 shows cancel, 2 shows failure, and other codes show nothing.
		switch (response.errCode) {
		case 0:
			UiUtils.showToast(WeiBoResponseActivity.this, R.string.hint_share_success);
			ActivityNavigator.reportShare((String) MainApplication.getExtra("key_share_type"), "");
			break;
		case 1:
			UiUtils.showToast(WeiBoResponseActivity.this, R.string.hint_share_cancel);
			break;
		case 2:
			UiUtils.showToast(WeiBoResponseActivity.this, R.string.hint_share_failed);
			break;
		}
		// The activity finishes whatever the code was, so it never stays on screen.
		finish();
	}

}
