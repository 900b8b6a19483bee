package com.peltemex.travel.discovery.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.peltemex.stub.server.StubServer;
import com.peltemex.travel.R;
import com.peltemex.travel.TestServer;
import com.peltemex.travel.activity.GestureVerifyActivity;
import com.peltemex.travel.activity.OrderDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

/** Paying an order: the balance covers it after the pay-password check; Alipay (its stand-in answers cancelled) leaves it unpaid. */
@RunWith(RobolectricTestRunner.class)
public class ActivityOrderPayActivityTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        TestServer.login("13800000003");
    }

    static Map<String, String> last(String table) {
        List<Map<String, String>> rows = StubServer.rows(table);
        return rows.get(rows.size() - 1);
    }

    static String toast() {
        return String.valueOf(((TextView) ShadowToast.getLatestToast().getView()).getText());
    }

    @Test
    public void balancePayAfterThePayPasswordCheckDebitsTheWalletAndOpensTheOrder() throws Exception {
        ActivityOrderPayActivity pay = Robolectric.buildActivity(ActivityOrderPayActivity.class, TestServer.book("1001", "5001")).setup().get();
        TextView price = (TextView) pay.findViewById(R.id.tv_real_price);
        assertEquals("268", price.getText().toString());
        pay.findViewById(R.id.layCheck).performClick();
        assertEquals("0", ((TextView) pay.findViewById(R.id.tv_PayPrice)).getText().toString());

        pay.findViewById(R.id.btn_pay).performClick();
        ShadowActivity.IntentForResult check = shadowOf(pay).getNextStartedActivityForResult();
        assertEquals(GestureVerifyActivity.class.getName(), check.intent.getComponent().getClassName());
        shadowOf(pay).receiveResult(check.intent, Activity.RESULT_OK, null);
        TestServer.waitFor(() -> "2".equals(last("order").get("status")));
        assertEquals("732", StubServer.rows("user").stream().filter(u -> "20003".equals(u.get("id"))).findFirst().get().get("balance"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent detail = TestServer.started(pay, OrderDetailActivity.class);
        assertEquals(last("order").get("id"), detail.getStringExtra("INTENT_EXTRA_ORDER_ID"));
    }

    @Test
    public void alipayCancelledInTheSdkLeavesTheOrderUnpaid() throws Exception {
        ActivityOrderPayActivity pay = Robolectric.buildActivity(ActivityOrderPayActivity.class, TestServer.book("1001", "5001")).setup().get();
        pay.findViewById(R.id.btn_pay).performClick();
        TestServer.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("用户中途取消", toast());
        assertEquals("1", last("order").get("status"));
        assertEquals("0", last("payment").get("status"));
    }
}
