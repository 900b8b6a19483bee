/*
 * Checks gesture login for user 20001 against the stub server. A wrong pattern must leave the app
 * logged out and show the retry tip. The stored pattern must finish the screen with RESULT_OK and
 * store the user id. The bind-change receiver then fetches the pay authcode into
 * SharedPreferences. Last, a second login screen for the same account must send the
 * forgotten-pattern tap to passcode login with the forget flag set.
 */
package com.peltemex.travel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.peltemex.core.utils.SPHelper;
import com.peltemex.travel.R;
import com.peltemex.travel.TestServer;
import com.peltemex.travel.constants.Constants;
import com.peltemex.travel.model.BindUserModel;
import com.peltemex.travel.view.GesturePassWordView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Gesture login: the server checks the pattern; a login tells the app (bind-change broadcast), which fetches the pay authcode. */
@RunWith(RobolectricTestRunner.class)
public class GestureLoginActivityTest {

    @Test
    public void aWrongPatternIsRefusedTheUsersPatternLogsIn() throws Exception {
        TestServer.start();
        // Only the uid and phone are passed; the pattern is checked by the server, not against a
        // value in the intent.
        Intent open = new Intent().putExtra("GestureLoginActivity.INTENT_STR_UID", "20001")
                .putExtra("GestureLoginActivity.INTENT_STR_PHONE", "13800000001");
        GestureLoginActivity login = Robolectric.buildActivity(GestureLoginActivity.class, open).setup().get();
        GesturePassWordView grid = (GesturePassWordView) login.findViewById(R.id.gesture_view);
        TextView tip = (TextView) login.findViewById(R.id.tv_tip);

        GestureDrawing.draw(grid, "1236");
        // The server answers asynchronously, so the test polls for the retry tip.
        TestServer.waitFor(() -> tip.getText().toString().equals("手势密码错误，请重试"));
        // A refused pattern must not log the user in.
        assertFalse(BindUserModel.isLogin());

        GestureDrawing.draw(grid, "12369");
        // A match finishes the login screen once the server answers.
        TestServer.waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("20001", BindUserModel.getStoredUserId());
        // the bind-change receiver asked the server for the pay authcode of the new user
        TestServer.waitFor(() -> "auth20001".equals(SPHelper.getString(Constants.ConfigKeys.configUserBind, "FIELD_AUTHCODE")));

        // forgotten pattern: passcode login of the same account
        Intent forget = new Intent(open);
        GestureLoginActivity again = Robolectric.buildActivity(GestureLoginActivity.class, forget).setup().get();
        again.findViewById(R.id.tv_forget).performClick();
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(PasscodeLoginActivity.class.getName(), next.getComponent().getClassName());
        // The passcode screen learns it is replacing a forgotten gesture through
        // INTENT_FORGET_GESTURE.
        assertTrue(next.getBooleanExtra("INTENT_FORGET_GESTURE", false));
    }
}
