/*
 * Plays WeChat sign-in from the app's side by handing SendAuth responses to WXEntryActivity. A
 * login answer with a fresh code signs in a new user, who has stored state 101 and is sent to bind
 * a phone by SMS code. After binding, the state is 1 and the stub server's user row holds the
 * phone. The account info screen then unbinds WeChat and binds it again with a second code. Each
 * response's state field tells a login from a bind.
 */
package com.peltemex.travel.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.peltemex.stub.server.StubServer;
import com.peltemex.travel.R;
import com.peltemex.travel.TestServer;
import com.peltemex.travel.account.activity.AccountInfoActivity;
import com.peltemex.travel.account.activity.InnerLoginActivity;
import com.peltemex.travel.activity.PasscodeLoginActivity;
import com.peltemex.travel.model.BindUserModel;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/**
 * WeChat sign-in as WeChat answers the app (there is no WeChat here, so its answer is handed to the entry screen):
 * a new WeChat account signs in without phone and binds one by SMS code; then it unbinds and binds WeChat again.
 */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void wechatSignInBindsAPhoneThenUnbindsAndBindsWechat() throws Exception {
        TestServer.start();
        InnerLoginActivity login = Robolectric.buildActivity(InnerLoginActivity.class).setup().get();
        // The answer goes to a new entry screen; the open login screen is expected to finish once
        // the server has replied.
        answer("login", "wx-code-1");
        TestServer.waitFor(login::isFinishing);
        // Stored login state is 101 before a phone is bound and becomes 1 after.
        assertEquals(101, BindUserModel.getStoreLoginState());
        Intent bind = shadowOf(login).getNextStartedActivity();
        // The started intent must ask the passcode screen to bind a phone.
        assertTrue(bind.getBooleanExtra("PasscodeLoginActivity.INTENT_BOL_BIND_PHONE", false));

        PasscodeLoginActivity passcode = Robolectric.buildActivity(PasscodeLoginActivity.class, bind).setup().get();
        ((EditText) passcode.findViewById(R.id.et_phone)).setText("13900000007");
        // Requests an SMS code; the stub server keeps the code per phone, which the test reads and
        // types in.
        passcode.findViewById(R.id.tv_refresh).performClick();
        TestServer.waitFor(() -> StubServer.passcode("13900000007") != null);
        ((EditText) passcode.findViewById(R.id.et_passcode)).setText(StubServer.passcode("13900000007"));
        passcode.findViewById(R.id.btn_submit).performClick();
        TestServer.waitFor(() -> BindUserModel.getStoreLoginState() == 1);
        assertEquals("13900000007", wechatUser().get("phone"));

        AccountInfoActivity info = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        TextView wechat = (TextView) info.findViewById(R.id.tv_wechat);
        // While bound, the WeChat row shows the account's WeChat nickname.
        assertEquals("微信用户", wechat.getText().toString());
        info.findViewById(R.id.rl_wechat).performClick();
        // Confirms the unbind dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_1).performClick();
        // Unbinding empties both the name on screen and the server's wechat field.
        TestServer.waitFor(() -> wechat.getText().length() == 0);
        assertEquals("", wechatUser().get("wechat"));

        // binding asks WeChat, which answers with a new code
        info.findViewById(R.id.rl_wechat).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_1).performClick();
        // The bind answer's code is what the server stores as wechat, so it reads wx-code-2.
        answer("bind", "wx-code-2");
        TestServer.waitFor(() -> wechat.getText().length() > 0);
        assertEquals("wx-code-2", wechatUser().get("wechat"));
    }

    /**
     * Sends one SendAuth answer with the given state and code to a freshly built entry screen.
     */
    private static void answer(String state, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.state = state;
        resp.code = code;
        Activity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        ((WXEntryActivity) entry).onResp(resp);
    }

    private static Map<String, String> wechatUser() {
        // Finds the user created by WeChat sign-in by its 微信用户 nickname; get() fails if there is
        // none.
        return StubServer.rows("user").stream().filter(u -> "微信用户".equals(u.get("nickname"))).findFirst().get();
    }
}
