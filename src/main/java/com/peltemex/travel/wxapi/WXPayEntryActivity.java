/*
 * Receives WeChat payment results, rebroadcasts the error code inside this app so a payment screen
 * can react, and then closes. onCreate builds and registers the API instance and handles the
 * launching intent, and onNewIntent feeds later intents to the same instance.
 */
package com.peltemex.travel.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.peltemex.travel.utils.TravelActions;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "WXPayEntryActivity";

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is created with a null app id and then registered with the id from
        // TravelActions.
        api = WXAPIFactory.createWXAPI(this, null);
        String wxId = TravelActions.getWeixinId();
        api.registerApp(wxId);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG, "arg0.getType() = " + resp.getType());

        // 5 为微信支付结果
        if ((null != resp) && (resp.getType() == 5)) {
            Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);

            // Receivers must listen for this exact action and read the int extra under the same
            // key to get the payment errCode.
            Intent pay_result_intent = new Intent("com.peltemex.hbgj.PayOrderBaseActivity.ACTION_WX_PAY");
            pay_result_intent.putExtra("WXPayEntryActivity.INTENT_EXTRA_RESULT_CODE", resp.errCode);
            // setPackage limits delivery to receivers inside this app.
            pay_result_intent.setPackage(getPackageName());
            sendBroadcast(pay_result_intent);
            // Only payment responses (type 5) close the activity here; other types leave it open.
            finish();
        }
    }
}
