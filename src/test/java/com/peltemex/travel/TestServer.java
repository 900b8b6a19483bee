/*
 * Starts the stub server once per JVM, resets its data to the seed on later starts, and writes the
 * app's server preferences so its requests go to that localhost port. waitFor is the core of the
 * other helpers. It keeps running the main looper so callbacks posted by background request
 * threads are delivered, and it polls a condition between runs. login, openHome, book and
 * payWithBalance build on it and need start to have run first. Screens that need a user also need
 * login first. sendAs skips the app and talks to the server directly over HTTP, acting as a second
 * client.
 */
package com.peltemex.travel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ListView;

import com.peltemex.core.utils.SPHelper;
import com.peltemex.travel.model.BindUserModel;
import com.peltemex.travel.model.SimpleModel;
import com.peltemex.travel.parser.BindUserResponseParser;
import com.peltemex.travel.parser.SimpleResultParser;
import com.peltemex.travel.utils.async.TravelHttpTask;
import com.peltemex.stub.server.StubServer;
import com.peltemex.travel.activity.ActivityBookActivity;
import com.peltemex.travel.discovery.activity.ActivityOrderPayActivity;
import com.peltemex.travel.constants.Constants;

import com.peltemex.travel.activity.MainActivity;
import com.peltemex.travel.database.TravelDbHelper;
import com.peltemex.travel.launch.LauncherActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import java.util.concurrent.Callable;
import java.util.function.Predicate;

/** Test support: the server stand-in, once per JVM, with the app pointed at it through its own test-server setting. */
public final class TestServer {

    /**
     * There are no instances; every helper is static.
     */
    private TestServer() {
    }

