/*
 * Receives the callbacks the WeChat SDK sends back after an authorization or share request. It
 * maps each response's type and error code to a string resource, shows that message in an alert
 * and closes. The IWXAPI instance is created and registered in onCreate before the launching
 * intent is handled, and onNewIntent reuses it. A successful authorization is passed to
 * WechatAuthHelper, and a successful share reports the stored share type through TravelActions.
 */
package com.peltemex.travel.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.peltemex.core.utils.LogUtils;
import com.peltemex.travel.MainApplication;
import com.peltemex.travel.R;
import com.peltemex.travel.utils.DialogUtils;
import com.peltemex.travel.utils.TravelActions;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Created in onCreate and reused for every later intent.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /**
         * 通过WXAPIFactory工厂，获取IWXAPI的实例
         */
        String wxId = TravelActions.getWeixinId();
        // The true argument asks the SDK to check the signature of the WeChat app it talks to.
        api = WXAPIFactory.createWXAPI(this, wxId, true);
        api.registerApp(wxId);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent consistent with the response now being
        // handled.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests coming from WeChat are not processed; the activity just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // 0 means no message has been chosen yet. It is replaced by errcode_unknown below, so a
        // null response, an unlisted type and an unlisted share error code all end with that
        // message.
        int result = 0;
        if (resp != null) {
            switch (resp.getType()) {
                // 授权登录
                case 1:
                    switch (resp.errCode) {
                        case BaseResp.ErrCode.ERR_USER_CANCEL:
                            result = R.string.send_auth_cancel;
                            break;
                        case BaseResp.ErrCode.ERR_OK:
                            result = R.string.send_auth_success;
                            // The cast relies on type 1 being the send-auth command, whose
                            // responses are SendAuth.Resp.
                            WechatAuthHelper.handleLoginResponse((SendAuth.Resp) resp);
                            break;
                        default:
                            result = R.string.send_auth_failed;
                            break;
                    }
                    break;

                // 分享消息
                case 2:
                    switch (resp.errCode) {
                        case BaseResp.ErrCode.ERR_OK:
                            // The share type is read from a MainApplication extra under
                            // key_share_type, and the cast requires it to be a String.
                            TravelActions.uploadClickAnalysis((String) MainApplication.getExtra("key_share_type"), "");
                            result = R.string.errcode_success;
                            break;
                        case BaseResp.ErrCode.ERR_USER_CANCEL:
                            result = R.string.errcode_cancel;
                            break;
                        case BaseResp.ErrCode.ERR_AUTH_DENIED:
                            result = R.string.errcode_deny;
                            break;
                        default:
                            break;
                    }
                    break;
            }
        }
        if (result == 0) {
            result = R.string.errcode_unknown;
        }
        LogUtils.logVerbose("微信回掉: %s", getString(result));
        DialogUtils.showAlertResId(this, result);
        // Every path through onResp reaches this line, so the activity closes after any response.
        finish();
    }

}
