/*
 * Takes one paid goods order through the refund flow. Activity 1006, goods 5007, is booked and
 * paid with balance, and the newest order row gives the id. The detail screen's refund text opens
 * the refund screen, which shows count 1 and the amount. Submitting without a reason only shows a
 * toast. Once a reason is picked from the dialog, the order row's status, reason and amount change
 * on the server, and the server's reply is shown in a dialog.
 */
package com.peltemex.travel.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.peltemex.stub.server.StubServer;
import com.peltemex.travel.R;
import com.peltemex.travel.TestServer;
import com.peltemex.travel.Views;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** Refund of a paid goods order: count and amount, a reason is required, then the order is refunding. */
@RunWith(RobolectricTestRunner.class)
public class GoodsRefundActivityTest {

    @Test
    public void refundNeedsAReasonThenTheOrderIsRefunding() throws Exception {
        TestServer.start();
        TestServer.login("13800000003");
        // Booking and paying through TestServer makes a paid order of one box.
        TestServer.payWithBalance(TestServer.book("1006", "5007"));
        List<Map<String, String>> orders = StubServer.rows("order");
        // The new order is the last row of the order table.
        String orderId = orders.get(orders.size() - 1).get("id");
        GoodsOrderDetailActivity detail = Robolectric.buildActivity(GoodsOrderDetailActivity.class,
                new Intent().putExtra("INTENT_EXTRA_ORDER_ID", orderId)).setup().get();
        TestServer.waitFor(() -> ((TextView) detail.findViewById(R.id.tv_activity_name)).getText().length() > 0);
        // The refund action is found by its text in the decor view and clicked.
        Views.click(detail.getWindow().getDecorView(), "申请退款");

        GoodsRefundActivity refund = Robolectric.buildActivity(GoodsRefundActivity.class,
                TestServer.started(detail, GoodsRefundActivity.class)).setup().get();
        assertEquals("1", ((TextView) refund.findViewById(R.id.tv_num)).getText().toString());
        // The amount is shown with one decimal and the yuan sign, for one box at 88.
        assertEquals("88.0元", ((TextView) refund.findViewById(R.id.tv_refund_amount)).getText().toString());
        refund.findViewById(R.id.btn_submit).performClick();
        // Without a reason, submitting only shows the prompt toast; the server is not asked.
        assertEquals("选择退款原因", String.valueOf(((TextView) ShadowToast.getLatestToast().getView()).getText()));

        refund.findViewById(R.id.et_select_reason).performClick();
        ListView reasons = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list);
        // The third reason in the dialog's list is picked; its text is what the server stores
        // below.
        reasons.performItemClick(reasons.getChildAt(2), 2, 2);
        refund.findViewById(R.id.btn_submit).performClick();
        // Indexing by the size read earlier still gives the last row, because no order was added
        // since.
        TestServer.waitFor(() -> "6".equals(StubServer.rows("order").get(orders.size() - 1).get("status")));
        assertEquals("不想去了", StubServer.rows("order").get(orders.size() - 1).get("refundreason"));
        // The server stores the amount without decimals.
        assertEquals("88", StubServer.rows("order").get(orders.size() - 1).get("refundamount"));
        // the server's word on the request
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_content) != null);
        // The confirmation text comes from the server's answer and quotes the refund amount.
        assertEquals("退款申请已提交，¥88将在1-3个工作日内原路退回",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
    }
}
