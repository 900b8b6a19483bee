/*
 * Covers a host handling a guest's unpaid order, starting from the seller order list link and
 * moving to the detail screen. setUp logs in as one user to book activity 1001 with goods 5001,
 * keeps the newest order row's id, then logs in as the host, so the order exists on the server
 * before any screen opens. The test then changes the price, applies a discount, opens the chat and
 * cancels. After each step that writes, it checks the order row through order(); clickAction finds
 * a dynamic action button by its label.
 */
package com.peltemex.travel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.peltemex.stub.server.StubServer;
import com.peltemex.travel.R;
import com.peltemex.travel.TestServer;
import com.peltemex.travel.account.activity.HostOrderListActivity;
import com.peltemex.travel.account.activity.ModifyOrderPriceActivity;
import com.peltemex.travel.utils.HLInnerLinkManager;
import com.peltemex.core.view.pullrefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/** A host's orders from the seller order link, and what the host does with a guest's unpaid order: price, discount, chat, cancel. */
@RunWith(RobolectricTestRunner.class)
public class GuestOrderDetailActivityTest {

    /**
     * Id of the order booked in setUp, taken from the last row of the order table.
     */
    private String orderId;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        TestServer.login("13800000003");
        TestServer.book("1001", "5001");
        List<Map<String, String>> orders = StubServer.rows("order");
        // The last row of the order table is the booking just made.
        orderId = orders.get(orders.size() - 1).get("id");
        TestServer.login("13800000001");
    }

    /**
     * Linear search of the order table by id. Returns null if nothing matches, so callers pass
     * only the id saved in setUp.
     */
    private static Map<String, String> order(String id) {
        for (Map<String, String> row : StubServer.rows("order")) {
            if (row.get("id").equals(id)) {
                return row;
            }
        }
        return null;
    }

    /**
     * Inflates each position of the action grid and compares its label, clicking the first match
     * and returning. Throws an AssertionError naming the label when none matches, so a missing
     * action fails with a readable message.
     */
    private static void clickAction(GuestOrderDetailActivity detail, String name) {
        GridView actions = (GridView) detail.findViewById(R.id.ll_dynamicbtns);
        for (int i = 0; i < actions.getAdapter().getCount(); i++) {
            TextView button = (TextView) actions.getAdapter().getView(i, null, actions).findViewById(R.id.btn_action);
            if (name.equals(button.getText().toString())) {
                button.performClick();
                return;
            }
        }
        throw new AssertionError("no action " + name);
    }

    @Test
    public void theHostChangesPriceAndDiscountChatsAndCancels() throws Exception {
        MainActivity home = TestServer.openHome();
        // Following the link makes the app start the host order list from home; that intent is
        // read back from home on the next line.
        HLInnerLinkManager.getInstance().handleLink("weixinhllx://x?type=sellerOrderList&activityid=1001");
        HostOrderListActivity list = Robolectric.buildActivity(HostOrderListActivity.class,
                TestServer.started(home, HostOrderListActivity.class)).setup().get();
        ListView orders = ((PullToRefreshListView) list.findViewById(R.id.ptrlv_orders)).getRefreshableView();
        // The list may carry header views, so this waits until at least one real row follows them.
        // first is the index of that row.
        TestServer.waitFor(() -> orders.getAdapter() != null && orders.getAdapter().getCount() > orders.getHeaderViewsCount());
        int first = orders.getHeaderViewsCount();
        // Clicking the first real row must open the detail of the order booked in setUp, which the
        // extra below confirms.
        orders.performItemClick(orders.getAdapter().getView(first, null, orders), first, 0);
        Intent open = TestServer.started(list, GuestOrderDetailActivity.class);
        assertEquals(orderId, open.getStringExtra("INTENT_ACTIVITY_ORDER_ID"));

        ActivityController<GuestOrderDetailActivity> controller = Robolectric.buildActivity(GuestOrderDetailActivity.class, open).setup();
        GuestOrderDetailActivity detail = controller.get();
        TextView price = (TextView) detail.findViewById(R.id.tv_activity_price);
        // Waits for the detail to load; 268 is the price before any change.
        TestServer.waitFor(() -> "¥268".equals(price.getText().toString()));
        assertEquals("小林", ((TextView) detail.findViewById(R.id.tv_user_name)).getText().toString());

        // a new total price
        detail.findViewById(R.id.btn_more).performClick();
        // Opens the more menu and taps the dialog entry whose text is the change price label.
        TestServer.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                v -> v instanceof TextView && "修改订单价格".equals(((TextView) v).getText().toString())).performClick();
        ModifyOrderPriceActivity modify = Robolectric.buildActivity(ModifyOrderPriceActivity.class,
                TestServer.started(detail, ModifyOrderPriceActivity.class)).setup().get();
        ((EditText) modify.findViewById(R.id.input)).setText("200");
        modify.findViewById(R.id.btn_ok).performClick();
        TestServer.waitFor(modify::isFinishing);
        // Stopping and starting the detail screen is what the test relies on to see the new price
        // of 200, polled on the next line.
        controller.stop().start();
        TestServer.waitFor(() -> "¥200".equals(price.getText().toString()));

        // a discount instead
        clickAction(detail, "修改优惠");
        OrderModifyActivity discount = Robolectric.buildActivity(OrderModifyActivity.class,
                TestServer.started(detail, OrderModifyActivity.class)).setup().get();
        // the new price stands as a change of -68
        assertEquals("￥-68", ((TextView) discount.findViewById(R.id.tv_coupon)).getText().toString());
        discount.findViewById(R.id.lay_input_coupon).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_input_coupon)).setText("20");
        input.findViewById(R.id.btn_modify).performClick();
        // Entering 20 gives 268 − 20 = 248. The discount therefore replaces the −68 price change
        // instead of adding to it.
        assertEquals("￥248", ((TextView) discount.findViewById(R.id.tv_final_amount)).getText().toString());
        discount.findViewById(R.id.tv_commit_modify).performClick();
        TestServer.waitFor(discount::isFinishing);
        // The server stores the discount as a change of -20.
        assertEquals("-20", order(orderId).get("change"));

        detail.findViewById(R.id.img_message).performClick();
        // The chat screen must be opened with a group id.
        assertNotNull(TestServer.started(detail, ChatActivity.class).getStringExtra("intent_group_id"));

        // cancelled with a reason from the bottom buttons
        GridView bottom = (GridView) detail.findViewById(R.id.list_bottom_buttons);
        bottom.performItemClick(null, 0, 0);
        // The reason list is the only ListView in the dialog. Its first reason is the one chosen,
        // and that label is checked against the row after cancelling.
        ListView reasons = (ListView) TestServer.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v instanceof ListView);
        reasons.performItemClick(reasons.getAdapter().getView(0, null, reasons), 0, 0);
        // The cancel lands on the server without blocking the test, so this polls the order row
        // until its status becomes 5 and then checks the stored reason.
        TestServer.waitFor(() -> "5".equals(order(orderId).get("status")));
        assertEquals("行程有变", order(orderId).get("reason"));
    }
}
