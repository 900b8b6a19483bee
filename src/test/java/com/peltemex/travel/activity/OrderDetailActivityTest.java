/*
 * Walks an unpaid activity order from booking to cancelling. The test books activity 1003 with
 * goods 5004, reads the new order's id through lastOrder, opens its detail and waits for the name.
 * It then checks the progress list, map location, host phone call and pay screen before cancelling
 * with the second reason. Views.click finds a view by its text and clicks it, and each started
 * screen is read back with TestServer.started.
 */
package com.peltemex.travel.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.peltemex.stub.server.StubServer;
import com.peltemex.travel.R;
import com.peltemex.travel.TestServer;
import com.peltemex.travel.Views;
import com.peltemex.travel.discovery.activity.ActivityLocationActivity;
import com.peltemex.travel.discovery.activity.ActivityOrderPayActivity;
import com.peltemex.travel.trip.activity.ActivityOrderStateListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/** An unpaid activity order: its detail, progress, map, host call and pay button; then the user cancels it with a reason. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest {

    /**
     * The last row of the order table is the order booked in the test. Reading it again after the
     * cancel sees its updated status and reason.
     */
    static Map<String, String> lastOrder() {
        List<Map<String, String>> rows = StubServer.rows("order");
        return rows.get(rows.size() - 1);
    }

    @Test
    public void unpaidOrderShowsItsProgressOpensPayAndIsCancelledWithAReason() throws Exception {
        TestServer.start();
        TestServer.login("13800000003");
        TestServer.book("1003", "5004");
        String orderId = lastOrder().get("id");
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent().putExtra("INTENT_EXTRA_ORDER_ID", orderId)).setup().get();
        TextView name = (TextView) detail.findViewById(R.id.txt_activity_name);
        // A non-empty name marks the detail as loaded, so the assertions after it read loaded
        // values.
        TestServer.waitFor(() -> name.getText().length() > 0);
        assertEquals("外滩夜景摄影", name.getText().toString());
        assertEquals("150元", ((TextView) detail.findViewById(R.id.txt_amount)).getText().toString());
        View root = detail.getWindow().getDecorView();

        // progress of the order
        Views.click(detail.findViewById(R.id.list_order_status), "下单");
        Intent progress = TestServer.started(detail, ActivityOrderStateListActivity.class);
        ActivityOrderStateListActivity states = Robolectric.buildActivity(ActivityOrderStateListActivity.class, progress).setup().get();
        // The progress list holds a single entry for the newly placed order.
        assertEquals(1, ((ListView) states.findViewById(R.id.lv_order_state_list)).getAdapter().getCount());

        Views.click(root, "活动地址");
        // The location extra holds the activity's coordinates as comma-joined text.
        assertEquals("31.240,121.490", TestServer.started(detail, ActivityLocationActivity.class).getStringExtra("intent_loc"));

        // call the host
        detail.findViewById(R.id.img_phone).performClick();
        Views.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        // Confirming the dialog starts a tel: intent to the host's number.
        assertEquals("tel:13800000002", shadowOf(detail).getNextStartedActivity().getDataString());
        shadowOf(Looper.getMainLooper()).idle(); // taps are debounced until the main loop runs

        // pay: the summary is fetched, then the pay screen opens
        detail.findViewById(R.id.btn_pay_discuss).performClick();
        TestServer.started(detail, ActivityOrderPayActivity.class);

        Views.click(root, "取消订单");
        ListView reasons = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list);
        // Passing the child view and position 1 picks the second reason, whose label is checked in
        // the stored row.
        reasons.performItemClick(reasons.getChildAt(1), 1, 1);
        // The cancel completes on the server later, so this polls until the status is 5 before
        // checking the reason.
        TestServer.waitFor(() -> "5".equals(lastOrder().get("status")));
        assertEquals("信息填写有误", lastOrder().get("reason"));
        // The detail screen must also update its status text after the cancel.
        TestServer.waitFor(() -> ((TextView) detail.findViewById(R.id.txt_status_desc)).getText().toString().equals("已取消"));
    }
}
