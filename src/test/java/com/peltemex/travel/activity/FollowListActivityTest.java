/*
 * Checks the follow and fan lists against the follows stored on the stub server. The first test
 * reads user 20003's followed list and user 20001's fans, and compares the first user row's
 * nickname in each. The second test first creates follows under two logins through the helper
 * follow, which sends the same SetFollow request as the follow button. It then taps a follow
 * button in a fan row and rebinds that row to another user before the server answers. Both users
 * must end up marked followed.
 */
package com.peltemex.travel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.peltemex.core.view.pullrefresh.library.PullToRefreshListView;
import com.peltemex.travel.R;
import com.peltemex.travel.TestServer;
import com.peltemex.travel.constants.Constants;
import com.peltemex.travel.model.EmptyBaseModel;
import com.peltemex.travel.model.SimpleUser;
import com.peltemex.travel.parser.EmptyModelParser;
import com.peltemex.travel.utils.async.TravelHttpTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Followers and following, from the server's follows. */
@RunWith(RobolectricTestRunner.class)
public class FollowListActivityTest {

    @Test
    public void listsWhomAUserFollowsAndWhoFollowsThem() throws Exception {
        TestServer.start();
        TestServer.login("13800000003");
        // The user id in the intent picks whose follows are listed, apart from who is logged in.
        FollowListActivity follows = Robolectric.buildActivity(FollowListActivity.class,
                new Intent().putExtra(Constants.IntentExtras.extraUserId, "20003")).setup().get();
        ListView followed = ((PullToRefreshListView) follows.findViewById(R.id.list)).getRefreshableView();
        // Rows load asynchronously, and firstUser returns null until a user row is bound.
        TestServer.waitFor(() -> firstUser(followed) != null);
        assertEquals("阿梅", firstUser(followed).getNickname());

        FanlistActivity fans = Robolectric.buildActivity(FanlistActivity.class,
                new Intent().putExtra(Constants.IntentExtras.extraUserId, "20001")).setup().get();
        ListView fanRows = ((PullToRefreshListView) fans.findViewById(R.id.list)).getRefreshableView();
        TestServer.waitFor(() -> firstUser(fanRows) != null);
        assertEquals("小林", firstUser(fanRows).getNickname());
    }

    @Test
    public void aFollowAnsweredAfterItsRowShowsAnotherUserMarksTheTappedUser() throws Exception {
        TestServer.start();
        TestServer.login("13800000002");
        // 13800000002 follows 20001, and then 13800000004, who stays logged in as the viewer,
        // follows 20003, so the fan list below is viewed by a member who already follows one of
        // the fans.
        follow("20001");
        TestServer.login("13800000004");
        follow("20003");
        FanlistActivity fans = Robolectric.buildActivity(FanlistActivity.class,
                new Intent().putExtra(Constants.IntentExtras.extraUserId, "20001")).setup().get();
        ListView rows = ((PullToRefreshListView) fans.findViewById(R.id.list)).getRefreshableView();
        // Header and footer views are subtracted, so a count of 2 means both fans are listed.
        TestServer.waitFor(() -> rows.getAdapter() != null
                && rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 2);
        // Laying out the decor view creates the row views that find searches.
        TestServer.lay(fans.getWindow().getDecorView());
        // The rows are the list's direct children, and each row is picked by the nickname it
        // shows, so the test does not depend on row order.
        View zhouRow = TestServer.find(rows, v -> v.getParent() == rows && TestServer.findText(v, "老周") != null);
        View linRow = TestServer.find(rows, v -> v.getParent() == rows && TestServer.findText(v, "小林") != null);
        // Each model is read through its row's position, so it is the object the adapter holds and
        // later updates.
        SimpleUser zhou = (SimpleUser) rows.getItemAtPosition(rows.getPositionForView(zhouRow));
        SimpleUser lin = (SimpleUser) rows.getItemAtPosition(rows.getPositionForView(linRow));

        CheckedTextView button = (CheckedTextView) zhouRow.findViewById(R.id.btn_follow);
        button.performClick();
        // scrolled before the answer: the row now shows 小林, whom the viewer follows
        rows.getAdapter().getView(rows.getPositionForView(linRow), zhouRow, rows);
        TestServer.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("关注成功", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        // The answer marks 老周, the tapped user, as followed, and 小林 stays followed. The button,
        // which now shows 小林, stays checked.
        assertEquals("1", zhou.getFollowed());
        assertEquals("1", lin.getFollowed());
        assertTrue(button.isChecked());
    }

    /** Follows a user as the user logged in, with the request the follow button sends. */
    private static void follow(String userId) {
        // The request is named SetFollow and carries userid and optype 1, so the server records
        // the follow under the current login.
        TravelHttpTask<EmptyBaseModel> task = TravelHttpTask.createInstance(RuntimeEnvironment.getApplication(), "SetFollow",
                new EmptyModelParser(), false);
        task.putParameter("userid", userId);
        task.putParameter("optype", "1");
        task.manualExcute();
    }

    /** The first user row (the pull-to-refresh list may add a header row). */
    private static SimpleUser firstUser(ListView list) {
        // The loop stops early while the list has no adapter; items are checked by type because
        // header entries are not SimpleUser.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof SimpleUser) {
                return (SimpleUser) list.getAdapter().getItem(i);
            }
        }
        return null;
    }
}
