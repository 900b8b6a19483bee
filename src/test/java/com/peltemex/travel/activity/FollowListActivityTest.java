/*
 * Checks both follow lists against the server's follow rows. FollowListActivity for user 20003
 * shows whom that user follows, and FanlistActivity for user 20001 shows who follows them. Each
 * list loads asynchronously into a pull-to-refresh view. The test polls its inner ListView through
 * firstUser, which skips non-user rows, until a SimpleUser shows up, then compares that user's
 * nickname.
 */
package com.peltemex.travel.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.peltemex.core.view.pullrefresh.library.PullToRefreshListView;
import com.peltemex.travel.R;
import com.peltemex.travel.TestServer;
import com.peltemex.travel.constants.Constants;
import com.peltemex.travel.model.SimpleUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Followers and following, from the server's follows. */
@RunWith(RobolectricTestRunner.class)
public class FollowListActivityTest {

    @Test
    public void listsWhomAUserFollowsAndWhoFollowsThem() throws Exception {
        TestServer.start();
        TestServer.login("13800000003");
        FollowListActivity follows = Robolectric.buildActivity(FollowListActivity.class,
                new Intent().putExtra(Constants.IntentExtras.extraUserId, "20003")).setup().get();
        // Rows live in the inner refreshable ListView, not in the pull-to-refresh wrapper.
        ListView followed = ((PullToRefreshListView) follows.findViewById(R.id.list)).getRefreshableView();
        TestServer.waitFor(() -> firstUser(followed) != null);
        assertEquals("阿梅", firstUser(followed).getNickname());

        // Reads the other direction from a second user's point of view.
        FanlistActivity fans = Robolectric.buildActivity(FanlistActivity.class,
                new Intent().putExtra(Constants.IntentExtras.extraUserId, "20001")).setup().get();
        ListView fanRows = ((PullToRefreshListView) fans.findViewById(R.id.list)).getRefreshableView();
        TestServer.waitFor(() -> firstUser(fanRows) != null);
        assertEquals("小林", firstUser(fanRows).getNickname());
    }

    /** The first user row (the pull-to-refresh list may add a header row). */
    private static SimpleUser firstUser(ListView list) {
        // Checks for a null adapter on every pass, because the list may not have one yet while
        // loading. In that case, and when no row is a SimpleUser, the result is null, which
        // waitFor reads as not ready.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof SimpleUser) {
                return (SimpleUser) list.getAdapter().getItem(i);
            }
        }
        return null;
    }
}
