/*
 * Books an order on the stub server, opens the app's /h5/order page and sends a raw JSON-RPC
 * startPay request into the page's bridge, as the page's script would. The bridge starts
 * ActivityOrderPayActivity for a result. The test builds that screen from the same intent, checks
 * the title in its page-order view, pays with the balance and returns RESULT_OK to the page. The
 * page then answers the script with value "1" through a javascript: url, and the stub server shows
 * the order's status as "2".
 */
package com.peltemex.travel.jrpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.peltemex.stub.server.StubServer;
import com.peltemex.travel.R;
import com.peltemex.travel.TestServer;
import com.peltemex.travel.activity.CommonWebViewActivity;
import com.peltemex.travel.discovery.activity.ActivityOrderPayActivity;
import com.peltemex.travel.utils.DomainUtils;
import com.peltemex.travel.utils.TravelActions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.Map;

/** A web page pays an order through the JS bridge (startPay): the pay screen shows the page's order and reports back to the page. */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeHandlerTest {

    @Test
    public void startPayFromAPageOpensThePayScreenAndAnswersThePage() throws Exception {
        int port = TestServer.start();
        TestServer.login("13800000003");
        TravelActions.updateSettingFile();
        // Pages of other sites get no bridge answer, so the test waits for the settings to accept
        // the local host before opening the page.
        TestServer.waitFor(() -> DomainUtils.isSafeDomain("http://127.0.0.1/"));
        TestServer.book("1003", "5004");
        List<Map<String, String>> orders = StubServer.rows("order");
        // The last order row is the one book just made, and its id goes into the startPay params.
        Map<String, String> order = orders.get(orders.size() - 1);

        CommonWebViewActivity page = Robolectric.buildActivity(CommonWebViewActivity.class,
                new Intent().putExtra("INTENT_EXTRA_URL", "http://127.0.0.1:" + port + "/h5/order")).setup().get();
        // sendToNative takes the whole JSON-RPC envelope, including id 7, so the request is parsed
        // from text rather than passed to handle already split.
        page.getWebView().getJsBrige().sendToNative("{\"jsonrpc\":\"2.0\",\"id\":\"7\",\"method\":\"startPay\",\"params\":{\"orderid\":\""
                + order.get("id") + "\",\"title\":\"外滩夜景摄影\",\"price\":\"150\",\"pricedesc\":\"1人\"}}");
        // the pay screen is started for a result (request code 1)
        TestServer.waitFor(() -> shadowOf(page).peekNextStartedActivityForResult().requestCode == 1);
        ShadowActivity.IntentForResult pay = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(ActivityOrderPayActivity.class.getName(), pay.intent.getComponent().getClassName());

        // The screen is built from the very intent the bridge sent, so it shows what the page
        // passed in its params.
        ActivityOrderPayActivity screen = Robolectric.buildActivity(ActivityOrderPayActivity.class, pay.intent).setup().get();
        assertEquals("外滩夜景摄影", ((TextView) screen.findViewById(R.id.v_h5_order).findViewById(R.id.tv_title)).getText().toString());
        // The payment is completed on the stub server for this intent's order without clicking
        // anything on the screen.
        TestServer.payWithBalance(pay.intent);
        // Robolectric does not return results by itself, so RESULT_OK is delivered to the page
        // here; the page's answer to its script follows from it.
        shadowOf(page).receiveResult(pay.intent, Activity.RESULT_OK, null);
        TestServer.waitFor(() -> String.valueOf(shadowOf(page.getWebView()).getLastLoadedUrl()).startsWith("javascript:"));
        assertTrue(shadowOf(page.getWebView()).getLastLoadedUrl().contains("\\\"value\\\":\\\"1\\\""));
        // orders.size() - 1 still indexes this order, because no other order was added since the
        // list was read.
        assertEquals("2", StubServer.rows("order").get(orders.size() - 1).get("status"));
    }
}
