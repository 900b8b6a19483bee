/*
 * Walks the account tab and its more page, first as a guest and then as a user, against the stub
 * seed. The seed has phone 13800000003 as user 20003 with the nickname 小林.
 */
package com.peltemex.travel.account.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.peltemex.travel.R;
import com.peltemex.travel.TestServer;
import com.peltemex.travel.activity.ChatActivity;
import com.peltemex.travel.activity.FollowListActivity;
import com.peltemex.travel.constants.Constants;
import com.peltemex.travel.launch.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Old account tab and its more page (nothing in the app opens them): a guest is asked to log in, a user sees their rows. */
@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {

    @Test
    public void aGuestLogsInAUserSeesTheirAccount() throws Exception {
        TestServer.start();
        AccountActivity guest = Robolectric.buildActivity(AccountActivity.class).setup().get();
        // With no stored user, the seller-order button is hidden.
        assertEquals(View.GONE, guest.findViewById(R.id.btn_order_seller).getVisibility());
        guest.findViewById(R.id.tv_nickname).performClick();
        // As a guest, tapping the nickname starts the in-app login screen.
        assertEquals(InnerLoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

        // The user is stored before a second screen is built, because a screen reads the stored
        // user when it is set up; the guest instance is not reused.
        TestServer.login("13800000003");
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        assertEquals("小林", ((TextView) account.findViewById(R.id.tv_nickname)).getText().toString());
        account.findViewById(R.id.btn_follow).performClick();
        Intent follows = shadowOf(account).getNextStartedActivity();
        assertEquals(FollowListActivity.class.getName(), follows.getComponent().getClassName());
        // The follow list is opened for the user's own seed id.
        assertEquals("20003", follows.getStringExtra(Constants.IntentExtras.extraUserId));

        AccountMoreActivity more = Robolectric.buildActivity(AccountMoreActivity.class).setup().get();
        more.findViewById(R.id.btn_catalog).performClick();
        // This start happens during the click itself, so it is read at once with no wait.
        assertEquals(WelcomeActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
        // contact us: a private chat with the feedback account
        more.findViewById(R.id.btn_contact_us).performClick();
        // This start comes only after the server replies. peek leaves the intent in the queue for
        // the get on the next line.
        TestServer.waitFor(() -> shadowOf(more).peekNextStartedActivity() != null);
        assertEquals(ChatActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
    }
}
