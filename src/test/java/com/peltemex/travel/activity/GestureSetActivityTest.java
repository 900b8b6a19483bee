package com.peltemex.travel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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
import org.robolectric.RuntimeEnvironment;

/** Setting a gesture: the old one must match, the new one is drawn twice alike, then it is saved. */
@RunWith(RobolectricTestRunner.class)
public class GestureSetActivityTest {

    @Test
    public void aWrongOldPatternOrAMismatchedRepeatIsNotSaved() throws Exception {
        TestServer.start();
        TestServer.login("13800000002");
        GestureSetActivity set = Robolectric.buildActivity(GestureSetActivity.class,
                new Intent().putExtra("INTENT_OLD_GESTURE_PWD", "12369")).setup().get();
        GesturePassWordView grid = (GesturePassWordView) set.findViewById(R.id.gesture_view);
        TextView tip = (TextView) set.findViewById(R.id.tv_tip);

        GestureDrawing.draw(grid, "123");
        assertEquals("原手势密码错误，请重试", tip.getText().toString());
        GestureDrawing.draw(grid, "12369");
        GestureDrawing.draw(grid, "12");
        GestureDrawing.draw(grid, "21");
        assertEquals("两次绘制不一致，请重新绘制", tip.getText().toString());
        assertFalse(set.isFinishing());

        // a two-point pattern is a pattern
        GestureDrawing.draw(grid, "21");
        GestureDrawing.draw(grid, "21");
        TestServer.waitFor(set::isFinishing);
        assertEquals("21", BindUserModel.getStoredBindUser().getGesture());
        assertEquals("21", StubServer.rows("user").stream().filter(u -> "20002".equals(u.get("id"))).findFirst().get().get("gesture"));
    }

    @Test
    public void pointImagesShrunkForASmallGridStayInTheirCells() {
        GesturePassWordView grid = new GesturePassWordView(RuntimeEnvironment.getApplication());
        // a 100-px grid has 25-px cells, narrower than the 64-px point image, which is shrunk to 25
        grid.layout(0, 0, 100, 100);
        grid.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        // a quarter cell and half a shrunk image in from each edge
        assertEquals(18.75f, grid.getAllPoints().get(0).getX(), 0.01f);
        assertEquals(50f, grid.getAllPoints().get(1).getX(), 0.01f);
        assertEquals(81.25f, grid.getAllPoints().get(2).getX(), 0.01f);
    }
}
