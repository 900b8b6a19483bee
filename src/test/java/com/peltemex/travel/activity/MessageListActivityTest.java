/*
 * Checks the message centre reached from the home drawer. After logging in, the test has the
 * server post a message as user 10000 in group g2 before home is built, so the first sync already
 * carries it. It builds home, waits for the drawer's message item and follows its intent into
 * MessageListActivity. There it checks the first group row's name, its last message with the
 * sender prefix, and its unread count.
 */
package com.peltemex.travel.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.peltemex.travel.R;
import com.peltemex.travel.TestServer;
import com.peltemex.travel.view.GroupsView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Message centre: the drawer's message item opens it, and it lists the user's chat groups the sync brought down. */
@RunWith(RobolectricTestRunner.class)
public class MessageListActivityTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        TestServer.login("13800000003");
    }

    @Test
    public void drawerItemOpensTheMessageCentreWithTheSyncedGroupsAndTheirLastMessages() throws Exception {
        // the service wrote again before the first sync
        TestServer.sendAs("10000", "g2", "订单已为你改好");
        // Home is built only after the message is sent, so the sync it starts finds that message.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GroupsView groups = (GroupsView) main.findViewById(R.id.groups_view);
        // The drawer's message item exists only once the drawer has been filled, so the test waits
        // for it before clicking.
        TestServer.waitFor(() -> groups.getMessageItemView() != null);
        groups.getMessageItemView().performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(MessageListActivity.class.getName(), open.getComponent().getClassName());

        MessageListActivity list = Robolectric.buildActivity(MessageListActivity.class, open).setup().get();
        ListView groupList = (ListView) list.findViewById(R.id.lv_groups);
        // Two groups come down, and the one with the new message is listed first.
        TestServer.waitFor(() -> groupList.getAdapter().getCount() == 2);
        View row = groupList.getAdapter().getView(0, null, groupList);
        assertEquals("小客服", ((TextView) row.findViewById(R.id.tv_group_name)).getText().toString());
        assertEquals("小客服: 订单已为你改好", ((TextView) row.findViewById(R.id.tv_group_last_msg)).getText().toString());
        assertEquals("2", ((TextView) row.findViewById(R.id.tv_new_msg_count)).getText().toString());
    }
}
