/*
 * Steps the gesture-setting screen through its stages. First the old pattern 12369, given in the
 * intent, must be matched. Then a new pattern is drawn twice. A mismatch resets to the first new
 * drawing, not to the old-pattern check. When two drawings agree, the screen finishes and the new
 * pattern is stored both in the local bind user and in user 20002's server row.
 */
package com.peltemex.travel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.TextView;

import com.peltemex.stub.server.StubServer;
import com.peltemex.travel.R;
import com.peltemex.travel.TestServer;
import com.peltemex.travel.model.BindUserModel;
import com.peltemex.travel.view.GesturePassWordView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Setting a gesture: the old one must match, the new one is drawn twice alike, then it is saved. */
@RunWith(RobolectricTestRunner.class)
public class GestureSetActivityTest {

    @Test
    public void aWrongOldPatternOrAMismatchedRepeatIsNotSaved() throws Exception {
        TestServer.start();
        TestServer.login("13800000002");
        // The old pattern comes from INTENT_OLD_GESTURE_PWD, so the first check needs no server
        // call and is asserted without waiting.
        GestureSetActivity set = Robolectric.buildActivity(GestureSetActivity.class,
                new Intent().putExtra("INTENT_OLD_GESTURE_PWD", "12369")).setup().get();
        GesturePassWordView grid = (GesturePassWordView) set.findViewById(R.id.gesture_view);
        TextView tip = (TextView) set.findViewById(R.id.tv_tip);

        GestureDrawing.draw(grid, "123");
        assertEquals("原手势密码错误，请重试", tip.getText().toString());
        // Matching the old pattern moves on to the first drawing of the new one.
        GestureDrawing.draw(grid, "12369");
        GestureDrawing.draw(grid, "12");
        // 12 then 21 use the same points in another order, and that counts as different.
        GestureDrawing.draw(grid, "21");
        assertEquals("两次绘制不一致，请重新绘制", tip.getText().toString());
        // After a mismatch the screen stays open.
        assertFalse(set.isFinishing());

        // a two-point pattern is a pattern
        GestureDrawing.draw(grid, "21");
        // After the mismatch, two equal drawings are enough; the old pattern is not asked for
        // again.
        GestureDrawing.draw(grid, "21");
        TestServer.waitFor(set::isFinishing);
        assertEquals("21", BindUserModel.getStoredBindUser().getGesture());
        // The server copy must hold the same pattern, so the save went through the server and not
        // only to local storage.
        assertEquals("21", StubServer.rows("user").stream().filter(u -> "20002".equals(u.get("id"))).findFirst().get().get("gesture"));
    }
}
