/*
 * Follows one goods order from booking to voucher against the stub server. Two boxes are booked at
 * the per-box price, and the newest server order row gives the order id. The unpaid detail screen
 * shows its countdown and repays with the same items. The original pay intent is then paid with
 * balance, and the test waits for the pay screen to move on to the goods order. A freshly built
 * detail screen must then show the voucher and the shop's invitation.
 */
package com.peltemex.travel.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.peltemex.core.model.KeyValue;
import com.peltemex.stub.server.StubServer;
import com.peltemex.travel.R;
import com.peltemex.travel.TestServer;
import com.peltemex.travel.discovery.activity.ActivityOrderPayActivity;
import com.peltemex.travel.model.OrderModelForAppPay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.Map;

/** A goods order of two boxes: unpaid it counts down and pays per box; once paid it shows its voucher code and the shop's invitation. */
@RunWith(RobolectricTestRunner.class)
public class GoodsOrderDetailActivityTest {

    /**
     * Pay intents carry an OrderModelForAppPay under INTENT_EXTRA_ORDER_INFO. Its items are
     * key-value lines: the first is the unit price, the second the count.
     */
    private static List<KeyValue> items(Intent pay) {
        return ((OrderModelForAppPay) pay.getSerializableExtra("INTENT_EXTRA_ORDER_INFO")).getItems();
    }

    @Test
    public void unpaidOrderCountsDownAndPaysThenShowsItsVoucher() throws Exception {
        TestServer.start();
        TestServer.login("13800000003");
        // two boxes, priced per box
        ActivityBookActivity book = Robolectric.buildActivity(ActivityBookActivity.class, new Intent()
                .putExtra("INTENT_EXTRA_ACTIVITY_ID", "1006").putExtra("INTENT_EXTRA_GOODS_ID", "5007")).setup().get();
        ListView prices = (ListView) book.findViewById(R.id.list_price);
        TestServer.waitFor(() -> prices.getAdapter() != null);
        // Skipping the header rows makes this the first price row.
        View box = prices.getAdapter().getView(prices.getHeaderViewsCount(), null, prices);
        assertEquals("88.0/盒", ((TextView) box.findViewById(R.id.tv_price)).getText().toString());
        // One plus tap takes the count from 1 to 2, which the repay items show below.
        box.findViewById(R.id.btn_plus).performClick();
        book.findViewById(R.id.btn_book).performClick();
        Intent pay = TestServer.started(book, ActivityOrderPayActivity.class);
        // The book screen shows 88.0/盒, while the pay item reads 88/盒, so the two screens format
        // the price differently.
        assertEquals("88/盒", items(pay).get(0).getValue());
        List<Map<String, String>> orders = StubServer.rows("order");
        // The booking just made is the last row of the stub server's order table.
        String orderId = orders.get(orders.size() - 1).get("id");
        Intent open = new Intent().putExtra("INTENT_EXTRA_ORDER_ID", orderId);
        GoodsOrderDetailActivity detail = Robolectric.buildActivity(GoodsOrderDetailActivity.class, open).setup().get();
        TextView name = (TextView) detail.findViewById(R.id.tv_activity_name);
        TestServer.waitFor(() -> name.getText().length() > 0);
        assertEquals("熏鱼礼盒", name.getText().toString());
        // While unpaid, the countdown row is shown and the invitation is hidden.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_time).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.tv_invite_friend).getVisibility());
        detail.findViewById(R.id.btn_pay).performClick();
        // Paying from the detail screen rebuilds the pay items: the same unit price and a count of
        // 2.
        List<KeyValue> again = items(TestServer.started(detail, ActivityOrderPayActivity.class));
        assertEquals("88/盒", again.get(0).getValue());
        assertEquals("2", again.get(1).getValue());

        // once paid, the pay screen opens the goods order (a second after the server confirms)
        ActivityOrderPayActivity payScreen = TestServer.payWithBalance(pay);
        // The pay screen finishes only some time after the server confirms. Each poll advances the
        // main looper by 200 ms, so that delay runs out while waitFor keeps polling.
        TestServer.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return payScreen.isFinishing();
        });
        // The started goods order screen carries the same order id.
        assertEquals(orderId, TestServer.started(payScreen, GoodsOrderDetailActivity.class).getStringExtra("INTENT_EXTRA_ORDER_ID"));
        // A new detail screen is built from the same intent so it loads the paid state.
        GoodsOrderDetailActivity paid = Robolectric.buildActivity(GoodsOrderDetailActivity.class, open).setup().get();
        LinearLayout codes = (LinearLayout) paid.findViewById(R.id.ll_voucher_code_list);
        TestServer.waitFor(() -> codes.getChildCount() > 0);
        // The stub server issues voucher codes as V followed by the order id.
        assertEquals("V" + orderId, ((TextView) codes.getChildAt(0).findViewById(R.id.tv_voucher_code)).getText().toString());
        // Once paid, the pay button is hidden.
        assertEquals(View.GONE, paid.findViewById(R.id.btn_pay).getVisibility());
        // paid, the shop's invitation to friends
        paid.findViewById(R.id.tv_invite_friend).performClick();
        assertEquals("阿梅", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_shop_name)).getText().toString());
    }
}
