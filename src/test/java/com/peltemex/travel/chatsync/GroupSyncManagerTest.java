/*
 * Logs in as a group member and checks that polling delivers a message another member sends on the
 * stub server. The test opens the message centre, then a chat for the same group. After each send
 * the main looper is advanced 21 seconds so that a poll runs. The group row's unread count and
 * last message must update, and the open chat's adapter must grow. rowOf and text read freshly
 * built rows by group id.
 */
package com.peltemex.travel.chatsync;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.peltemex.core.view.pullrefresh.library.PullToRefreshListView;
import com.peltemex.travel.R;
import com.peltemex.travel.TestServer;
import com.peltemex.travel.activity.ChatActivity;
import com.peltemex.travel.activity.MessageListActivity;
import com.peltemex.travel.model.ChatMessage;
import com.peltemex.travel.model.UserGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Chat polling while the app is in front: another member's message reaches the message centre's unread count and the open chat. */
@RunWith(RobolectricTestRunner.class)
public class GroupSyncManagerTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        TestServer.login("13800000003");
    }

    /**
     * Scans the adapter for the group with this id and builds its row fresh, so the values are
     * current without layout. It returns null while the group has not loaded, which the waits
     * treat as not ready. Every item must be a UserGroup, or the cast fails.
     */
    private static View rowOf(ListView list, String groupId) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (groupId.equals(((UserGroup) list.getAdapter().getItem(i)).getId())) {
                return list.getAdapter().getView(i, null, list);
            }
        }
        return null;
    }

    /**
     * Throws if the row has no view with this id, or if that view is not a TextView.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void aNewMessageReachesTheUnreadCountAndTheOpenChat() throws Exception {
        MessageListActivity centre = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        ListView groups = (ListView) centre.findViewById(R.id.lv_groups);
        TestServer.waitFor(() -> rowOf(groups, "g1") != null);
        // The seeded group starts with one unread message, so the poll after the send must raise
        // it to two.
        assertEquals("1", text(rowOf(groups, "g1"), R.id.tv_new_msg_count));

        TestServer.sendAs("13800000001", "g1", "明晚改到七点");
        // idleFor runs the delayed main-looper tasks due within 21 seconds, which must include a
        // poll; the wait that follows lets its reply land.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        TestServer.waitFor(() -> "2".equals(text(rowOf(groups, "g1"), R.id.tv_new_msg_count)));
        assertEquals("明晚改到七点", text(rowOf(groups, "g1"), R.id.tv_group_last_msg));

        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("intent_group_id", "g1")).setup().get();
        ListAdapter shown = ((PullToRefreshListView) chat.findViewById(R.id.lv_chat)).getRefreshableView().getAdapter();
        // The pull-to-refresh list wraps its adapter in a HeaderViewListAdapter when it has
        // headers. The inner adapter is unpacked so that only messages are counted, and the same
        // object is read again after the next poll.
        ListAdapter messages = shown instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) shown).getWrappedAdapter() : shown;
        assertEquals(2, messages.getCount());
        TestServer.sendAs("13800000001", "g1", "记得带伞");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        TestServer.waitFor(() -> messages.getCount() == 3);
        // The new message must be appended at index 2, after the two shown when the chat opened.
        assertEquals("记得带伞", ((ChatMessage) messages.getItem(2)).getMsgtext());
    }
}
