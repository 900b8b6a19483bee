/*
 * Builds a real order on the stub server, fetches its detail and pay summary the way the app does,
 * hands both to NewOrderPayActivity through intent extras, and checks the name, amount due, coupon
 * count, balance checkbox and discount it shows. A second launch with an empty intent checks that
 * the screen finishes itself when it has neither extra. TestServer.start must come before login
 * and book, since both of those talk to the stub server.
 */
package com.peltemex.travel.discovery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.peltemex.stub.server.StubServer;
import com.peltemex.travel.R;
import com.peltemex.travel.TestServer;
import com.peltemex.travel.dynamic.OrderSummaryTask;
import com.peltemex.travel.model.ActivityOrderModel;
import com.peltemex.travel.utils.async.TravelHttpTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

/** The other pay page (nothing opens it): it shows the order and what the summary offers; without them it closes. */
@RunWith(RobolectricTestRunner.class)
public class NewOrderPayActivityTest {

    @Test
    public void showsTheOrderItsCouponsAndBalanceOrClosesWithoutThem() throws Exception {
        TestServer.start();
        TestServer.login("13800000003");
        TestServer.book("1001", "5001");
        List<Map<String, String>> orders = StubServer.rows("order");
        // The newest order row is the one book just created, and its id keys both requests below.
        String orderId = orders.get(orders.size() - 1).get("id");
        // manualExcute returns the parsed model directly, so the extra holds a finished
        // ActivityOrderModel rather than a pending task.
        TravelHttpTask<ActivityOrderModel> detail = TravelHttpTask.createInstance(RuntimeEnvironment.getApplication(), "get_order_detail", false);
        detail.putParameter("orderid", orderId);
        OrderSummaryTask summary = new OrderSummaryTask(RuntimeEnvironment.getApplication(), null, true, false);
        summary.addParameter("orderid", orderId);
        // Both extras are filled before setup() because the screen's content is asserted right
        // after setup, with no further wait.
        Intent open = new Intent().putExtra("intent_order_info", detail.manualExcute(ActivityOrderModel.class))
                .putExtra("intent_pay_info", summary.fetchSummary());

        NewOrderPayActivity page = Robolectric.buildActivity(NewOrderPayActivity.class, open).setup().get();
        assertEquals("阿梅的本帮家宴", ((TextView) page.findViewById(R.id.order_name)).getText().toString());
        // 268 is the booked order's price, and it is below the balance, which is why the discount
        // below equals it.
        assertEquals("还需支付¥268", ((TextView) page.findViewById(R.id.pay_style)).getText().toString());
        assertEquals("1张优惠券可用", ((TextView) page.findViewById(R.id.coupon_count)).getText().toString());
        assertTrue(page.findViewById(R.id.chk_hotel_order_deduct).isEnabled());
        // the balance (1000) takes off at most the order's 268
        assertEquals("已优惠¥268", ((TextView) page.findViewById(R.id.discount)).getText().toString());

        // An intent with no order or pay extra leaves the activity finishing after setup rather
        // than showing a page.
        assertTrue(Robolectric.buildActivity(NewOrderPayActivity.class, new Intent()).setup().get().isFinishing());
    }
}
