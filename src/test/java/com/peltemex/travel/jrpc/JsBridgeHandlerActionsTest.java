/*
 * Uses the answer, result and error helpers of JsApiHandlerTest to drive the bridge of a
 * CommonWebViewActivity opened on the stub server's page. Before login, getUserInfo answers error
 * -32001 and login starts LoginActivity. After login, getUserInfo returns the user id, login
 * answers "1", and a call without appName gets no answer. The rest stubs a Baidu location fix,
 * then checks the intents that sendSMS, an SMS share and a three-image upload start.
 */
package com.peltemex.travel.jrpc;

import static com.peltemex.travel.jrpc.JsApiHandlerTest.answer;
import static com.peltemex.travel.jrpc.JsApiHandlerTest.error;
import static com.peltemex.travel.jrpc.JsApiHandlerTest.result;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.peltemex.core.utils.JsonUtils;
import com.peltemex.travel.R;
import com.peltemex.travel.TestServer;
import com.peltemex.travel.activity.CommonWebViewActivity;
import com.peltemex.travel.trip.activity.PhotoWallActivity;
import com.peltemex.travel.utils.DomainUtils;
import com.peltemex.travel.utils.TravelActions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** The page's script asks for the user, a login, the position, an SMS, a share by SMS and a picture upload. */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeHandlerActionsTest {

    @Test
    public void aPageGetsTheUserAndPositionSendsAnSmsSharesBySmsAndPicksAPicture() throws Exception {
        int port = TestServer.start();
        TravelActions.updateSettingFile();
        TestServer.waitFor(() -> DomainUtils.isSafeDomain("http://127.0.0.1/"));
        CommonWebViewActivity page = Robolectric.buildActivity(CommonWebViewActivity.class,
                new Intent().putExtra("INTENT_EXTRA_URL", "http://127.0.0.1:" + port + "/h5/event")).setup().get();
        JSNativeWebView web = page.getWebView();
        // Not yet signed in, so getUserInfo answers with this error code instead of a result.
        assertEquals(-32001, error(answer(web, "getUserInfo", "{\"appName\":\"hllx\"}")));
        answer(web, "login", "{}");
        assertTrue(shadowOf(page).getNextStartedActivity().getComponent().getClassName().endsWith("LoginActivity"));

        TestServer.login("13800000003");
        assertEquals("20003", result(answer(web, "getUserInfo", "{\"appName\":\"hllx\"}"), "userid"));
        // Without appName the bridge sends nothing back, so answer returns null.
        assertNull(answer(web, "getUserInfo", "{}"));
        assertEquals("1", result(answer(web, "login", "{}"), "value"));

        BDLocation here = new BDLocation();
        here.setLatitude(31.23);
        here.setLongitude(121.47);
        // The location client is given this fix to report, so the position below is known in
        // advance.
        LocationClient.setTestFix(here);
        Map<String, Object>[] position = new Map[1];
        // Called with null params and its own callback instead of through answer, because the fix
        // may arrive after a single idle. The array lets the lambda hand the answer to the polling
        // check.
        web.handle("getCurrentPosition", null, (data, err) -> position[0] = data);
        TestServer.waitFor(() -> position[0] != null);
        assertEquals(31.23, (Double) result(position[0], "latitude"), 1e-9);

        answer(web, "sendSMS", "{\"phone\":\"13800000001\",\"message\":\"我报名了\"}");
        Intent sms = shadowOf(page).getNextStartedActivity();
        // The phone number becomes an smsto: URI, and the message becomes the sms_body extra.
        assertEquals("smsto:13800000001", sms.getDataString());
        assertEquals("我报名了", sms.getStringExtra("sms_body"));

        Map<String, Object>[] shared = new Map[1];
        web.handle("sharePage", JsonUtils.parseJsonMap("{\"type\":\"sms\",\"title\":\"春游\",\"desc\":\"一起去踏青\",\"link\":\"http://127.0.0.1/h5/event\"}"),
                (data, err) -> shared[0] = data);
        shadowOf(Looper.getMainLooper()).idle();
        // The share dialog's grid lists the channels for the requested type, and for type sms it
        // holds one entry.
        GridView channels = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridview);
        assertEquals(1, channels.getAdapter().getCount());
        channels.performItemClick(null, 0, 0);
        // Picking the channel answers the page with a Boolean true, unlike the string "1" values
        // the other calls answer.
        assertEquals(true, result(shared[0], "value"));
        Intent bySms = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, bySms.getAction());
        // The SMS body carries the page's desc and not its title.
        assertEquals("一起去踏青", bySms.getStringExtra("sms_body"));

        answer(web, "uploadImage", "{\"imageCount\":\"3\"}");
        ListView options = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list);
        // Position 1 of the picker list is the album option, and getView supplies the row view
        // that performItemClick passes on.
        options.performItemClick(options.getAdapter().getView(1, null, options), 1, 1);
        Intent album = shadowOf(page).getNextStartedActivity();
        assertEquals(PhotoWallActivity.class.getName(), album.getComponent().getClassName());
        // The string imageCount "3" reaches PhotoWallActivity as the int 3, and the upload flag is
        // set.
        assertEquals(3, album.getIntExtra("intent_extra_add_limit", 0));
        assertTrue(album.getBooleanExtra("intent_extra_upload_image", false));
    }
}
