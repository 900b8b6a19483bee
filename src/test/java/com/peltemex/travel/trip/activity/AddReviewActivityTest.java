/*
 * Takes a guest's review from the order detail to the host's reply. OrderDetailActivity's review
 * button opens AddReviewActivity, and pickAlbumPhoto adds a picture from the album that
 * TestMediaStore installs. A too-short text is refused and a longer one is sent. Then
 * ActivityReviewListActivity shows the review, and GuestOrderDetailActivity, used as the host,
 * posts a reply. Each screen is built from the intent the previous one started, and server effects
 * are read from StubServer's review rows.
 */
package com.peltemex.travel.trip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.peltemex.stub.server.StubServer;
import com.peltemex.travel.R;
import com.peltemex.travel.TestMediaStore;
import com.peltemex.travel.TestServer;
import com.peltemex.travel.activity.GuestOrderDetailActivity;
import com.peltemex.travel.activity.OrderDetailActivity;
import com.peltemex.travel.discovery.activity.ActivityReviewListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/** A guest reviews a checked-in order with a photo from the album; the review list shows it and the host replies. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp") // a screen tall enough to show the order's head and its review row
public class AddReviewActivityTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        TestMediaStore.install();
        // The one picture in DCIM is the only album entry, so picking the first photo picks it.
        TestMediaStore.add("DCIM", "dinner.png", Color.YELLOW, 100);
        TestServer.login("13800000003");
    }

    private static Map<String, String> lastReview() {
        List<Map<String, String>> rows = StubServer.rows("review");
        // The newest review is the last row.
        return rows.get(rows.size() - 1);
    }

    private static boolean shows(View root, String text) {
        // Matches the whole text exactly, not a substring.
        return TestServer.find(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString())) != null;
    }

    /** Fills the review's first photo slot with the album's first picture, as a user picks it; returns the photo wall. */
    public static PhotoWallActivity pickAlbumPhoto(AddReviewActivity review) {
        GridView slots = (GridView) review.findViewById(R.id.list_image);
        // Renders the first slot and clicks its add button, which opens a dialog listing ways to
        // add a picture.
        slots.getAdapter().getView(0, null, slots).findViewById(R.id.btn_add).performClick();
        ListView ways = (ListView) TestServer.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v instanceof ListView);
        // Item 1 of the dialog's list is the one that leads to the photo wall.
        ways.performItemClick(ways.getAdapter().getView(1, null, ways), 1, 1);
        // The wall is started from the application context, so its intent is read from the
        // application's shadow.
        PhotoWallActivity wall = Robolectric.buildActivity(PhotoWallActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        GridView photos = (GridView) wall.findViewById(R.id.grid_photo_wall);
        ((CheckBox) photos.getAdapter().getView(0, null, photos).findViewById(R.id.cb_image)).setChecked(true);
        wall.findViewById(R.id.btn_finish).performClick();
        // Lets the selection reach the review screen before the wall is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return wall;
    }

    @Test
    public void theReviewWithAPhotoReachesTheListAndGetsAReply() throws Exception {
        OrderDetailActivity order = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent().putExtra("INTENT_EXTRA_ORDER_ID", "800001")).setup().get();
        // A one-element array lets the lambda store the button it found for use after the wait.
        View[] button = new View[1];
        TestServer.waitFor(() -> (button[0] = TestServer.find(order.getWindow().getDecorView(),
                v -> v instanceof Button && "评价".equals(((Button) v).getText().toString()))) != null);
        button[0].performClick();
        ActivityController<AddReviewActivity> controller = Robolectric.buildActivity(AddReviewActivity.class,
                TestServer.started(order, AddReviewActivity.class)).setup();
        AddReviewActivity review = controller.get();
        // the guest reviews the host, with the words of each score
        assertEquals("评价主人", ((TextView) review.findViewById(R.id.btn_back)).getText().toString());
        // The description of the default score is shown before any score is touched.
        assertEquals("非常满意", ((TextView) review.findViewById(R.id.tv_score_desc)).getText().toString());

        // a photo from the album fills the first slot
        assertTrue(pickAlbumPhoto(review).isFinishing());
        // Pausing and resuming lets the review screen pick up the photo chosen while the wall was
        // in front.
        controller.pause().resume();
        GridView slots = (GridView) review.findViewById(R.id.list_image);
        assertEquals(View.VISIBLE, slots.getAdapter().getView(0, null, slots).findViewById(R.id.img).getVisibility());

        // five characters are refused
        int before = StubServer.rows("review").size();
        ((EditText) review.findViewById(R.id.et_addcommnet)).setText("红烧肉好吃");
        review.findViewById(R.id.tv_send).performClick();
        // The row count is unchanged, so the five-character text never reached the server.
        assertEquals(before, StubServer.rows("review").size());
        ((EditText) review.findViewById(R.id.et_addcommnet)).setText("红烧肉很好吃，熏鱼也不错");
        review.findViewById(R.id.tv_send).performClick();
        TestServer.waitFor(review::isFinishing);
        assertEquals("800001", lastReview().get("order"));
        // The uploaded photo is stored as a path under the server's /files/.
        assertTrue(lastReview().get("imgs").startsWith("/files/"));

        // the activity's reviews open, with no red packet over them (the activity has none)
        Dialog shown = ShadowDialog.getLatestDialog();
        ActivityReviewListActivity list = Robolectric.buildActivity(ActivityReviewListActivity.class,
                TestServer.started(review, ActivityReviewListActivity.class)).setup().get();
        // The list loads from the server, so the test waits for the review's text to appear.
        TestServer.waitFor(() -> shows(list.getWindow().getDecorView(), "红烧肉很好吃，熏鱼也不错"));
        // The latest dialog is still the one taken before the list opened, so the list showed no
        // dialog of its own.
        assertSame(shown, ShadowDialog.getLatestDialog());

        // the host replies from the guest's order
        TestServer.login("13800000001");
        GuestOrderDetailActivity guest = Robolectric.buildActivity(GuestOrderDetailActivity.class,
                new Intent().putExtra("INTENT_ACTIVITY_ORDER_ID", "800001")).setup().get();
        ListView reviews = (ListView) guest.findViewById(R.id.list_review);
        // Waits until both reviews on the order are listed; the reply is made from the second row.
        TestServer.waitFor(() -> reviews.getAdapter().getCount() == 2);
        // Idling lets the ListView create its child rows, so getChildAt returns a row.
        shadowOf(Looper.getMainLooper()).idle();
        reviews.getChildAt(1).findViewById(R.id.btn_review).performClick();
        EditText reply = (EditText) guest.findViewById(R.id.et_reply);
        // The reply field gets focus, as a user's tap on it would give it.
        shadowOf(guest).setCurrentFocus(reply);
        reply.setText("谢谢光临");
        guest.findViewById(R.id.btn_send).performClick();
        // The reply is stored on the newest review row.
        TestServer.waitFor(() -> "谢谢光临".equals(lastReview().get("reply")));
    }
}
