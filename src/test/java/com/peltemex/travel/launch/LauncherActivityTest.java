package com.peltemex.travel.launch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.peltemex.travel.R;
import com.peltemex.travel.TestServer;
import com.peltemex.travel.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The start: the launcher shows the guide on the first open, then the home screen with the server's tabs. */
@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    private Intent launch() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        return shadowOf(launcher).getNextStartedActivity();
    }

    @Test
    public void firstOpenShowsTheGuideThenLaterOpensReachTheHomeTabsOfTheCity() throws Exception {
        assertEquals(WelcomeActivity.class.getName(), launch().getComponent().getClassName());
        Intent next = launch();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.vp_main);
        TestServer.waitFor(() -> pager.getAdapter() != null);
        // the seeded default city has three home tabs
        assertEquals(3, pager.getAdapter().getCount());
    }
}
