/*
 * Checks where a tapped push notification leads. tap() puts the process in the background so
 * onMessage posts a notification, fires that notification's content intent and returns the
 * activity that starts, asserting it runs in a new task. The test varies two things: whether a
 * screen of the app is open, and whether the push map has a url. After the first tap it also
 * builds MainActivity from the returned intent to see it forward the link to ChatActivity.
 */
package com.peltemex.travel.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.peltemex.stub.server.StubServer;
import com.peltemex.travel.TestServer;
import com.peltemex.travel.activity.ChatActivity;
import com.peltemex.travel.activity.MainActivity;
import com.peltemex.travel.activity.MessageListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

/** Tapping a push notification: with no screen open the home opens with the link; with one open the link opens; without a link, the home. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageClickReceiverTest {

    /** The push arrives in the background (a notification), then the user taps it; returns the screen that opens. */
    private static Intent tap(Application app, String map) throws Exception {
        // Each call resets the importance to cached, so the push still ends as a notification even
        // after activities have been built.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(),
                android.os.Process.myPid(), new String[]{app.getPackageName()});
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        new BaiduPushReceiver().onMessage(app, "{\"title\":\"新消息\",\"content\":\"有新消息\",\"map\":" + map + "}", null);
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Taps the newest notification, since earlier ones stay in the manager's list.
        shown.get(shown.size() - 1).contentIntent.send();
        // Idling the main looper lets whatever the content intent triggered finish before the
        // started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        // Activities started from outside an activity need FLAG_ACTIVITY_NEW_TASK.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return opened;
    }

    @Test
    public void theTapOpensTheHomeWithTheLinkOrTheLinkOrTheHome() throws Exception {
        TestServer.start();
        TestServer.login("13800000003");
        Application app = RuntimeEnvironment.getApplication();
        String link = "weixinhllx://x?type=gotoChat&groupid=g1";
        // No screen is open yet, so the tap opens home and hands it the link as an extra.
        Intent home = tap(app, "{\"url\":\"" + link + "\",\"msgid\":\"m2\"}");
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(link, home.getStringExtra("intent_extra_click_url"));
        // The tap is reported with optype 2.
        TestServer.waitFor(() -> StubServer.rows("pushtrack").stream().anyMatch(t -> "2".equals(t.get("optype"))));
        // the home screen started so opens the pushed link once it is up
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Home opens ChatActivity with the group taken from the link's groupid parameter.
        Intent opened = TestServer.started(main, ChatActivity.class);
        assertEquals("g1", opened.getStringExtra("intent_group_id"));

        // With MessageListActivity open, the next tap opens the link itself instead of home.
        Robolectric.buildActivity(MessageListActivity.class).setup();
        Intent chat = tap(app, "{\"url\":\"" + link + "\"}");
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("g1", chat.getStringExtra("intent_group_id"));

        // Without a url the tap opens home, even while a screen is open.
        assertEquals(MainActivity.class.getName(), tap(app, "{\"msgid\":\"m3\"}").getComponent().getClassName());
    }
}