    /** Starts the server on a free localhost port (or resets it to its seed) and points the app at it. */
    public static int start() throws Exception {
        // A negative port means the server has not been started in this JVM. The first call starts
        // it on port 0 so a free port is chosen and loads the seed; later calls only reset, so
        // each test sees the same seed.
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

    /** Runs the main looper until the condition holds, 30 s at most (requests run on real background threads; a loaded machine is slow). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is fixed once by wall clock, so the sleeps and looper runs all count
        // against the 30 s.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            // Running the queued main-thread work first lets the results posted by request threads
            // reach the views before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // This check comes after the condition, so a condition that becomes true just at the
            // deadline still passes; an exception thrown by the condition ends the wait at once.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in time");
            }
            // A short sleep gives the background threads time without spinning the CPU.
            Thread.sleep(20);
        }
    }

    /** Logs in by phone as the login screen does (passcode, login_by_phone) and stores the bound user. */
    public static void login(String phone) {
        // The passcode request runs first and its result is discarded. The login then sends the
        // code that StubServer.passcode returns for the phone, and manualExcute's parsed model is
        // stored directly as the bound user.
        TravelHttpTask<SimpleModel> code = TravelHttpTask.createInstance(RuntimeEnvironment.getApplication(), "get_phone_passcode",
                new SimpleResultParser(), false);
        code.putParameter("phone", phone);
        code.putParameter("type", "login");
        code.manualExcute();
        TravelHttpTask<BindUserModel> login = TravelHttpTask.createInstance(RuntimeEnvironment.getApplication(), "login_by_phone",
                new BindUserResponseParser(), false);
        login.putParameter("phone", phone);
        login.putParameter("type", "login");
        login.putParameter("passcode", StubServer.passcode(phone));
        BindUserModel.setStoredBindUser(login.manualExcute());
    }

    /** The start after the guide was seen: the launcher's start-up sync (guest session, cities), then the home screen it opens. */
    public static MainActivity openHome() throws Exception {
        // The value is written before the launcher is built, because the launcher reads it during
        // setup.
        SPHelper.setString(Constants.ConfigKeys.configTravel, "FIELD_FIRST_OPEN", "2.0.2");
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // The sync counts as done once the local city table holds as many rows as the server's
        // city table.
        waitFor(() -> TravelDbHelper.getInstance().queryAllCities().size() == StubServer.rows("city").size());
        // Advances the main looper clock 9 s, so work the launcher posted with a delay runs and
        // the home screen's start is recorded for getNextStartedActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        Intent next = shadowOf(launcher).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /** Waits until a screen of the given class is started (other starts are passed over) and returns its intent. */
    public static Intent started(Activity from, Class<?> screen) throws Exception {
        // A one-element array, because the lambda cannot assign a local variable.
        Intent[] found = new Intent[1];
        waitFor(() -> {
            // Drains the started-activity queue. Intents that do not match are consumed and lost
            // to later calls, and intents with no component are skipped.
            for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity()) {
                if (i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        // waitFor returns only once the lambda stored a match, so this is not null; otherwise
        // waitFor throws.
        return found[0];
    }

    /** Books the least the booking screen offers for a goods (its book button); returns the pay screen's intent. */
    public static Intent book(String activityId, String goodsId) throws Exception {
        Intent open = new Intent().putExtra("INTENT_EXTRA_ACTIVITY_ID", activityId).putExtra("INTENT_EXTRA_GOODS_ID", goodsId);
        ActivityBookActivity book = Robolectric.buildActivity(ActivityBookActivity.class, open).setup().get();
        // A non-null adapter on the price list marks the screen's data as loaded, so the book
        // button is tapped only after that.
        waitFor(() -> ((ListView) book.findViewById(R.id.list_price)).getAdapter() != null);
        book.findViewById(R.id.btn_book).performClick();
        return started(book, ActivityOrderPayActivity.class);
    }

    /** The first view of the tree (depth first) that meets the condition, or null. */
    public static View find(View root, Predicate<View> condition) {
        // The node is tested before its children, so the match returned is the first in pre-order.
        if (condition.test(root)) {
            return root;
        }
        // The instanceof test in the loop condition makes a leaf view end the loop at once.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), condition);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Measures and lays out a view at a phone's size (1080 x 1920), as a list needs before its rows are read or clicked. */
    public static void lay(View view) {
        // EXACTLY specs force the size whatever the layout params say; a ListView creates its row
        // views only once it is laid out.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** The first TextView under root that shows the text, or null. */
    public static TextView findText(View root, String text) {
        // Matches the whole shown text exactly, not a part of it.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = findText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Pays on the pay screen of the intent with the balance, passing the pay-password check; returns the screen when the server has the order paid. */
    public static ActivityOrderPayActivity payWithBalance(Intent pay) throws Exception {
        ActivityOrderPayActivity screen = Robolectric.buildActivity(ActivityOrderPayActivity.class, pay).setup().get();
        // After the two taps the screen starts an activity for result for the password check. The
        // check is answered here with RESULT_OK and no data, as if the password passed.
        screen.findViewById(R.id.layCheck).performClick();
        screen.findViewById(R.id.btn_pay).performClick();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        // the payment of the latest summary is the last one the server made
        waitFor(() -> "1".equals(StubServer.rows("payment").get(StubServer.rows("payment").size() - 1).get("status")));
        return screen;
    }

    /** Another user's phone (a second device, talking to the server by plain HTTP) signs in by gesture and sends a text to a chat group. */
    public static void sendAs(String phone, String groupId, String text) throws Exception {
        // For example a reply containing "<ua>abc</ua>" gives the session token "abc", which the
        // send request then carries.
        String login = get("login_by_phone?uid=other" + phone + "&phone=" + phone + "&gesture=12369");
        String ua = login.substring(login.indexOf("<ua>") + 4, login.indexOf("</ua>"));
        // The text goes as Base64 of its UTF-8 bytes and is then URL-encoded, because Base64 can
        // contain "+", "/" and "=": "hi" becomes "aGk=" and then "aGk%3D".
        String b64 = java.util.Base64.getEncoder().encodeToString(text.getBytes("UTF-8"));
        get("send_new_message?ua=" + ua + "&groupid=" + groupId + "&msgtype=0&text=" + java.net.URLEncoder.encode(b64, "UTF-8"));
    }

    private static String get(String action) throws Exception {
        // The request is built from the port the server currently reports, and the reply is
        // decoded as UTF-8; try-with-resources closes the stream.
        try (java.io.InputStream in = new java.net.URL("http://127.0.0.1:" + StubServer.port() + "/api/" + action).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }
}
