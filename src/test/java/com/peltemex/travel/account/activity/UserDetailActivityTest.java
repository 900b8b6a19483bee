/*
 * Drives the page of user 20002 through Robolectric against the stub server. Each screen test
 * begins with openUserPage, which starts the server, logs in as 13800000003, asks the navigator to
 * open the page while a wallet screen is on top, and builds the activity from the intent that
 * screen started. The first test follows the user and waits until the header's fan count and the
 * server's follow table agree. It then opens a chat from the contact dialog and checks the chat
 * title from both members' sides. The second test swipes the tab strip, and the third checks the
 * model's row counting without any screen.
 */
package com.peltemex.travel.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.peltemex.core.view.pullrefresh.library.PullToRefreshRecyclerView;
import com.peltemex.stub.server.StubServer;
import com.peltemex.travel.R;
import com.peltemex.travel.TestServer;
import com.peltemex.travel.activity.ChatActivity;
import com.peltemex.travel.activity.FanlistActivity;
import com.peltemex.travel.model.DynamicModel;
import com.peltemex.travel.model.UserDetailModel;
import com.peltemex.travel.utils.TravelNavigator;
import com.peltemex.travel.view.TitleTabContainer;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** User page: following counts as a fan on the server; contact offers a private chat, named after the other member on each side; the fans count opens the list. */
@RunWith(RobolectricTestRunner.class)
public class UserDetailActivityTest {

    @Test
    public void followThenChatWithTheUser() throws Exception {
        UserDetailActivity page = openUserPage();
        // The back button shows the name of the user whose page is open, so this check confirms
        // the page loaded that user.
        assertEquals("老周", ((TextView) page.findViewById(R.id.btn_back)).getText().toString());
        PullToRefreshRecyclerView rows = (PullToRefreshRecyclerView) page.findViewById(R.id.pull_to_refresh_recycler_view);
        RecyclerView list = rows.getRefreshableView();
        // Rows come from the server asynchronously, and the header is child 0 only once at least
        // one row is bound; reading it earlier finds no child.
        TestServer.waitFor(() -> list.getChildCount() > 0);
        View header = list.getChildAt(0);
        TextView fans = (TextView) header.findViewById(R.id.txt_fans);
        // The count starts at 0, so the single follow below must raise it to exactly 1.
        assertEquals("0", fans.getText().toString());

        header.findViewById(R.id.btn_follow_person).performClick();
        // The text changes only after the server answers the follow; after that exactly one follow
        // row from 20003 to 20002 must exist, so a doubled request would fail the count of 1.
        TestServer.waitFor(() -> fans.getText().toString().equals("1"));
        assertEquals(1, StubServer.rows("follow").stream().filter(f -> "20003".equals(f.get("user")) && "20002".equals(f.get("target"))).count());

        // the user left a phone number: contact offers chat or call
        header.findViewById(R.id.btn_message).performClick();
        // The contact dialog is the latest one shown, and tv_send_message is its chat choice.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_send_message).performClick();
        // The chat starts after a server round trip, so the test polls until an intent is queued
        // before taking it.
        TestServer.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent chat = shadowOf(page).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // Building ChatActivity from the same intent shows the title the guest sees; the title
        // loads asynchronously, hence the wait.
        TextView title = (TextView) Robolectric.buildActivity(ChatActivity.class, chat).setup().get().findViewById(R.id.tv_chat_title);
        TestServer.waitFor(() -> "老周".equals(title.getText().toString()));

        fans.performClick();
        // No wait is needed here because the fans count starts the list directly, without a server
        // call.
        assertEquals(FanlistActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // on the other side the chat bears the guest's name
        TestServer.login("13800000002");
        // Logged in as the followed user and opening the same group id, the chat title names the
        // other member instead.
        TextView other = (TextView) Robolectric.buildActivity(ChatActivity.class, new Intent()
                .putExtra("intent_group_id", chat.getStringExtra("intent_group_id"))).setup().get().findViewById(R.id.tv_chat_title);
        TestServer.waitFor(() -> "小林".equals(other.getText().toString()));
    }

    @Test
    public void draggingTheTabStripKeepsThePage() throws Exception {
        UserDetailActivity page = openUserPage();
        RecyclerView list = ((PullToRefreshRecyclerView) page.findViewById(R.id.pull_to_refresh_recycler_view)).getRefreshableView();
        TestServer.waitFor(() -> list.getChildCount() > 0);
        // Position 1 holds the tab strip; scrolling there binds it so it can be found by id.
        list.scrollToPosition(1);
        TestServer.waitFor(() -> list.findViewById(R.id.ttc_tab) != null);
        TitleTabContainer tabs = (TitleTabContainer) list.findViewById(R.id.ttc_tab);

        // a finger drags across the tab strip and lifts
        long t = SystemClock.uptimeMillis();
        // Y stays at 10 while x goes from 300 to 100 over 150 ms, which makes a horizontal swipe
        // inside the strip.
        tabs.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 10, 0));
        tabs.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200, 10, 0));
        tabs.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 10, 0));
        tabs.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 10, 0));
        // Idling the main looper runs any click or fling that the touch handling posted before the
        // checks run.
        shadowOf(Looper.getMainLooper()).idle();
        // The checked tab stays at 0, so the swipe is not taken as a tap on another tab.
        assertEquals(0, tabs.getCurrentCheckedPosition());
        assertFalse(page.isFinishing());
    }

    @Test
    public void theReviewTabWithoutReviewsDropsTheRowsOfTheTabBefore() {
        UserDetailModel user = new UserDetailModel();
        user.dynamicTabModel = user.new DynamicTabModel();
        user.dynamicTabModel.dynamiclList = new ArrayList<>(Arrays.asList(new DynamicModel(), new DynamicModel()));
        user.reviewTabModel = user.new ReviewTabModel();
        user.reviewTabModel.reviewList = new ArrayList<>();
        // Tab 0, the dynamics, is made current first so its two rows are in play before the switch
        // to the review tab.
        user.changeViewType(0);
        user.changeViewType(2);
        // the header and the tab strip, and none of the two dynamics
        assertEquals(2, user.itemCount);
        assertEquals(0, user.getDataList().size());
    }

    /** A member opens the page of user 20002 (老周). */
    private static UserDetailActivity openUserPage() throws Exception {
        TestServer.start();
        TestServer.login("13800000003");
        // The navigator starts the user page from the activity on top, so that start is read from
        // this wallet screen's shadow.
        MyWalletActivity host = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        TravelNavigator.openUserDetail("20002");
        // Opening the page may wait on the server, so the test polls for the started intent.
        TestServer.waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(UserDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }
}
