/*
 * Checks the pay-password screens for user 20003, who is signed in before each test. With a stored
 * gesture, GestureVerifyActivity checks the drawn pattern locally and finishes with RESULT_OK on a
 * match. With the gesture cleared, a balance payment on the booking pay screen starts
 * PasscodeLoginActivity for a result instead. There the passcode the stub server issued for the
 * phone is entered. A valid code finishes with RESULT_OK while the stored user's UA stays as it
 * was.
 */
package com.peltemex.travel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.peltemex.stub.server.StubServer;
import com.peltemex.travel.R;
import com.peltemex.travel.TestServer;
import com.peltemex.travel.discovery.activity.ActivityOrderPayActivity;
import com.peltemex.travel.model.BindUserModel;
import com.peltemex.travel.view.GesturePassWordView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The pay-password check before a balance payment: the user's gesture, or an SMS code for a user without one. */
@RunWith(RobolectricTestRunner.class)
public class GestureVerifyActivityTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        TestServer.login("13800000003");
    }

    @Test
    public void onlyTheUsersOwnGesturePassesTheCheck() {
        // extra_pay_verfiy is spelled as the screen reads it; the title extra becomes the first
        // tip text.
        Intent open = new Intent().putExtra("INTENT_EXTRA_TITLE", "请绘制手势密码").putExtra("extra_pay_verfiy", true);
        GestureVerifyActivity check = Robolectric.buildActivity(GestureVerifyActivity.class, open).setup().get();
        TextView tip = (TextView) check.findViewById(R.id.tv_tip);
        assertEquals("请绘制手势密码", tip.getText().toString());
        GesturePassWordView grid = (GesturePassWordView) check.findViewById(R.id.gesture_view);

        // A wrong pattern only changes the tip; the screen stays open.
        GestureDrawing.draw(grid, "1478");
        assertEquals("手势密码错误，请重试", tip.getText().toString());
        assertFalse(check.isFinishing());

        GestureDrawing.draw(grid, "12369");
        // No wait is needed: the pattern is compared locally and the screen finishes at once.
        assertTrue(check.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());
    }

    @Test
    public void withoutAGestureTheBalancePayAsksForAnSmsCodeInstead() throws Exception {
        BindUserModel user = BindUserModel.getStoredBindUser();
        // An empty gesture stands for a user without one, which sends payment to the SMS check.
        user.setGesture("");
        BindUserModel.setStoredBindUser(user);
        // The UA is saved so the end of the test can show the passcode check did not replace the
        // session.
        String ua = BindUserModel.getUA();
        ActivityOrderPayActivity pay = Robolectric.buildActivity(ActivityOrderPayActivity.class, TestServer.book("1001", "5001")).setup().get();
        // layCheck selects the balance payment, so btn_pay then needs a pay-password check.
        pay.findViewById(R.id.layCheck).performClick();
        pay.findViewById(R.id.btn_pay).performClick();
        // The check is started for a result, so the pay screen gets the outcome back.
        Intent ask = shadowOf(pay).getNextStartedActivityForResult().intent;
        assertEquals(PasscodeLoginActivity.class.getName(), ask.getComponent().getClassName());

        PasscodeLoginActivity sms = Robolectric.buildActivity(PasscodeLoginActivity.class, ask).setup().get();
        // Building the passcode screen asks the server for a code. The test waits until the stub
        // server has one for the phone and then types it.
        TestServer.waitFor(() -> StubServer.passcode("13800000003") != null);
        ((EditText) sms.findViewById(R.id.et_passcode)).setText(StubServer.passcode("13800000003"));
        sms.findViewById(R.id.btn_submit).performClick();
        TestServer.waitFor(sms::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(sms).getResultCode());
        // a check only: the signed-in user stays as it was
        assertEquals(ua, BindUserModel.getUA());
    }
}
