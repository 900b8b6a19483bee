/*
 * Drives a refund from start to finish against the stub server. The order detail screen for order
 * 800002 opens the refund form, where a reason is picked from a dialog and a note typed, and
 * commit then starts the refund status screen. The stub server's order row is read back to check
 * the new status and the stored reason. The status screen's loaded name and title are checked
 * last. Each screen is built from the intent the previous one started, so the steps must run in
 * this order.
 */
package com.peltemex.travel.trip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.peltemex.stub.server.StubServer;
import com.peltemex.travel.R;
import com.peltemex.travel.TestServer;
import com.peltemex.travel.Views;
import com.peltemex.travel.activity.OrderDetailActivity;
import com.peltemex.travel.activity.RefundStatusActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** Refund of a paid activity order: from the order's refund button, a reason, then the refund status. */
@RunWith(RobolectricTestRunner.class)
public class ApplyRefundActivityTest {

    /**
     * Finds the order in the stub server's order table by id; get() throws, failing the test, when
     * no row has that id.
     */
    static Map<String, String> order(String id) {
        return StubServer.rows("order").stream().filter(o -> id.equals(o.get("id"))).findFirst().get();
    }

    @Test
    public void aReasonIsNeededThenTheRefundIsPendingAndItsStatusShown() throws Exception {
        TestServer.start();
        TestServer.login("13800000003");
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent().putExtra("INTENT_EXTRA_ORDER_ID", "800002")).setup().get();
        // Waits until the order has loaded, shown by a non-empty activity name, before the refund
        // button is clicked.
        TestServer.waitFor(() -> ((TextView) detail.findViewById(R.id.txt_activity_name)).getText().length() > 0);
        Views.click(detail.getWindow().getDecorView(), "申请退款");

        ApplyRefundActivity apply = Robolectric.buildActivity(ApplyRefundActivity.class,
                TestServer.started(detail, ApplyRefundActivity.class)).setup().get();
        View commit = apply.findViewById(R.id.btn_commit);
        // Commit starts disabled, and the click below relies on picking a reason having enabled
        // it.
        assertFalse(commit.isEnabled());
        assertEquals(View.VISIBLE, apply.findViewById(R.id.ll_tips).getVisibility());
        apply.findViewById(R.id.btn_select_reason).performClick();
        ListView reasons = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list);
        // Picks the first reason in the dialog; with the typed note it forms the stored reason
        // checked below, for example 行程有变 plus a full-width colon plus 下周出差.
        reasons.performItemClick(reasons.getChildAt(0), 0, 0);
        ((EditText) apply.findViewById(R.id.input_refund)).setText("下周出差");
        commit.performClick();

        Intent status = TestServer.started(apply, RefundStatusActivity.class);
        // Read straight after the status screen is started: the order row already holds status
        // "6".
        assertEquals("6", order("800002").get("status"));
        assertEquals("行程有变：下周出差", order("800002").get("refundreason"));
        RefundStatusActivity refund = Robolectric.buildActivity(RefundStatusActivity.class, status).setup().get();
        TextView name = (TextView) refund.findViewById(R.id.tv_activity_name);
        // The status screen fills the activity name asynchronously, so the assertions wait for it.
        TestServer.waitFor(() -> name.getText().length() > 0);
        assertEquals("外滩夜景摄影", name.getText().toString());
        assertEquals("退款中", refund.getTitle().toString());
    }
}
