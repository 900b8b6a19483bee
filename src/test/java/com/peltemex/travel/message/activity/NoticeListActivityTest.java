/*
 * Tests group g1's notice list against the stub server. setUp logs in as 13800000001, who sees the
 * add button, and openedWithOneNotice waits until g1's single stored notice is listed. The first
 * test adds a notice and hands the add screen's result back so the list shows it at position 0. It
 * then deletes that notice from its detail after a confirm dialog. The second test attaches a
 * picture by posting picked paths to the add screen and checks the detail shows an image row. The
 * third logs in as a non-member before a pull, so the refresh ends on the server's refusal.
 */
package com.peltemex.travel.message.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.peltemex.core.view.pullrefresh.library.PullToRefreshRecyclerView;
import com.peltemex.stub.server.StubServer;
import com.peltemex.travel.MainApplication;
import com.peltemex.travel.R;
import com.peltemex.travel.TestServer;
import com.peltemex.travel.Views;
import com.peltemex.travel.constants.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;
import java.util.LinkedHashSet;

import javax.imageio.ImageIO;

/** Group notices for the host: the list, a new notice put on top, the detail deleting one and showing a notice's picture. */
@RunWith(RobolectricTestRunner.class)
public class NoticeListActivityTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        TestServer.login("13800000001");
    }

    @Test
    public void hostSeesTheNoticesAddsOneAndDeletesOneFromItsDetail() throws Exception {
        NoticeListActivity list = openedWithOneNotice();
        RecyclerView notices = notices(list);
        // For this login the add button is visible, and the detail intent below carries canAdd
        // true.
        assertEquals(View.VISIBLE, list.findViewById(R.id.iv_add).getVisibility());

        list.findViewById(R.id.iv_add).performClick();
        // The intent is kept so that receiveResult can pair the result with this request.
        Intent addIntent = shadowOf(list).getNextStartedActivity();
        NoticeAddActivity add = Robolectric.buildActivity(NoticeAddActivity.class, addIntent).setup().get();
        ((EditText) add.findViewById(R.id.et_title)).setText("改到七点");
        ((EditText) add.findViewById(R.id.et_content)).setText("晚饭推迟一小时");
        add.findViewById(R.id.iv_confirm).performClick();
        // The add screen finishes once the server has stored the notice, after which two
        // chatnotice rows exist.
        TestServer.waitFor(add::isFinishing);
        assertEquals(2, StubServer.rows("chatnotice").size());
        // The add screen's result is handed to the list with receiveResult, and the list then
        // holds both notices.
        shadowOf(list).receiveResult(addIntent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        assertEquals(2, notices.getAdapter().getItemCount());

        TestServer.lay(list.getWindow().getDecorView());
        RecyclerView.ViewHolder first = notices.findViewHolderForAdapterPosition(0);
        // The new notice is at position 0, on top of the older one.
        assertTrue(TestServer.findText(first.itemView, "改到七点") != null);
        first.itemView.performClick();
        Intent detailIntent = shadowOf(list).getNextStartedActivity();
        assertTrue(detailIntent.getBooleanExtra("canAdd", false));
        NoticeDetailActivity detail = Robolectric.buildActivity(NoticeDetailActivity.class, detailIntent).setup().get();
        detail.findViewById(R.id.iv_delete).performClick();
        // button_1 confirms the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_1).performClick();
        TestServer.waitFor(detail::isFinishing);
        // The row left on the server is the original 集合地点, so the deleted notice was the new one.
        assertEquals("集合地点", StubServer.rows("chatnotice").get(0).get("title"));
        assertEquals(1, StubServer.rows("chatnotice").size());
    }

    @Test
    public void aNoticeWithAPictureShowsThePictureInItsDetail() throws Exception {
        NoticeListActivity list = openedWithOneNotice();
        RecyclerView notices = notices(list);

        list.findViewById(R.id.iv_add).performClick();
        Intent addIntent = shadowOf(list).getNextStartedActivity();
        NoticeAddActivity add = Robolectric.buildActivity(NoticeAddActivity.class, addIntent).setup().get();
        ((EditText) add.findViewById(R.id.et_title)).setText("集合照片");
        File picture = new File(add.getCacheDir(), "place.jpg");
        // A real 40 by 30 JPEG is written to the cache dir, so the picked path points to a
        // readable image.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        Bundle picked = new Bundle();
        // The picked paths are sent as a LinkedHashSet of path strings under extraSelectImages.
        picked.putSerializable(Constants.IntentExtras.extraSelectImages, new LinkedHashSet<>(Collections.singleton(picture.getPath())));
        // The selection is posted to the add screen by class name through MainApplication's
        // messaging. The main looper is idled so the screen handles it before confirm is pressed.
        MainApplication.sendMessageTo(NoticeAddActivity.class.getName(), 451, picked);
        shadowOf(Looper.getMainLooper()).idle();
        add.findViewById(R.id.iv_confirm).performClick();
        TestServer.waitFor(add::isFinishing);
        // A non-empty imgs value shows the picture was attached to the second notice on the
        // server.
        assertTrue(StubServer.rows("chatnotice").get(1).get("imgs").length() > 0);
        shadowOf(list).receiveResult(addIntent, Activity.RESULT_OK, shadowOf(add).getResultIntent());

        TestServer.lay(list.getWindow().getDecorView());
        // Position 0 is the picture notice, just added on top.
        notices.findViewHolderForAdapterPosition(0).itemView.performClick();
        NoticeDetailActivity detail = Robolectric.buildActivity(NoticeDetailActivity.class, shadowOf(list).getNextStartedActivity())
                .setup().get();
        RecyclerView rows = (RecyclerView) detail.findViewById(R.id.rv_notice_detail);
        TestServer.lay(detail.getWindow().getDecorView());
        // the text row, then the picture, which the server sends without a size
        assertEquals(2, rows.getChildCount());
        // The picture row is an ImageView even though the server sends no size for it.
        assertTrue(rows.getChildAt(1) instanceof ImageView);
    }

    @Test
    public void aPullTheServerRefusesStillEndsTheRefresh() throws Exception {
        NoticeListActivity list = openedWithOneNotice();
        PullToRefreshRecyclerView refresh = (PullToRefreshRecyclerView) list.findViewById(R.id.ptrf_notice);
        // Switching the login after the list has loaded makes the next refresh come from a member
        // outside g1.
        TestServer.login("13800000002"); // not in the group
        TestServer.lay(list.getWindow().getDecorView());
        // Dragging down from y 300 to 1500 pulls the list to refresh, so refreshing is true right
        // after.
        Views.drag(refresh, 300, 600, 1500);
        assertTrue(refresh.isRefreshing());
        // The refusal text shows in the app's message box, which Views.message reads.
        TestServer.waitFor(() -> "你不在该群中".equals(Views.message()));
        // The refresh ends on the failure path as well, so the spinner does not stay on.
        assertFalse(refresh.isRefreshing());
    }

    /** Opens group g1's notices once its one notice is listed. */
    private static NoticeListActivity openedWithOneNotice() throws Exception {
        NoticeListActivity list = Robolectric.buildActivity(NoticeListActivity.class, new Intent().putExtra("intent_group_id", "g1"))
                .setup().get();
        // The adapter is null until the first load, hence the null check before the count.
        TestServer.waitFor(() -> notices(list).getAdapter() != null && notices(list).getAdapter().getItemCount() == 1);
        return list;
    }

    private static RecyclerView notices(NoticeListActivity list) {
        return ((PullToRefreshRecyclerView) list.findViewById(R.id.ptrf_notice)).getRefreshableView();
    }
}
