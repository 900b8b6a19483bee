/*
 * Drives the SMS-code login screen in Robolectric against the stub server. The server issues a
 * code for a phone, either one passed in the intent or one typed and refreshed, and the test reads
 * that code back from the stub and types it in. Setup restarts the server and then clears the
 * stored bind user, so every test begins logged out. A wrong code must leave the user a guest and
 * show an error dialog. The right code must create a user row, make its id the stored user id and
 * start the gesture-setting screen.
 */
package com.peltemex.travel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.peltemex.stub.server.StubServer;
import com.peltemex.travel.R;
import com.peltemex.travel.TestServer;
import com.peltemex.travel.Views;
import com.peltemex.travel.model.BindUserModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** SMS-code registration: the code the server sent to the phone logs in a new account, which then sets its gesture. */
@RunWith(RobolectricTestRunner.class)
public class PasscodeLoginActivityTest {

    /**
     * The logged-in user is kept in a static cache too, so each test starts as a guest; the server is reset first, so a
     * request still running from the test before cannot bring that user back.
     */
    @Before
    public void startAsGuest() throws Exception {
        TestServer.start();
        BindUserModel.setStoredBindUser(null);
    }

    @Test
    public void theSentCodeRegistersTheNewPhoneAWrongCodeDoesNot() throws Exception {
        TestServer.start();
        // Both extras are keyed by literal strings, which must match the keys the activity reads;
        // false marks the phone as a new account.
        Intent open = new Intent().putExtra("PasscodeLoginActivity.INTENT_STR_PHONE", "13900000009")
                .putExtra("PasscodeLoginActivity.INTENT_BOL_OLD_USER", false);
        PasscodeLoginActivity login = Robolectric.buildActivity(PasscodeLoginActivity.class, open).setup().get();
        // with the phone known, the screen asks for the code at once and shows one field for it
        TestServer.waitFor(() -> StubServer.passcode("13900000009") != null);
        EditText code = (EditText) login.findViewById(R.id.et_passcode);

        // The wrong code is derived from the sent one so it cannot match by chance: if the stub
        // sent 000000 the test types 111111, otherwise it types 000000.
        code.setText("000000".equals(StubServer.passcode("13900000009")) ? "111111" : "000000");
        login.findViewById(R.id.btn_submit).performClick();
        // The error comes back only after the server replies, so the test waits for a message
        // before comparing it, then dismisses the dialog before the second attempt reuses the same
        // field and button.
        TestServer.waitFor(() -> Views.message() != null);
        assertEquals("验证码错误", Views.message());
        ShadowDialog.getLatestDialog().dismiss();
        assertFalse(BindUserModel.isLogin());

        code.setText(StubServer.passcode("13900000009"));
        login.findViewById(R.id.btn_submit).performClick();
        // peekNextStartedActivity leaves the intent in the queue, so the getNextStartedActivity
        // call below still returns it for the class check.
        TestServer.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        // the new account has no gesture yet: setting one comes next
        assertEquals(GestureSetActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The new user's id is not known in advance, so it is looked up by phone in the stub's
        // user table; get() fails the test if no row was created.
        Map<String, String> user = StubServer.rows("user").stream().filter(u -> "13900000009".equals(u.get("phone"))).findFirst().get();
        assertEquals(user.get("id"), BindUserModel.getStoredUserId());
        assertEquals("13900000009", BindUserModel.getStoredBindUser().getPhone());
    }

    @Test
    public void aCorrectedPhoneGetsTheCodeAndLogsIn() throws Exception {
        // No phone extra is passed here, so the number is typed into the phone field and
        // tv_refresh requests the code.
        TestServer.start();
        PasscodeLoginActivity login = Robolectric.buildActivity(PasscodeLoginActivity.class,
                new Intent().putExtra("PasscodeLoginActivity.INTENT_BOL_OLD_USER", false)).setup().get();
        EditText phone = (EditText) login.findViewById(R.id.et_phone);
        phone.setText("13900000008");
        login.findViewById(R.id.tv_refresh).performClick();
        // Waiting for the first code before correcting the number makes the second refresh a
        // separate request for the other phone.
        TestServer.waitFor(() -> StubServer.passcode("13900000008") != null);

        // the number was mistyped: corrected, the code is asked for again and goes to the new number
        phone.setText("13900000009");
        login.findViewById(R.id.tv_refresh).performClick();
        TestServer.waitFor(() -> StubServer.passcode("13900000009") != null);
        ((EditText) login.findViewById(R.id.et_passcode)).setText(StubServer.passcode("13900000009"));
        login.findViewById(R.id.btn_submit).performClick();
        // Only the login state is polled here, because this test checks that the code sent to the
        // corrected number is the one accepted.
        TestServer.waitFor(() -> BindUserModel.isLogin());
        assertEquals("13900000009", BindUserModel.getStoredBindUser().getPhone());
    }
}
