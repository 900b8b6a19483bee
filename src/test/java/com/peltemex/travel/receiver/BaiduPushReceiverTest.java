/*
 * Calls BaiduPushReceiver's callbacks directly and checks what reaches the stub server and the
 * screen. onBind uploads the token. onMessage then acts on the app's process importance, which the
 * test sets through the ActivityManager shadow. A cached process gets a notification and one
 * pushtrack row. A foreground process with the message list open gets g1's unread count synced,
 * with no new notification. unread() reads a group's badge by rendering that group's row from the
 * adapter.
 */
package com.peltemex.travel.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.peltemex.stub.server.StubServer;
import com.peltemex.travel.R;
import com.peltemex.travel.TestServer;
import com.peltemex.travel.activity.MainActivity;
import com.peltemex.travel.activity.MessageListActivity;
import com.peltemex.travel.model.UserGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

/** Push (the push SDK calls the receiver): the token goes to the server; a push in the background notifies, in front it syncs the chats. */
@RunWith(RobolectricTestRunner.class)
public class BaiduPushReceiverTest {

    /**
     * Returns the text of the group's unread badge, or null when the group isn't listed.
     */
    private static String unread(ListView groups, String groupId) {
        for (int i = 0; i < groups.getAdapter().getCount(); i++) {
            if (groupId.equals(((UserGroup) groups.getAdapter().getItem(i)).getId())) {
                // getView with a null convertView builds a new row, so the badge shows the
                // adapter's current data.
                View row = groups.getAdapter().getView(i, null, groups);
                return ((TextView) row.findViewById(R.id.tv_new_msg_count)).getText().toString();
            }
        }
        return null;
    }

    @Test
    public void theTokenIsUploadedAndAPushNotifiesInTheBackgroundOrSyncsTheChatsInFront() throws Exception {
        TestServer.start();
        TestServer.login("13800000003");
        Application app = RuntimeEnvironment.getApplication();
        BaiduPushReceiver receiver = new BaiduPushReceiver();
        receiver.onBind(app, 0, "app1", "u77", "c88", "r1");
        TestServer.waitFor(() -> StubServer.rows("pushtoken").size() == 1);
        // The stored token joins the third and second string arguments of onBind, c88 then u77,
        // after a baidu: prefix.
        assertEquals("baidu:c88;u77", StubServer.rows("pushtoken").get(0).get("token"));

        // in the background: the app's own task is still listed, but its process is not in front
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // MainActivity stays as the top and base of a listed task, so the app still counts as
        // running. Only the process importance set next marks it as in the background.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = task.baseActivity = new ComponentName(app, MainActivity.class);
        shadowOf(am).setTasks(Collections.singletonList(task));
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(),
                android.os.Process.myPid(), new String[]{app.getPackageName()});
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(am).setProcesses(Collections.singletonList(process));
        // This push carries a msgid; the later one does not.
        receiver.onMessage(app, "{\"title\":\"新消息\",\"content\":\"阿梅：明晚改到七点\",\"map\":{\"g\":\"g1\",\"msgid\":\"m1\"}}", null);
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("阿梅：明晚改到七点", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The background push is reported once, with optype 1.
        TestServer.waitFor(() -> StubServer.rows("pushtrack").size() == 1);
        assertEquals("1", StubServer.rows("pushtrack").get(0).get("optype"));

        // in front, with the message centre open: a chat push syncs at once
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf(am).setProcesses(Collections.singletonList(process));
        // Opening MessageListActivity loads g1 with one unread message before the second push.
        ListView groups = (ListView) Robolectric.buildActivity(MessageListActivity.class).setup().get().findViewById(R.id.lv_groups);
        TestServer.waitFor(() -> "1".equals(unread(groups, "g1")));
        // A real message from another member is put on the server, so the sync the push sets off
        // has something to fetch and the badge can go from 1 to 2.
        TestServer.sendAs("13800000001", "g1", "明晚改到七点");
        receiver.onMessage(app, "{\"title\":\"新消息\",\"content\":\"阿梅：明晚改到七点\",\"map\":{\"g\":\"g1\"}}", null);
        TestServer.waitFor(() -> "2".equals(unread(groups, "g1")));
        assertEquals(1, shown.size());
    }
}
