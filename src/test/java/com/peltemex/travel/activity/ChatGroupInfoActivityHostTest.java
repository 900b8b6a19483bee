/*
 * Signs in as the host, opens group g1's chat, waits for its title and opens group info from the
 * chat. The member grid must list 20001 first, and the leave button must be disabled. In delete
 * mode, a click on position 1 removes that member. The grid then holds one user, and the stub
 * server's chat row keeps only 20001.
 */
package com.peltemex.travel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.peltemex.stub.server.StubServer;
import com.peltemex.travel.R;
import com.peltemex.travel.TestServer;
import com.peltemex.travel.model.SimpleUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Group info for the host: the host comes first, can't leave, and removes a member in delete mode. */
@RunWith(RobolectricTestRunner.class)
public class ChatGroupInfoActivityHostTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        TestServer.login("13800000001");
    }

    @Test
    public void hostRemovesAMemberButCannotLeave() throws Exception {
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("intent_group_id", "g1")).setup().get();
        TextView title = (TextView) chat.findViewById(R.id.tv_chat_title);
        // Waiting for the title means the group's data has arrived before info is opened.
        TestServer.waitFor(() -> "阿梅的本帮家宴".equals(title.getText().toString()));
        chat.findViewById(R.id.btn_chat_info).performClick();
        ChatGroupInfoActivity info = Robolectric.buildActivity(ChatGroupInfoActivity.class, shadowOf(chat).getNextStartedActivity())
                .setup().get();
        GridView members = (GridView) info.findViewById(R.id.gv_taglist);
        assertEquals("20001", ((SimpleUser) members.getAdapter().getItem(0)).getId());
        assertFalse(info.findViewById(R.id.del_exit).isEnabled());

        info.findViewById(R.id.del_group_user_btn).performClick();
        // Position 1 is the member after the host; getView supplies its row view for the click.
        members.performItemClick(members.getAdapter().getView(1, null, members), 1, 1);
        TestServer.waitFor(() -> members.getAdapter().getCount() == 1);
        // members is a comma-separated id list; with one member removed, only 20001 remains.
        assertEquals("20001", StubServer.rows("chat").stream().filter(c -> "g1".equals(c.get("id"))).findFirst().get().get("members"));
    }
}
