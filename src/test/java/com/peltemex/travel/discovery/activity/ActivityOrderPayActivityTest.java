/*
 * Opens the pay screen directly from a booking intent made by TestServer.book for a logged-in
 * user, then pays in four ways and checks the outcome in the stub server's tables as well as on
 * screen. Balance payments check the balance box, press pay, and answer the gesture-verify screen
 * with RESULT_OK through receiveResult. They then poll until the newest order row reaches status 2
 * before reading the wallet and coupon rows. A payment without the balance box must end in a
 * cancel toast, with the order still at status 1 and the payment at 0. The last test edits a
 * coupon's rule inside the intent's pay info before launch so the chosen way of payment has to
 * change.
 */
package com.peltemex.travel.discovery.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.peltemex.hbgj.model.PayPattern;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

/** Paying an order: the balance (with or without a coupon) covers it after the pay-password check; Alipay (its stand-in answers cancelled) leaves it unpaid. */
@RunWith(RobolectricTestRunner.class)
public class ActivityOrderPayActivityTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        // Every test pays as this logged-in user.
        TestServer.login("13800000003");
    }

    /**
     * Returns the newest row of a stub table, taken to be the one the last action wrote; an empty
     * table makes get(-1) throw.
     */
    static Map<String, String> last(String table) {
        List<Map<String, String>> rows = StubServer.rows(table);
        return rows.get(rows.size() - 1);
    }

    /**
     * Reads the text of the latest toast; String.valueOf turns a null text into the string "null"
     * instead of failing, but a missing toast still throws.
     */
    static String toast() {
        return String.valueOf(((TextView) ShadowToast.getLatestToast().getView()).getText());
    }

    @Test
    public void balancePayAfterThePayPasswordCheckDebitsTheWalletAndOpensTheOrder() throws Exception {
        ActivityOrderPayActivity pay = Robolectric.buildActivity(ActivityOrderPayActivity.class, TestServer.book("1001", "5001")).setup().get();
        TextView price = (TextView) pay.findViewById(R.id.tv_real_price);
        // 268 is the full price before any balance or coupon.
        assertEquals("268", price.getText().toString());
        pay.findViewById(R.id.layCheck).performClick();
        // With the balance box checked nothing is left to pay, so the balance covers the whole
        // 268.
        assertEquals("0", ((TextView) pay.findViewById(R.id.tv_PayPrice)).getText().toString());

        pay.findViewById(R.id.btn_pay).performClick();
        // Pressing pay with the balance checked first starts the gesture check for a result, not
        // the payment request.
        ShadowActivity.IntentForResult check = shadowOf(pay).getNextStartedActivityForResult();
        assertEquals(GestureVerifyActivity.class.getName(), check.intent.getComponent().getClassName());
        // Returning RESULT_OK to the pay screen, as a passed check would, is what lets the balance
        // payment go out.
        shadowOf(pay).receiveResult(check.intent, Activity.RESULT_OK, null);
        TestServer.waitFor(() -> "2".equals(last("order").get("status")));
        // 732 is consistent with a starting balance of 1000 less the 268 paid.
        assertEquals("732", StubServer.rows("user").stream().filter(u -> "20003".equals(u.get("id"))).findFirst().get().get("balance"));
        // the order opens a second after the server confirms the payment
        TestServer.waitFor(() -> {
            // Each poll advances looper time by 200 ms, so the roughly one-second delay before the
            // order screen opens passes within a few polls; peek leaves the intent in place for
            // the get below.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Intent next = shadowOf(pay).peekNextStartedActivity();
            return next != null && OrderDetailActivity.class.getName().equals(next.getComponent().getClassName());
        });
        Intent detail = shadowOf(pay).getNextStartedActivity();
        // The order screen must open on the newest order, the one just paid.
        assertEquals(last("order").get("id"), detail.getStringExtra("INTENT_EXTRA_ORDER_ID"));
    }

    @Test
    public void alipayCancelledInTheSdkLeavesTheOrderUnpaid() throws Exception {
        ActivityOrderPayActivity pay = Robolectric.buildActivity(ActivityOrderPayActivity.class, TestServer.book("1001", "5001")).setup().get();
        pay.findViewById(R.id.btn_pay).performClick();
        // Without the balance box the payment goes to Alipay, whose answer arrives asynchronously,
        // so the test waits for any toast to appear.
        TestServer.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("用户中途取消", toast());
        // The order keeps the status it had before paying, and the payment row stays at 0.
        assertEquals("1", last("order").get("status"));
        assertEquals("0", last("payment").get("status"));
    }

    @Test
    public void aCouponAndTheBalanceTogetherPayTheOrder() throws Exception {
        ActivityOrderPayActivity pay = Robolectric.buildActivity(ActivityOrderPayActivity.class, TestServer.book("1001", "5001")).setup().get();
        pay.findViewById(R.id.btn_changeCoupons).performClick();
        ListView coupons = (ListView) TestServer.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v instanceof ListView);
        // Position and id 1 select the second row of the dialog's list.
        coupons.performItemClick(null, 1, 1);
        // 248 is 268 less 20, so the selected coupon takes 20 off the price.
        assertEquals("248", ((TextView) pay.findViewById(R.id.tv_PayPrice)).getText().toString());
        pay.findViewById(R.id.layCheck).performClick();
        pay.findViewById(R.id.btn_pay).performClick();
        shadowOf(pay).receiveResult(shadowOf(pay).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        TestServer.waitFor(() -> "2".equals(last("order").get("status")));
        // The coupon row records the id of the order that used it.
        assertEquals(last("order").get("id"), StubServer.rows("coupon").get(0).get("used"));
        // 752 is 1000 less 248: only the discounted amount leaves the wallet, given the same
        // starting balance as the test above.
        assertEquals("752", StubServer.rows("user").stream().filter(u -> "20003".equals(u.get("id"))).findFirst().get().get("balance"));
    }

    @Test
    public void aCouponNotForTheChosenWayMovesThePaymentToAWayItAllows() throws Exception {
        Intent open = TestServer.book("1001", "5001");
        String payInfo = "com.peltemex.hbgj.FlightManagerApplication.INTENT_EXTRA_PAY_INFO";
        // The pay info is read out of the booking intent, its first coupon's rule is changed, and
        // it is put back under the same key before launch, so the screen sees the changed coupon.
        PayPattern pattern = (PayPattern) open.getExtras().get(payInfo);
        // the coupon's <unsupport> list names Alipay, the way selected first
        pattern.getCoupons().getCoupons().getItem(0).setRule("alipay");
        open.putExtra(payInfo, pattern);
        ActivityOrderPayActivity pay = Robolectric.buildActivity(ActivityOrderPayActivity.class, open).setup().get();
        pay.findViewById(R.id.btn_changeCoupons).performClick();
        ListView coupons = (ListView) TestServer.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v instanceof ListView);
        coupons.performItemClick(null, 1, 1);
        assertEquals("248", ((TextView) pay.findViewById(R.id.tv_PayPrice)).getText().toString());
        pay.findViewById(R.id.btn_pay).performClick();
        // Nothing answers the external payment here, so the test waits only for the payment row to
        // record a pay type.
        TestServer.waitFor(() -> last("payment").get("paytype") != null);
        // Once the coupon rules out the first way, the recorded pay type must be 2.
        assertEquals("2", last("payment").get("paytype"));
    }
}
