/*
 * Runs a TravelHttpTask against the test server with three listeners that each record which
 * callback ran and whether it ran on the main looper. The first test waits for two entries, pauses
 * so that any duplicate can arrive, drains the main looper and then requires exactly a background
 * entry followed by a finished one. The second test cancels before executing and requires a
 * cancelled report on the main thread with no finished one.
 */
package com.peltemex.core.task;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.peltemex.travel.TestServer;
import com.peltemex.travel.model.LauncherModel;
import com.peltemex.travel.parser.LauncherParser;
import com.peltemex.travel.utils.async.TravelHttpTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The task base every request rests on: the background listener, then the finished one once on the main thread; a cancelled task never finishes. */
@RunWith(RobolectricTestRunner.class)
public class HttpCallbacksTest {

    /**
     * This list is appended from a worker thread and from the main looper while the test thread
     * polls it, hence the copy-on-write type.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private TravelHttpTask<LauncherModel> task;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        task = TravelHttpTask.createInstance(RuntimeEnvironment.getApplication(), "LauncherImage", new LauncherParser(), false);
        // Each entry holds the callback, the on-main flag and, for results, the ad number, for
        // example "background false ad1".
        task.setOnFinishedBackgroundListener(r -> calls.add("background " + onMain() + " " + r.getAdNo()));
        task.setOnFinishedListener(r -> calls.add("finished " + onMain() + " " + r.getAdNo()));
        task.setOnCancleListener(() -> calls.add("cancelled " + onMain()));
    }

    private static boolean onMain() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    @Test
    public void anAnswerReachesTheBackgroundThenTheMainThreadOnce() throws Exception {
        task.execute();
        TestServer.waitFor(() -> calls.size() == 2);
        // a second report would have arrived by now
        Thread.sleep(200);
        // This runs any post still queued on the paused main looper, so a duplicate delivery would
        // reach calls before the assert.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("background false ad1", "finished true ad1"), calls);
    }

    @Test
    public void aTaskCancelledBeforeItsAnswerNeverFinishes() throws Exception {
        task.cancel(true);
        task.execute();
        TestServer.waitFor(() -> calls.contains("cancelled true"));
        // a second report would have arrived by now
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        // waitFor already saw "cancelled true", so a count of exactly 1 rules out both a finished
        // entry and a second cancellation.
        assertEquals(1, calls.stream().filter(c -> c.startsWith("finished") || c.startsWith("cancelled")).count());
    }
}
