/*
 * Walks the phone login screen through three numbers against the stub server. A registered number
 * leads to gesture login with the account's id. An unknown number leads to passcode login as a new
 * user with a non-empty id. A malformed number stays on the screen with a toast. The submit helper
 * clicks login and waits for the started intent, since the next screen is chosen by the server's
 * answer.
 */
package com.peltemex.travel.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.peltemex.travel.R;
import com.peltemex.travel.TestServer;
import com.peltemex.travel.activity.GestureLoginActivity;
import com.peltemex.travel.activity.PasscodeLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Login by phone: the server's login type picks gesture or passcode login; no third-party app is installed here. */
@RunWith(RobolectricTestRunner.class)
public class InnerLoginActivityTest {

    @Test
    public void theServersLoginTypePicksTheNextScreen() throws Exception {
        TestServer.start();
        InnerLoginActivity login = Robolectric.buildActivity(InnerLoginActivity.class).setup().get();
        // neither WeChat nor the other sign-in app is installed: their row stays hidden
        assertEquals(View.GONE, login.findViewById(R.id.rl_third_party_login).getVisibility());
        EditText phone = (EditText) login.findViewById(R.id.et_phone);

        phone.setText("13800000001");
        // For 13800000001 the server returns the account with id 20001 and a login type that leads
        // to gesture login.
        Intent next = submit(login);
        assertEquals(GestureLoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("20001", next.getStringExtra("GestureLoginActivity.INTENT_STR_UID"));

        // a phone without an account registers by passcode
        phone.setText("13900000009");
        next = submit(login);
        assertEquals(PasscodeLoginActivity.class.getName(), next.getComponent().getClassName());
        // The default of true makes this check strict: the extra must be present and false, not
        // merely absent.
        assertFalse(next.getBooleanExtra("PasscodeLoginActivity.INTENT_BOL_OLD_USER", true));
        // A new user still gets a uid. If the extra were missing, isEmpty would throw on null.
        assertFalse(next.getStringExtra("PasscodeLoginActivity.INTENT_STR_UID").isEmpty());

        // Five digits fail the phone check, so no screen starts and only the toast is waited for.
        phone.setText("12345");
        login.findViewById(R.id.btn_login).performClick();
        TestServer.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("请输入正确的手机号", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    }

    private static Intent submit(InnerLoginActivity login) throws Exception {
        login.findViewById(R.id.btn_login).performClick();
        // peek leaves the intent queued so that getNextStartedActivity can take it. This way the
        // second submit reads its own intent, not the first one's.
        TestServer.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }
}
