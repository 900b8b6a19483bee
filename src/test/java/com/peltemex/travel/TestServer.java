package com.peltemex.travel;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.peltemex.core.utils.SPHelper;
import com.peltemex.stub.server.StubServer;
import com.peltemex.travel.constants.Constants;

import java.util.concurrent.Callable;

/** Test support: the server stand-in, once per JVM, with the app pointed at it through its own test-server setting. */
public final class TestServer {

    private TestServer() {
    }

    /** Starts the server on a free localhost port (or resets it to its seed) and points the app at it. */
    public static int start() throws Exception {
        int port = StubServer.port();
        if (port < 0) {
            port = StubServer.start(0, "stubs/server/seed.txt");
        } else {
            StubServer.reset();
        }
        SPHelper.setBool("config_server", "FIELD_USE_TEST_SERVER", true);
        SPHelper.setString("config_server", "FIELD_CUSTOM_SERVER", "http://127.0.0.1:" + port);
        Constants.DebugFlags.testMode = true;
        return port;
    }

    /** Runs the main looper until the condition holds (requests run on real background threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in time");
            }
            Thread.sleep(20);
        }
    }
}
