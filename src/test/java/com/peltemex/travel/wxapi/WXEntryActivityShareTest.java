/*
 * Feeds share responses straight into WXEntryActivity.onResp and reads the toast each one
 * produces. Under share type dynamic, a cancel and an unknown code only produce their toasts.
 * Under share type web, a success must add exactly one click row of type web to the stub server.
 * The share type is set in the application's extras before each answer.
 */
package com.peltemex.travel.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.peltemex.stub.server.StubServer;
import com.peltemex.travel.MainApplication;
import com.peltemex.travel.R;
import com.peltemex.travel.TestServer;
import com.tencent.mm.sdk.modelbase.BaseResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** WeChat's answer to a share (there is no WeChat here, so its answer is handed to the entry screen): a cancel is only shown, a success is reported to the server. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityShareTest {

    /**
     * Builds a type 2 response with the given code, hands it to a freshly built entry screen and
     * returns the latest toast's text; the screen must finish itself.
     */
    private static String answer(int errCode) {
        BaseResp resp = new BaseResp() {
            @Override
            public int getType() {
                return 2;
            }
        };
        resp.errCode = errCode;
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        entry.onResp(resp);
        assertTrue(entry.isFinishing());
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    @Test
    public void aCancelledShareIsOnlyShownASharedPageIsReported() throws Exception {
        TestServer.start();
        MainApplication.putExtra("key_share_type", "dynamic");
        assertEquals(MainApplication.getAppContext().getString(R.string.errcode_cancel), answer(BaseResp.ErrCode.ERR_USER_CANCEL));
        // -1 is not one of the handled codes, so the unknown message is shown.
        assertEquals(MainApplication.getAppContext().getString(R.string.errcode_unknown), answer(-1));
        MainApplication.putExtra("key_share_type", "web");
        assertEquals(MainApplication.getAppContext().getString(R.string.errcode_success), answer(BaseResp.ErrCode.ERR_OK));
        // Reporting is asynchronous, so the test waits for the row; the size check of 1 shows the
        // earlier cancel and unknown answers sent nothing.
        TestServer.waitFor(() -> !StubServer.rows("click").isEmpty());
        assertEquals("web", StubServer.rows("click").get(0).get("type"));
        assertEquals(1, StubServer.rows("click").size());
    }
}
