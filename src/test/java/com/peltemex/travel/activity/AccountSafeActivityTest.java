/*
 * Walks the gesture change from the account safety screen through the guide and set screens to a
 * success screen. Robolectric only records the activities a screen starts and launches none, so
 * each screen here is built from the intent its predecessor started. The set screen gets three
 * drawings: the current gesture, then the new one twice. The stub server's user row must then hold
 * the new gesture. Last, the guide is handed an OK result for the set intent, which makes it start
 * the success screen.
 */
package com.peltemex.travel.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.peltemex.stub.server.StubServer;
import com.peltemex.travel.R;
import com.peltemex.travel.TestServer;
import com.peltemex.travel.view.GesturePassWordView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Account and safety: the phone and gesture state; changing the gesture (old one first) saves the new one on the server. */
@RunWith(RobolectricTestRunner.class)
public class AccountSafeActivityTest {

    @Test
    public void changingTheGestureSavesItOnTheServer() throws Exception {
        TestServer.start();
        TestServer.login("13800000003");
        AccountSafeActivity safe = Robolectric.buildActivity(AccountSafeActivity.class).setup().get();
        assertEquals("13800000003", ((TextView) safe.findViewById(R.id.tv_mobile)).getText().toString());
        // 已设置 means a gesture is already set for this account, so the flow goes through the
        // guide's modify button.
        assertEquals("已设置", ((TextView) safe.findViewById(R.id.tv_gesture_set)).getText().toString());

        safe.findViewById(R.id.rl_gesture).performClick();
        Intent guideIntent = shadowOf(safe).getNextStartedActivity();
        GestureGuideActivity guide = Robolectric.buildActivity(GestureGuideActivity.class, guideIntent).setup().get();
        guide.findViewById(R.id.btn_modify).performClick();
        Intent setIntent = shadowOf(guide).getNextStartedActivity();
        GestureSetActivity set = Robolectric.buildActivity(GestureSetActivity.class, setIntent).setup().get();
        GesturePassWordView grid = (GesturePassWordView) set.findViewById(R.id.gesture_view);
        // 12369 is drawn as the current gesture, which the test expects to be checked first; 147
        // drawn twice is the new gesture and its confirmation.
        GestureDrawing.draw(grid, "12369");
        GestureDrawing.draw(grid, "147");
        GestureDrawing.draw(grid, "147");
        // The server row is read only after the set screen closes itself.
        TestServer.waitFor(set::isFinishing);
        assertEquals("147", StubServer.rows("user").stream().filter(u -> "20003".equals(u.get("id"))).findFirst().get().get("gesture"));

        // receiveResult hands the guide an OK result for the very intent it started, as the set
        // screen's return would.
        shadowOf(guide).receiveResult(setIntent, Activity.RESULT_OK, null);
        Intent success = shadowOf(guide).getNextStartedActivity();
        GestureSetSuccessActivity done = Robolectric.buildActivity(GestureSetSuccessActivity.class, success).setup().get();
        assertEquals("手势密码修改成功", ((TextView) done.findViewById(R.id.tv_result)).getText().toString());
    }
}
