/*
 * Walks from home through the drawer's More page to the language dialog, then through a series of
 * Back presses on home. For both the More label and the language item, it climbs to the first
 * ancestor that has a click listener and clicks it, then picks the first language. It checks that
 * the app restarts home and reports Chinese. Back must show a hint the first time and again after
 * the two-second window has passed, then exit on a quick second press.
 */
package com.peltemex.travel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.peltemex.travel.MainApplication;
import com.peltemex.travel.R;
import com.peltemex.travel.TestServer;
import com.peltemex.travel.account.activity.PersonCenterMoreActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Leaving home takes two Backs within two seconds; the language chosen on the drawer's More page restarts home in it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityExitTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    @Test
    public void languageSwitchRestartsHomeAndTwoQuickBacksExit() throws Exception {
        MainActivity main = TestServer.openHome();
        View drawer = main.getSupportFragmentManager().findFragmentById(R.id.ll_nav).getView();
        View more = TestServer.findText(drawer, "更多");
        // The label itself may have no listener, so the loop climbs to the nearest parent that has
        // one. It assumes such a parent exists below the root.
        while (!more.hasOnClickListeners()) {
            more = (View) more.getParent();
        }
        more.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        PersonCenterMoreActivity morePage = Robolectric.buildActivity(PersonCenterMoreActivity.class, open).setup().get();
        View language = TestServer.findText(morePage.findViewById(R.id.groups_view), morePage.getString(R.string.language_setting));
        while (!language.hasOnClickListeners()) {
            language = (View) language.getParent();
        }
        language.performClick();
        ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list);
        shadowOf(choices).performItemClick(0);
        // The restart does not happen at once. Waiting until an activity has been started avoids
        // reading a null intent.
        TestServer.waitFor(() -> shadowOf(morePage).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(morePage).getNextStartedActivity().getComponent().getClassName());
        assertTrue(MainApplication.getInstance().isLanguageZh());
        // Picking item 0 leaves both the application flag and home's configuration set to Chinese.
        assertEquals("zh", main.getResources().getConfiguration().locale.getLanguage());

        main.onBackPressed();
        assertEquals(main.getString(R.string.exit_tips), ShadowToast.getTextOfLatestToast());
        // Advancing the main looper by 2.1 seconds lets the two-second window lapse. The next Back
        // then counts as a first press and shows a second hint.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        main.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        // the second Back within two seconds leaves: no third hint, the app lets go of its screen
        main.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        // After the exit the application holds no current activity.
        assertNull(MainApplication.getCurrentActivity());
    }
}
