/*
 * Opens an activity detail through the inner link and follows its two show-all paths. The grid of
 * booked users is polled until it holds four cells, the fourth drawn as a more button. Clicking
 * that cell opens the booked-users screen, whose list has four rows and no more button. Then the
 * detail's booking tips list holds three rows, and its more button opens the tips screen with all
 * five. Each following screen is built from the intent the detail started, taken through
 * TestServer.started.
 */
package com.peltemex.travel.discovery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.peltemex.travel.R;
import com.peltemex.travel.TestServer;
import com.peltemex.travel.activity.MainActivity;
import com.peltemex.travel.activity.ShowGuestTipsActivity;
import com.peltemex.travel.utils.HLInnerLinkManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The detail's last avatar opens everyone who booked the date; "more" opens all booking tips. */
@RunWith(RobolectricTestRunner.class)
public class BookedUsersActivityTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    @Test
    public void theDetailOpensWhoBookedAndAllTips() throws Exception {
        MainActivity home = TestServer.openHome();
        HLInnerLinkManager.getInstance().handleLink("weixinhllx://x?type=activityDetail&activityid=1201");
        ActivityDetailActivity detail = Robolectric.buildActivity(ActivityDetailActivity.class,
                TestServer.started(home, ActivityDetailActivity.class)).setup().get();
        GridView avatars = (GridView) detail.findViewById(R.id.list_book_user);
        // The avatars arrive after the screen is set up, so the test polls instead of reading the
        // adapter once.
        TestServer.waitFor(() -> avatars.getAdapter() != null && avatars.getAdapter().getCount() == 4);
        // The header reports five bookings while the grid holds only four cells, so the count is
        // not taken from the grid's size.
        assertTrue(((TextView) detail.findViewById(R.id.tv_book_num)).getText().toString().contains("已有5人预订"));

        // the last cell is drawn as "more", not as the fourth user it stands on
        assertEquals(View.VISIBLE, avatars.getAdapter().getView(3, null, avatars).findViewById(R.id.btn_more).getVisibility());
        // Position 3 is the more cell, so this click opens the full list rather than one user.
        avatars.performItemClick(null, 3, 3);
        BookedUsersActivity users = Robolectric.buildActivity(BookedUsersActivity.class,
                TestServer.started(detail, BookedUsersActivity.class)).setup().get();
        // The booked count is reused as the back button's title on the users screen.
        assertEquals("已有5人预订", ((TextView) users.findViewById(R.id.btn_back)).getText().toString());
        ListView all = (ListView) users.findViewById(R.id.list_users);
        assertEquals(4, all.getAdapter().getCount());
        // In the full list, index 3 is an ordinary user row with its more button hidden.
        assertEquals(View.GONE, all.getAdapter().getView(3, null, all).findViewById(R.id.btn_more).getVisibility());
        assertEquals("阿青", ((TextView) all.getAdapter().getView(1, null, all).findViewById(R.id.txt_user_name)).getText().toString());

        // three tips on the detail, all five behind "more"
        assertEquals(3, ((ListView) detail.findViewById(R.id.list_bookhint)).getAdapter().getCount());
        // Lets posted UI work finish so the tips' more button has its final visibility before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        View more = detail.findViewById(R.id.btn_query_bookhint);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        ShowGuestTipsActivity tips = Robolectric.buildActivity(ShowGuestTipsActivity.class,
                TestServer.started(detail, ShowGuestTipsActivity.class)).setup().get();
        // The tips screen shows all five tips, with no cap.
        assertEquals(5, ((ListView) tips.findViewById(R.id.list_bookhint)).getAdapter().getCount());
    }
}
