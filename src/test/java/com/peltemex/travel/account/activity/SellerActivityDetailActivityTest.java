/*
 * Follows a host from the manage list into the detail of an activity, then into one past session
 * and the orders in it, and finally into the settings that take the activity offline. Each screen
 * is built from the intent its parent started, so a screen's state comes only from that intent and
 * the stub server. A second test opens the settings screen directly with an offline flag.
 */
package com.peltemex.travel.account.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.peltemex.stub.server.StubServer;
import com.peltemex.travel.R;
import com.peltemex.travel.TestServer;
import com.peltemex.travel.activity.GuestOrderDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** A host's finished activity: its sessions to come and past, the orders of a session, and taking it offline. */
@RunWith(RobolectricTestRunner.class)
public class SellerActivityDetailActivityTest {

    /**
     * Resets the seeded stub data and signs in as the host before each test.
     */
    @Before
    public void setUp() throws Exception {
        TestServer.start();
        TestServer.login("13800000001");
    }

    /**
     * Clicks a list row the way the list's click listener expects, passing a freshly built row
     * view and using the position as the id. It returns the intent that the click started and
     * removes it from the queue.
     */
    private static Intent click(Activity from, ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void sessionsOrdersAndOfflineSwitch() throws Exception {
        SellerActivityCreateOrManageActivity manage = Robolectric.buildActivity(SellerActivityCreateOrManageActivity.class).setup().get();
        ListView activities = (ListView) manage.findViewById(R.id.activity_list);
        // The list is ready once the host's four seeded activities show.
        TestServer.waitFor(() -> activities.getAdapter().getCount() == 4);
        SellerActivityDetailActivity detail = Robolectric.buildActivity(SellerActivityDetailActivity.class,
                click(manage, activities, 0)).setup().get();
        ListView goods = (ListView) detail.findViewById(R.id.goods_list);
        // The detail screen fills activityModel asynchronously; the labels and the goods list are
        // read only after it is set.
        TestServer.waitFor(() -> detail.activityModel != null);
        assertEquals("阿梅的本帮家宴", ((TextView) detail.findViewById(R.id.name)).getText().toString());
        assertEquals("上线中", ((TextView) detail.findViewById(R.id.status)).getText().toString());
        // The first tab lists the sessions still to come, and the seeded data gives two of them.
        assertEquals(2, goods.getAdapter().getCount());

        // the past session holds the seeded order, among the finished ones
        detail.findViewById(R.id.tab_two).performClick();
        // The second tab switches the same list to past sessions, which hold one row.
        assertEquals(1, goods.getAdapter().getCount());
        SellerActivityGoodsActivity session = Robolectric.buildActivity(SellerActivityGoodsActivity.class,
                click(detail, goods, 0)).setup().get();
        // The session's count shows its single seeded order.
        assertEquals("1", ((TextView) session.findViewById(R.id.count)).getText().toString());
        session.findViewById(R.id.show_group).performClick();
        ListView groups = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.group_list);
        // Picks the second entry of the group dialog, which makes the order list show the seeded
        // guest.
        groups.performItemClick(null, 1, 1);
        ListView orders = (ListView) session.findViewById(R.id.order_list);
        assertEquals("小林", ((TextView) orders.getAdapter().getView(0, null, orders).findViewById(R.id.txt_key)).getText().toString());
        Intent order = click(session, orders, 0);
        assertEquals(GuestOrderDetailActivity.class.getName(), order.getComponent().getClassName());
        // The order row opens the guest order detail, passing the order's id as an extra.
        assertEquals("800001", order.getStringExtra("INTENT_ACTIVITY_ORDER_ID"));

        detail.findViewById(R.id.manage_btn).performClick();
        SellerActivitySettingActivity setting = Robolectric.buildActivity(SellerActivitySettingActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        // Toggles the online switch in the settings screen.
        setting.findViewById(R.id.switch_view).performClick();
        // Runs the main looper one second ahead so that delayed work posted by the switch gets to
        // execute.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Expects the first activity row, the one opened from the list, to end with stopped set to
        // "1".
        TestServer.waitFor(() -> "1".equals(StubServer.rows("activity").get(0).get("stopped")));
    }

    @Test
    public void theSettingOfAnOfflineActivityShowsItOff() throws Exception {
        // Opens the settings of activity 1001 marked offline, with no server call needed for the
        // label colours.
        SellerActivitySettingActivity setting = Robolectric.buildActivity(SellerActivitySettingActivity.class, new Intent()
                .putExtra("INTENT_EXTRA_ACTIVITY_ID", "1001").putExtra("INTENT_EXTRA_ACTIVITY_IS_ONLINE", false)).setup().get();
        // the "off" label is the highlighted one
        assertEquals(0xff888888, ((TextView) setting.findViewById(R.id.leftLabel)).getCurrentTextColor());
        // Both labels are compared against exact ARGB values, so any change of colour in the
        // layout or code breaks this test.
        assertEquals(0xffffffff, ((TextView) setting.findViewById(R.id.rightLabel)).getCurrentTextColor());
    }
}
