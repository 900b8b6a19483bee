/*
 * Walks the first-run path from LauncherActivity through WelcomeActivity's ViewPager guide to
 * MainActivity, then checks that a second launch skips the guide. launch() builds a launcher,
 * idles the main looper nine seconds so its delayed forward runs, and returns the intent it
 * started. swipe() fakes a right-to-left drag, so each guide page is reached by touch rather than
 * by setting the current item. The test server is started before each test so the home screen can
 * load its tabs.
 */
package com.peltemex.travel.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.peltemex.travel.R;
import com.peltemex.travel.TestServer;
import com.peltemex.travel.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The start: the first open shows the guide, swiped and tapped on its last page to the home tabs; later opens go home. */
@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    private Intent launch() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // Nine seconds lets the launcher's delayed forward run, so getNextStartedActivity sees the
        // next screen and not null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        return shadowOf(launcher).getNextStartedActivity();
    }

    /** A finger drags the pager from right to left. */
    private static void swipe(View pager) {
        // The drag runs along the vertical middle, so every point has the same y and the gesture
        // stays horizontal.
        float y = pager.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // The drag starts at 90% of the width. Eight moves of 10% each, 20 ms apart, and the final
        // UP end it at 10%. That is 80% of the width in 200 ms, far and fast enough to turn one
        // page.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, pager.getWidth() * 0.9f, y, 0));
        for (int i = 1; i <= 8; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, pager.getWidth() * (0.9f - i * 0.1f), y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, pager.getWidth() * 0.1f, y, 0));
        // One second lets the pager settle, so getCurrentItem reports the new page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void firstOpenShowsTheGuideThenLaterOpensReachTheHomeTabsOfTheCity() throws Exception {
        Intent first = launch();
        assertEquals(WelcomeActivity.class.getName(), first.getComponent().getClassName());
        WelcomeActivity guide = Robolectric.buildActivity(WelcomeActivity.class, first).setup().get();
        ViewPager pages = (ViewPager) guide.findViewById(R.id.pagerFullScreen);
        // Counting starts at 1 because the guide opens on page 0. Count minus one swipes reach the
        // last page, and each swipe must move exactly one page.
        for (int i = 1; i < pages.getAdapter().getCount(); i++) {
            swipe(pages);
            assertEquals(i, pages.getCurrentItem());
        }
        // the last page, now on screen, is the one a tap leaves the guide from
        TestServer.find(pages, v -> v.getParent() == pages && v.hasOnClickListeners()).performClick();
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The guide finishes itself after starting home, so it does not stay under MainActivity.
        assertTrue(guide.isFinishing());
        // the launcher stored that the guide was shown: later opens go straight home
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());

        // Home is built from the very intent the guide started, so it gets the extras the guide
        // passed.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.vp_main);
        // The pager's adapter is set later, so the tab count is read only after it appears.
        TestServer.waitFor(() -> pager.getAdapter() != null);
        // the seeded default city has three home tabs
        assertEquals(3, pager.getAdapter().getCount());
    }
}
