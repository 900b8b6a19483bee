/*
 * Drives the @-mention picker against the stub server. Before each test a user is signed in. The
 * test opens the picker for a group, waits for the member list to load, taps the only row, and
 * reads the result the activity set.
 */
package com.peltemex.travel.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.peltemex.travel.R;
import com.peltemex.travel.TestServer;
import com.peltemex.travel.model.UserGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** @ someone: the group's other members are listed and the one tapped is handed back. */
@RunWith(RobolectricTestRunner.class)
public class CheckAtUserActivityTest {

    /**
     * Every test needs the stub server running and a signed-in user, so the picker can load the
     * group's members for that account.
     */
    @Before
    public void setUp() throws Exception {
        TestServer.start();
        TestServer.login("13800000003");
    }

    @Test
    public void listsTheOtherMembersAndReturnsTheOneTapped() throws Exception {
        UserGroup group = new UserGroup();
        group.setId("g1");
        // Only the group id is set on the UserGroup passed under CHECK_AT_USER; the member list
        // comes from the server.
        CheckAtUserActivity at = Robolectric.buildActivity(CheckAtUserActivity.class, new Intent().putExtra("CHECK_AT_USER", group))
                .setup().get();
        ListView users = (ListView) at.findViewById(R.id.add_chat_groupuser_lv);
        // Members load asynchronously. A count of exactly one means the signed-in account is left
        // out and a single other member remains.
        TestServer.waitFor(() -> users.getAdapter() != null && users.getAdapter().getCount() == 1);
        users.performItemClick(users.getAdapter().getView(0, null, users), 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(at).getResultCode());
        // Both extras are expected with a trailing space, so any change to how the picker builds
        // cid and name breaks these equality checks.
        assertEquals("20001 ", shadowOf(at).getResultIntent().getStringExtra("cid"));
        assertEquals("阿梅 ", shadowOf(at).getResultIntent().getStringExtra("name"));
    }
}
