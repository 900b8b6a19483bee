/*
 * Checks the discuss button of a paid order. The test opens the detail of order 800002, waits
 * until the button shows the group discussion label, taps it and reads the ChatActivity intent.
 * The chat table's group for goods 5004 must be the one opened and must hold members 20002 and
 * 20003. Building the chat screen from that intent must then show the activity's name as its
 * title.
 */
package com.peltemex.travel.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.peltemex.stub.server.StubServer;
import com.peltemex.travel.R;
import com.peltemex.travel.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** A paid order's group chat: the order's discuss button makes the server open the goods' group with the host and the buyer. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityGroupChatTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        TestServer.login("13800000003");
    }

    @Test
    public void thePaidOrdersDiscussButtonOpensTheGroupOfItsGoods() throws Exception {
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent().putExtra("INTENT_EXTRA_ORDER_ID", "800002")).setup().get();
        TextView discuss = (TextView) detail.findViewById(R.id.btn_pay_discuss);
        // Waiting for this label means the order has loaded and the button shows its discuss
        // action before it is tapped.
        TestServer.waitFor(() -> detail.getString(R.string.trip_discuss_group_tip).equals(discuss.getText().toString()));
        discuss.performClick();
        Intent open = TestServer.started(detail, ChatActivity.class);
        // The group is looked up by goods id rather than by the intent's id, so the check covers
        // which group the server made. get throws if there is none.
        Map<String, String> group = StubServer.rows("chat").stream().filter(c -> "5004".equals(c.get("goods"))).findFirst().get();
        assertEquals(group.get("id"), open.getStringExtra("intent_group_id"));
        // Members are stored as a comma-joined list of user ids.
        assertEquals("20002,20003", group.get("members"));

        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        TextView title = (TextView) chat.findViewById(R.id.tv_chat_title);
        TestServer.waitFor(() -> "外滩夜景摄影".equals(title.getText().toString()));
    }
}
