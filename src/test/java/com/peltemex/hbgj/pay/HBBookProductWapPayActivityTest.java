/*
 * Follows the web-pay path. Pay starts the wap activity for result with request code 2, the test
 * builds that activity from the captured intent, and it checks that the WebView loaded the server
 * page for the newest payment id. The test then presses back, feeds the result to pay by hand, and
 * expects an "unfinished" toast and an unchanged order status.
 */
package com.peltemex.hbgj.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.peltemex.stub.server.StubServer;
import com.peltemex.travel.R;
import com.peltemex.travel.TestServer;
import com.peltemex.travel.Views;
import com.peltemex.travel.discovery.activity.ActivityOrderPayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** Alipay web pay: the pay page of the server opens; leaving it, the server is asked and the order stays unpaid. */
@RunWith(RobolectricTestRunner.class)
public class HBBookProductWapPayActivityTest {

    @Test
    public void leavingTheWapPageAsksTheServerAndTheOrderStaysUnpaid() throws Exception {
        TestServer.start();
        TestServer.login("13800000003");
        ActivityOrderPayActivity pay = Robolectric.buildActivity(ActivityOrderPayActivity.class, TestServer.book("1001", "5001")).setup().get();
        Views.click(pay.getWindow().getDecorView(), "支付宝网页支付");
        pay.findViewById(R.id.btn_pay).performClick();
        // peek leaves the intent queued until the request code matches, and get then removes it
        // for use.
        TestServer.waitFor(() -> shadowOf(pay).peekNextStartedActivityForResult().requestCode == 2);
        ShadowActivity.IntentForResult wap = shadowOf(pay).getNextStartedActivityForResult();

        HBBookProductWapPayActivity page = Robolectric.buildActivity(HBBookProductWapPayActivity.class, wap.intent).setup().get();
        // The WebView is taken as the first child of the content frame, which assumes the page
        // uses it as its whole content.
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        List<Map<String, String>> payments = StubServer.rows("payment");
        // The URL must end with the alipaywap path and the id of the newest payment row; if the
        // last row has id 7, the URL ends with "payid=7".
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/h5/alipaywap?payid=" + payments.get(payments.size() - 1).get("id")));
        page.onBackPressed();
        // Robolectric does not return results on its own, so the page's result code and intent are
        // delivered to pay here as if the page had finished.
        shadowOf(pay).receiveResult(wap.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        TestServer.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("支付未完成", String.valueOf(((TextView) ShadowToast.getLatestToast().getView()).getText()));
        List<Map<String, String>> orders = StubServer.rows("order");
        // The newest order keeps status "1", the value that means it stayed unpaid.
        assertEquals("1", orders.get(orders.size() - 1).get("status"));
    }
}
