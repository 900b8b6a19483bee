/*
 * Logs in through PasscodeLoginActivity with the code the stub server issued, then checks the
 * follow-up work. The authcode is stored under configUserBind, the user's two groups are in the
 * local database, and the push token saved beforehand is tied on the server to the new session.
 * The test then logs out from AccountInfoActivity and checks that the stored authcode is gone. The
 * token has to be saved before the login for that server-side link to form.
 */
package com.peltemex.travel.receiver;

import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;

import com.peltemex.core.utils.SPHelper;
import com.peltemex.stub.server.StubServer;
import com.peltemex.travel.R;
import com.peltemex.travel.TestServer;
import com.peltemex.travel.account.activity.AccountInfoActivity;
import com.peltemex.travel.activity.PasscodeLoginActivity;
import com.peltemex.travel.constants.Constants;
import com.peltemex.travel.database.TravelDbHelper;
import com.peltemex.travel.utils.EnvironmentUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A login tells the app (bind-change broadcast): the user's chats, push channel and pay authcode follow; a logout drops the authcode. */
@RunWith(RobolectricTestRunner.class)
public class BindStatusChangeReceiverTest {

    private static String authcode() {
        // Reads the value anew on every call, so each wait sees the latest stored value. After
        // logout it returns null.
        return SPHelper.getString(Constants.ConfigKeys.configUserBind, "FIELD_AUTHCODE");
    }

    @Test
    public void aLoginBringsTheUsersChatsPushChannelAndAuthcodeALogoutClearsIt() throws Exception {
        TestServer.start();
        // Saved before the login so it can be sent with the new session.
        EnvironmentUtils.saveBaiduToken("chan1");
        Intent open = new Intent().putExtra("PasscodeLoginActivity.INTENT_STR_PHONE", "13800000003")
                .putExtra("PasscodeLoginActivity.INTENT_BOL_OLD_USER", true);
        PasscodeLoginActivity login = Robolectric.buildActivity(PasscodeLoginActivity.class, open).setup().get();
        // The code exists only after the login screen has asked for it, so it is read once the
        // server holds it.
        TestServer.waitFor(() -> StubServer.passcode("13800000003") != null);
        ((EditText) login.findViewById(R.id.et_passcode)).setText(StubServer.passcode("13800000003"));
        login.findViewById(R.id.btn_submit).performClick();
        TestServer.waitFor(login::isFinishing);
        TestServer.waitFor(() -> "auth20003".equals(authcode()));
        // The user id 20003 also appears in the stored authcode and in the session row checked
        // next.
        TestServer.waitFor(() -> TravelDbHelper.getInstance().queryAllUserGroups("20003").size() == 2);
        // the server ties the device's push channel to the user's new session
        TestServer.waitFor(() -> StubServer.rows("pushtoken").stream().anyMatch(t -> "chan1".equals(t.get("token"))
                && StubServer.rows("session").stream().anyMatch(s -> s.get("id").equals(t.get("ua")) && "20003".equals(s.get("user")))));

        AccountInfoActivity info = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        info.findViewById(R.id.exit).performClick();
        // button_1 confirms the logout.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_1).performClick();
        TestServer.waitFor(info::isFinishing);
        assertNull(authcode());
    }
}
