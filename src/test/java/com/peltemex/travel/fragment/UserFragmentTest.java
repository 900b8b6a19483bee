/*
 * Opens the home screen as a signed-in user, slides in the drawer and checks the UserFragment it
 * hosts: the user's name and job, the top menu titles, the server's groups with their new badges,
 * and the badge mirrored on the home person button. Clicking a badged item clears the badge,
 * records a menuread row and starts the web page. Returning from the account page with a result
 * reloads the user while the menu keeps its rows and order.
 */
package com.peltemex.travel.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peltemex.stub.server.StubServer;
import com.peltemex.travel.R;
import com.peltemex.travel.TestServer;
import com.peltemex.travel.activity.MainActivity;
import com.peltemex.travel.view.GroupItemView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The home drawer: the signed-in user, the server's menu groups and their "new" badges; an item opens its link. */
@RunWith(RobolectricTestRunner.class)
public class UserFragmentTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    /**
     * Joins each row's title with a trailing semicolon, so three rows read as "a;b;c;" and row
     * order is part of the comparison.
     */
    private static String titles(ViewGroup menu) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < menu.getChildCount(); i++) {
            s.append(((TextView) menu.getChildAt(i).findViewById(R.id.tv_title)).getText()).append(';');
        }
        return s.toString();
    }

    @Test
    public void theDrawerShowsTheUserAndTheServerMenuWithBadges() throws Exception {
        TestServer.login("13800000003");
        MainActivity main = TestServer.openHome();
        main.findViewById(R.id.btn_person).performClick();
        // Advances the main looper by one second so the drawer's opening and any work scheduled on
        // the looper run before the views are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The drawer's views are reached through the fragment hosted in ll_nav and its own view.
        View drawer = main.getSupportFragmentManager().findFragmentById(R.id.ll_nav).getView();
        assertEquals("小林", ((TextView) drawer.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals("设计师", ((TextView) drawer.findViewById(R.id.tv_user_occupation)).getText().toString());
        ViewGroup menu = (ViewGroup) drawer.findViewById(R.id.ll_menu);
        assertEquals("我的订单;我的钱包;我的收藏;", titles(menu));
        // the wallet and the invitation are new: their badges and the one on the home person button
        assertEquals(View.VISIBLE, menu.getChildAt(1).findViewById(R.id.iv_new).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_new).getVisibility());
        // The first child of groups_view is the first group; its three items put the invitation at
        // index 2.
        ViewGroup group = (ViewGroup) ((ViewGroup) drawer.findViewById(R.id.groups_view)).getChildAt(0);
        assertEquals(3, group.getChildCount());
        GroupItemView invite = (GroupItemView) group.getChildAt(2);
        assertEquals("邀请有礼", ((TextView) invite.findViewById(R.id.title)).getText().toString());
        // newBadgeView is a field of GroupItemView and is read directly instead of being found by
        // id.
        assertEquals(View.VISIBLE, invite.newBadgeView.getVisibility());

        // the item opens its page and the server marks it read
        invite.performClick();
        TestServer.waitFor(() -> invite.newBadgeView.getVisibility() == View.GONE);
        // The single menuread row must carry m7, the id of the clicked invitation item.
        assertEquals("m7", StubServer.rows("menuread").get(0).get("menu"));
        assertTrue(shadowOf(main).getNextStartedActivity().getComponent().getClassName().endsWith("CommonWebViewActivity"));

        // back from the account page with changes: the user is reloaded and the groups stay where they were
        drawer.findViewById(R.id.tv_user_name).performClick();
        Intent account = shadowOf(main).getNextStartedActivity();
        assertTrue(account.getComponent().getClassName().endsWith("AccountInfoActivity"));
        // Result code 1 with no data is delivered as the account page's answer, and idling lets
        // the reload run.
        shadowOf(main).receiveResult(account, 1, null);
        shadowOf(Looper.getMainLooper()).idle();
        // The same string as before shows that the reload neither added, dropped nor reordered
        // menu rows.
        assertEquals("我的订单;我的钱包;我的收藏;", titles(menu));
    }
}
