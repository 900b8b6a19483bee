/*
 * Books activity 1001 with goods 5001, picks WeChat Pay and waits for a payment row with paytype 9
 * on the stub server. A cancelled pay response of type 5 is then handed to WXPayEntryActivity,
 * which must finish. The pay screen, reached through the broadcast, shows 支付未完成, and the newest
 * order keeps status 1.
 */
package com.peltemex.travel.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.peltemex.stub.server.StubServer;
import com.peltemex.travel.R;
import com.peltemex.travel.TestServer;
import com.peltemex.travel.Views;
import com.peltemex.travel.discovery.activity.ActivityOrderPayActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** WeChat Pay: WeChat's answer reaches the pay screen through the entry screen's broadcast; the server still has it unpaid. */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    @Test
    public void weChatsAnswerMakesThePayScreenAskTheServer() throws Exception {
        TestServer.start();
        TestServer.login("13800000003");
        ActivityOrderPayActivity pay = Robolectric.buildActivity(ActivityOrderPayActivity.class, TestServer.book("1001", "5001")).setup().get();
        // Selects the WeChat Pay option by its label before paying.
        Views.click(pay.getWindow().getDecorView(), "微信支付");
        pay.findViewById(R.id.btn_pay).performClick();
        // Waits until the pay request has reached the server as a payment row with paytype "9".
        TestServer.waitFor(() -> StubServer.rows("payment").stream().anyMatch(p -> "9".equals(p.get("paytype"))));

        // WeChat comes back to its entry screen with the pay result (type 5): here the user cancelled
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        entry.onResp(new BaseResp() {
            {
                // Set in an instance initializer because errCode is a field inherited from
                // BaseResp.
                errCode = ErrCode.ERR_USER_CANCEL;
            }

            @Override
            public int getType() {
                return 5;
            }
        });
        assertTrue(entry.isFinishing());
        // The toast comes from the pay screen after it asks the server, so the test waits for it.
        TestServer.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("支付未完成", String.valueOf(((TextView) ShadowToast.getLatestToast().getView()).getText()));
        List<Map<String, String>> orders = StubServer.rows("order");
        // The newest order on the server is still at status "1".
        assertEquals("1", orders.get(orders.size() - 1).get("status"));
    }
}
