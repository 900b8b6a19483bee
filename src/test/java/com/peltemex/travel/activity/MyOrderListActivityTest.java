/*
 * Opens the order list in two ways against the stub server, logged in as 13800000003. The first
 * test follows an orderList inner link while a gesture-verify screen is on top and checks the two
 * group tabs and the first order row. It then clicks that row and checks the order id handed to
 * the detail. The second test recreates the screen, as a rotation does, and waits until the pager
 * again has two groups and order rows appear.
 */
package com.peltemex.travel.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.TextView;

import com.peltemex.core.view.pullrefresh.library.PullToRefreshRecyclerView;

import com.peltemex.travel.R;
import com.peltemex.travel.TestServer;
import com.peltemex.travel.utils.HLInnerLinkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** My orders: the orderList link opens the groups as tabs; a row opens its order. */
@RunWith(RobolectricTestRunner.class)
public class MyOrderListActivityTest {

    @Test
    public void theOrderListLinkShowsTheGroupsAndARowOpensItsOrder() throws Exception {
        TestServer.start();
        TestServer.login("13800000003");
        // the link is followed from whatever screen is on top
        GestureVerifyActivity current = Robolectric.buildActivity(GestureVerifyActivity.class).setup().get();
        // handleLink starts the order list from the current screen, and TestServer.started reads
        // the intent that this screen started.
        HLInnerLinkManager.getInstance().handleLink("weixinhllx://x?type=orderList");
        MyOrderListActivity orders = Robolectric.buildActivity(MyOrderListActivity.class,
                TestServer.started(current, MyOrderListActivity.class)).setup().get();
        ViewPager pager = (ViewPager) orders.findViewById(R.id.vp_groups);
        // The groups come from the server, so the pager's count is polled until it reaches 2.
        TestServer.waitFor(() -> pager.getAdapter().getCount() == 2);
        GridView tabs = (GridView) orders.findViewById(R.id.gv_groups);
        assertEquals("进行中", tabs.getAdapter().getItem(0));

        // An order name view exists only once the first group's orders have loaded and been bound.
        TestServer.waitFor(() -> orders.findViewById(R.id.tv_activity_name) != null);
        RecyclerView rows = ((PullToRefreshRecyclerView) orders.findViewById(R.id.ptrrv_list)).getRefreshableView();
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("外滩夜景摄影", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_activity_name)).getText().toString());
        rows.getChildAt(0).performClick();
        Intent detail = TestServer.started(orders, OrderDetailActivity.class);
        // The first row is order 800002, and the click passes its id as INTENT_EXTRA_ORDER_ID.
        assertEquals("800002", detail.getStringExtra("INTENT_EXTRA_ORDER_ID"));
    }

    @Test
    public void theOrdersOpenAgainAfterTheScreenIsRecreated() throws Exception {
        TestServer.start();
        TestServer.login("13800000003");
        // Built with no intent, the screen opens with its defaults and shows the same two groups.
        ActivityController<MyOrderListActivity> screen = Robolectric.buildActivity(MyOrderListActivity.class).setup();
        TestServer.waitFor(() -> ((ViewPager) screen.get().findViewById(R.id.vp_groups)).getAdapter().getCount() == 2);
        // a turn of the phone: the system brings the group pages back without their groups
        screen.recreate();
        // After recreate, screen.get() returns the new activity, so its views are looked up again
        // through it.
        TestServer.waitFor(() -> ((ViewPager) screen.get().findViewById(R.id.vp_groups)).getAdapter().getCount() == 2);
        // and the group's orders show again, not the empty tip
        TestServer.waitFor(() -> screen.get().findViewById(R.id.tv_activity_name) != null);
    }
}
