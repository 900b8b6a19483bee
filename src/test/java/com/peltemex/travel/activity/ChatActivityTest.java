/*
 * Follows the help link to the service chat and sends three kinds of message. After the link is
 * handled, MainActivity's started intent must name group g2, and the chat is built from it. The
 * picture is written as a small JPEG and sent as message 451 through MainApplication. The voice
 * message is recorded by pressing the record button, writing bytes into the recorder's output file
 * and releasing two seconds later. After each send, the stub server's msg rows for g2 must grow by
 * one.
 */
package com.peltemex.travel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.peltemex.core.view.pullrefresh.library.PullToRefreshListView;
import com.peltemex.stub.server.StubServer;
import com.peltemex.travel.MainApplication;
import com.peltemex.travel.R;
import com.peltemex.travel.TestServer;
import com.peltemex.travel.adapter.ChatMessageAdapter;
import com.peltemex.travel.constants.Constants;
import com.peltemex.travel.utils.HLInnerLinkManager;
import com.peltemex.travel.view.mediarecord.RecordManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

/** Chat with the service: the help link opens it, the service's message shows, text, picture and voice go to the server. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        TestServer.login("13800000003");
    }

    /**
     * Filters the msg table to one chat in table order, so get(n) is the n-th message stored for
     * it.
     */
    private static List<Map<String, String>> messagesOf(String chat) {
        return StubServer.rows("msg").stream().filter(m -> chat.equals(m.get("chat"))).collect(Collectors.toList());
    }

    @Test
    public void helpLinkOpensTheServiceChatWhichSendsTextPictureAndVoice() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HLInnerLinkManager.getInstance().handleLink("weixinhllx://x?type=gotoHelp");
        TestServer.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals("g2", open.getStringExtra("intent_group_id"));

        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        ListView list = ((PullToRefreshListView) chat.findViewById(R.id.lv_chat)).getRefreshableView();
        // The list may wrap the adapter in a HeaderViewListAdapter, so the wrapped adapter is
        // taken when present.
        ChatMessageAdapter adapter = (ChatMessageAdapter) (list.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter());
        // the service's seeded message arrives through the sync; the welcome line is shown on top of it
        TestServer.waitFor(() -> adapter.getCount() == 2);
        assertEquals("你好，有什么可以帮你？", adapter.getItem(0).getMsgtext());
        assertEquals(chat.getString(R.string.help_welcome), adapter.getItem(1).getMsgtext());

        ((EditText) chat.findViewById(R.id.input_review)).setText("订单可以改期吗");
        chat.findViewById(R.id.btn_send).performClick();
        // Two rows for g2: the seeded service message and this text, which is read at index 1.
        TestServer.waitFor(() -> messagesOf("g2").size() == 2);
        assertEquals("订单可以改期吗", messagesOf("g2").get(1).get("text"));
        // The sent text is item 2, after the two items shown above; the wait ends once its status
        // becomes 0.
        TestServer.waitFor(() -> adapter.getItem(2).getMsgstatus() == 0);

        // a picture picked in the album arrives as message 451
        File picture = new File(chat.getCacheDir(), "pick.jpg");
        // A 40 by 30 RGB image, black by default, gives a real JPEG file to send.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        Bundle picked = new Bundle();
        // The extra holds a set of paths, here just one.
        picked.putSerializable(Constants.IntentExtras.extraSelectImages, new LinkedHashSet<>(Collections.singleton(picture.getPath())));
        MainApplication.sendMessageTo(ChatActivity.class.getName(), 451, picked);
        TestServer.waitFor(() -> messagesOf("g2").size() == 3);
        assertEquals("1", messagesOf("g2").get(2).get("type"));
        assertTrue(messagesOf("g2").get(2).get("img").startsWith("/files/"));

        // hold to talk for two seconds (the test's recorder writes no sound, so the bytes are put in its file here)
        chat.findViewById(R.id.btn_chat_voice).performClick();
        View record = chat.findViewById(R.id.btn_chat_record);
        // The down event has time 0 and the matching up event 2000 ms, so the press spans two
        // seconds.
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // The recorder is a static field, hence get(null); reflection reaches it whatever its
        // access.
        Field recorder = RecordManager.class.getDeclaredField("recorder");
        recorder.setAccessible(true);
        Files.write(Paths.get(shadowOf((MediaRecorder) recorder.get(null)).getOutputPath()), "#!AMR\n".getBytes());
        // Idling two seconds runs any timed work between press and release; the stored duration
        // below must be 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        record.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, 0, 0, 0));
        TestServer.waitFor(() -> messagesOf("g2").size() == 4);
        assertEquals("3", messagesOf("g2").get(3).get("type"));
        assertEquals("2", messagesOf("g2").get(3).get("duration"));
        assertTrue(messagesOf("g2").get(3).get("audio").startsWith("/files/"));
    }
}
