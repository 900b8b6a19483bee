package com.peltemex.travel.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltemex.stub.server.StubServer;
import com.peltemex.travel.R;
import com.peltemex.travel.TestServer;
import com.peltemex.travel.discovery.activity.ActivityOrderPayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.Map;

/** A goods order: unpaid it counts down and offers pay; once paid it shows its voucher code. */
@RunWith(RobolectricTestRunner.class)
public class GoodsOrderDetailActivityTest {

    @Test
    public void unpaidOrderCountsDownAndPaysThenShowsItsVoucher() throws Exception {
        TestServer.start();
        TestServer.login("13800000003");
        Intent pay = TestServer.book("1006", "5007");
        List<Map<String, String>> orders = StubServer.rows("order");
        String orderId = orders.get(orders.size() - 1).get("id");
        Intent open = new Intent().putExtra("INTENT_EXTRA_ORDER_ID", orderId);
        GoodsOrderDetailActivity detail = Robolectric.buildActivity(GoodsOrderDetailActivity.class, open).setup().get();
        TextView name = (TextView) detail.findViewById(R.id.tv_activity_name);
        TestServer.waitFor(() -> name.getText().length() > 0);
        assertEquals("熏鱼礼盒", name.getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_time).getVisibility());
        detail.findViewById(R.id.btn_pay).performClick();
        TestServer.started(detail, ActivityOrderPayActivity.class);

        // once paid, the pay screen opens the goods order (a second after the server confirms)
        ActivityOrderPayActivity payScreen = TestServer.payWithBalance(pay);
        TestServer.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return payScreen.isFinishing();
        });
        assertEquals(orderId, TestServer.started(payScreen, GoodsOrderDetailActivity.class).getStringExtra("INTENT_EXTRA_ORDER_ID"));
        GoodsOrderDetailActivity paid = Robolectric.buildActivity(GoodsOrderDetailActivity.class, open).setup().get();
        LinearLayout codes = (LinearLayout) paid.findViewById(R.id.ll_voucher_code_list);
        TestServer.waitFor(() -> codes.getChildCount() > 0);
        assertEquals("V" + orderId, ((TextView) codes.getChildAt(0).findViewById(R.id.tv_voucher_code)).getText().toString());
        assertEquals(View.GONE, paid.findViewById(R.id.btn_pay).getVisibility());
    }
}
