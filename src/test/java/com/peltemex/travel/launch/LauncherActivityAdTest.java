/*
 * Drives LauncherActivity through several Robolectric starts against the test server and reads the
 * cover image's tag to learn which ad page, if any, each start shows. start() builds a fresh
 * launcher, advances the main looper two seconds and returns that tag. It keeps the launcher in a
 * field so the test can read the activities it started. The single test depends on the order of
 * its steps: the first start fetches and stores the ad, the next starts use up its count, and the
 * tap has to come before the launcher forwards on its own.
 */
package com.peltemex.travel.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.peltemex.core.utils.SPHelper;
import com.peltemex.travel.R;
import com.peltemex.travel.TestServer;
import com.peltemex.travel.activity.CommonWebViewActivity;
import com.peltemex.travel.activity.MainActivity;
import com.peltemex.travel.constants.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/** The launcher's ad: the server's ad, kept on one start, shows on the next ones up to its count; a tap opens its page over home. */
@RunWith(RobolectricTestRunner.class)
public class LauncherActivityAdTest {

    private LauncherActivity launcher;

    private Object start() {
        launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // Two seconds is enough for the cover's tag to be set. The longer waits in the test are
        // what carry the launcher on to another screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return launcher.findViewById(R.id.img_cover).getTag();
    }

    @Test
    public void theServersAdShowsOnLaterStartsUpToItsCountAndATapOpensItsPage() throws Exception {
        int port = TestServer.start();
        String page = "http://127.0.0.1:" + port + "/h5/welcome";
        // the first start: no ad yet, on to the guide
        assertNull(start());
        // The ad arrives in the background during this first start. Later starts read the
        // FIELD_LAUNCHER_AD entry under configTravel, so the test must wait for it before starting
        // again.
        TestServer.waitFor(() -> SPHelper.getSerializableObj(Constants.ConfigKeys.configTravel, "FIELD_LAUNCHER_AD") != null);
        // Seven more seconds, nine in all, let the launcher's own delayed forward run, which opens
        // the guide.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(WelcomeActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());

        // From the second start on, the stored ad's page URL is the cover's tag.
        assertEquals(page, start());
        View ad = launcher.findViewById(R.id.img_cover);
        // The click listener can be attached after the tag is set, so the click waits for it.
        TestServer.waitFor(ad::hasOnClickListeners);
        ad.performClick();
        Map<String, Intent> opened = new HashMap<>();
        // Drains every start the tap queued. Only the set of classes is compared, not their order,
        // because the tap opens both home and the page.
        for (Intent i = shadowOf(launcher).getNextStartedActivity(); i != null; i = shadowOf(launcher).getNextStartedActivity()) {
            opened.put(i.getComponent().getClassName(), i);
        }
        assertEquals(new HashSet<>(Arrays.asList(MainActivity.class.getName(), CommonWebViewActivity.class.getName())), opened.keySet());
        assertEquals(page, opened.get(CommonWebViewActivity.class.getName()).getStringExtra("INTENT_EXTRA_URL"));
        // the tap took over: the launcher opens nothing more
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        // Nine seconds is longer than the launcher ever waited above, so a null here shows the tap
        // stopped the launcher's own forward.
        assertNull(shadowOf(launcher).getNextStartedActivity());

        // shown three times (the server's count), then no more
        assertEquals(page, start());
        assertEquals(page, start());
        // The fourth start finds the count used up, and the cover has no tag.
        assertNull(start());
    }
}
