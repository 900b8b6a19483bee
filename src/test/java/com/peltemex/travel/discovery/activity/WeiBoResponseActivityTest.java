/*
 * Feeds hand-built Weibo BaseResponse objects into WeiBoResponseActivity and checks the toast and
 * the stub server's click log. Error code 0 counts as success: with the share type stored in
 * MainApplication beforehand, it shows the success hint and leads to one click row of that type.
 * Code 2 shows the failure hint.
 */
package com.peltemex.travel.discovery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.peltemex.stub.server.StubServer;
import com.peltemex.travel.MainApplication;
import com.peltemex.travel.R;
import com.peltemex.travel.TestServer;
import com.sina.weibo.sdk.api.share.BaseResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Weibo's answer to a share (there is no Weibo here, so its answer is handed to the response screen): success is reported, a failure shown. */
@RunWith(RobolectricTestRunner.class)
public class WeiBoResponseActivityTest {

    /**
     * Builds a fresh screen for each answer, and every response, whatever its code, must leave the
     * screen finishing.
     */
    private static void answer(int errCode) {
        BaseResponse response = new BaseResponse();
        response.errCode = errCode;
        WeiBoResponseActivity screen = Robolectric.buildActivity(WeiBoResponseActivity.class).setup().get();
        screen.onResponse(response);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aSharedActivityIsReportedAndAFailedShareShown() throws Exception {
        TestServer.start();
        // Must be set before answer(0), because the reported click row takes its type from this
        // extra.
        MainApplication.putExtra("key_share_type", "activityDetail");
        answer(0);
        assertEquals(MainApplication.getAppContext().getString(R.string.hint_share_success), ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        // The report reaches the server asynchronously, so the row count is polled instead of read
        // once.
        TestServer.waitFor(() -> StubServer.rows("click").size() == 1);
        assertEquals("activityDetail", StubServer.rows("click").get(0).get("type"));

        answer(2);
        assertEquals(MainApplication.getAppContext().getString(R.string.hint_share_failed), ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    }
}
