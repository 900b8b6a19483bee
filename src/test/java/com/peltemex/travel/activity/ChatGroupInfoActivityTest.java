/*
 * Signs in as a member of group g1, opens its chat and then group info from it. The info screen is
 * taken through mute, rename, adding a member and leaving. It is built from a parcelled copy of
 * the chat's intent. Each child screen is built from the intent info started, and its outcome is
 * fed back with receiveResult. The stub server is read after each step to check that the change
 * was stored: the mute row, the name, the member list in order, and the list after leaving.
 */
package com.peltemex.travel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.peltemex.stub.server.StubServer;
import com.peltemex.travel.R;
import com.peltemex.travel.TestServer;
import com.peltemex.travel.message.activity.AddGroupUsersActivity;
import com.peltemex.travel.message.activity.ModifyGroupNameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** Group info of an order group, opened from its chat by a member: mute, rename, add a member, then leave. */
@RunWith(RobolectricTestRunner.class)
public class ChatGroupInfoActivityTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        TestServer.login("13800000003");
    }

    private static Map<String, String> group() {
        // Looks the g1 row up again on each call, so it sees the table after the latest change;
        // get() fails the test if the row is missing.
        return StubServer.rows("chat").stream().filter(c -> "g1".equals(c.get("id"))).findFirst().get();
    }

    /** The intent as the system hands it to the new screen: its extras are copies, not the caller's objects. */
    private static Intent delivered(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // The read position must go back to 0 after writing, or createFromParcel would start at
        // the end of the data.
        parcel.setDataPosition(0);
        return Intent.CREATOR.createFromParcel(parcel);
    }

    @Test
    public void memberMutesRenamesAddsAMemberAndLeaves() throws Exception {
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("intent_group_id", "g1")).setup().get();
        TextView title = (TextView) chat.findViewById(R.id.tv_chat_title);
        TestServer.waitFor(() -> "阿梅的本帮家宴".equals(title.getText().toString()));
        chat.findViewById(R.id.btn_chat_info).performClick();
        Intent open = shadowOf(chat).getNextStartedActivity();
        ChatGroupInfoActivity info = Robolectric.buildActivity(ChatGroupInfoActivity.class, delivered(open)).setup().get();
        GridView members = (GridView) info.findViewById(R.id.gv_taglist);
        assertEquals(2, members.getAdapter().getCount());

        info.findViewById(R.id.switch_message).performClick();
        // One toggle must store exactly one mute row.
        TestServer.waitFor(() -> StubServer.rows("mute").size() == 1);

        info.findViewById(R.id.user_group_name_rel).performClick();
        Intent renameIntent = shadowOf(info).getNextStartedActivity();
        ModifyGroupNameActivity rename = Robolectric.buildActivity(ModifyGroupNameActivity.class, renameIntent).setup().get();
        ((EditText) rename.findViewById(R.id.modify_groupname_edit)).setText("周六家宴");
        rename.findViewById(R.id.btn_confirm).performClick();
        // The rename screen closes once the name is saved; the chat title changes too, though no
        // result is passed back to the chat.
        TestServer.waitFor(rename::isFinishing);
        assertEquals("周六家宴", group().get("name"));
        assertEquals("周六家宴", title.getText().toString());
        // The rename screen's own result intent is passed on, so the name info shows comes from
        // what rename set.
        shadowOf(info).receiveResult(renameIntent, Activity.RESULT_OK, shadowOf(rename).getResultIntent());
        assertEquals("周六家宴", ((TextView) info.findViewById(R.id.tv_groupname)).getText().toString());

        info.findViewById(R.id.add_group_user_btn).performClick();
        AddGroupUsersActivity add = Robolectric.buildActivity(AddGroupUsersActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
        ((EditText) add.findViewById(R.id.add_groupuser_edit)).setText("老周");
        ListView found = (ListView) add.findViewById(R.id.add_groupuser_lv);
        TestServer.waitFor(() -> found.getAdapter().getCount() == 1);
        found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
        add.findViewById(R.id.add_groupuser_btn_confirm).performClick();
        TestServer.waitFor(() -> members.getAdapter().getCount() == 3);
        // The added user 20002 is appended after the existing 20001 and 20003.
        assertEquals("20001,20003,20002", group().get("members"));

        info.findViewById(R.id.del_exit).performClick();
        // button_1 of the confirm dialog is clicked to go ahead with leaving.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_1).performClick();
        TestServer.waitFor(info::isFinishing);
        // After leaving, 20003 is gone from the list and the order of the rest is kept.
        assertEquals("20001,20002", group().get("members"));
        // Info's result, fed to the chat with the intent that opened info, must make the chat
        // finish as well.
        shadowOf(chat).receiveResult(open, Activity.RESULT_OK, shadowOf(info).getResultIntent());
        assertTrue(chat.isFinishing());
    }
}
