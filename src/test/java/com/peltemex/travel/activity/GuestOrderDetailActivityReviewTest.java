/*
 * Drives a host through reviewing a guest and then editing that review, checking both the screens
 * and the review table on StubServer. setUp starts the server, installs a test media store holding
 * one green image in DCIM so the review screen has an album photo to pick, and logs in as the host
 * before any activity is built. The test builds the order detail and goes into AddReviewActivity
 * twice, first from the order's action grid and then from the review row's edit button. After each
 * send it reads the stored row back through hostReview.
 */
package com.peltemex.travel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.peltemex.stub.server.StubServer;
import com.peltemex.travel.R;
import com.peltemex.travel.TestMediaStore;
import com.peltemex.travel.TestServer;
import com.peltemex.travel.trip.activity.AddReviewActivity;
import com.peltemex.travel.trip.activity.AddReviewActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

/** The host reviews the guest of a checked-in order with a photo, then edits that review: new text, the photo removed. */
@RunWith(RobolectricTestRunner.class)
public class GuestOrderDetailActivityReviewTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        TestMediaStore.install();
        TestMediaStore.add("DCIM", "guest.png", Color.GREEN, 100);
        TestServer.login("13800000001");
    }

    /**
     * Finds the review the host wrote on order 800001 by matching both the order and the user, so
     * other reviews of the same order are skipped. Returns null when no such row is stored, so it
     * is only called after a send has finished.
     */
    private static Map<String, String> hostReview() {
        for (Map<String, String> row : StubServer.rows("review")) {
            if ("800001".equals(row.get("order")) && "20001".equals(row.get("user"))) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void theHostReviewsTheGuestAndEditsTheReview() throws Exception {
        ActivityController<GuestOrderDetailActivity> controller = Robolectric.buildActivity(GuestOrderDetailActivity.class,
                new Intent().putExtra("INTENT_ACTIVITY_ORDER_ID", "800001")).setup();
        GuestOrderDetailActivity detail = controller.get();
        GridView actions = (GridView) detail.findViewById(R.id.ll_dynamicbtns);
        // The action grid fills only after the order loads. Waiting for two buttons means the
        // order's state is known before position 1 is read.
        TestServer.waitFor(() -> actions.getAdapter().getCount() == 2);
        // getView with a null convertView inflates a fresh view for position 1, the second action,
        // whose label is checked before it is clicked.
        TextView button = (TextView) actions.getAdapter().getView(1, null, actions).findViewById(R.id.btn_action);
        assertEquals("评价", button.getText().toString());
        button.performClick();
        // The review screen is built from the intent the detail screen started, so it gets
        // whatever extras the detail passed.
        AddReviewActivity review = Robolectric.buildActivity(AddReviewActivity.class,
                TestServer.started(detail, AddReviewActivity.class)).setup().get();
        AddReviewActivityTest.pickAlbumPhoto(review);
        ((EditText) review.findViewById(R.id.et_addcommnet)).setText("准时到场，很有礼貌");
        review.findViewById(R.id.tv_send).performClick();
        // Sending does not complete at once; the test waits for the screen to finish before
        // reading the stored row.
        TestServer.waitFor(review::isFinishing);
        // The uploaded photo is stored under a path starting with /files/, so a non-empty imgs
        // field proves the photo went up with the review.
        assertTrue(hostReview().get("imgs").startsWith("/files/"));

        // back on the order the review button is gone and the review row, with its photo, can be edited
        controller.stop().start();
        ListView reviews = (ListView) detail.findViewById(R.id.list_review);
        // The reloaded review list must hold two rows; the host's review is read from position 1.
        TestServer.waitFor(() -> reviews.getAdapter().getCount() == 2);
        // With the review written, only one action is left in the grid.
        assertEquals(1, actions.getAdapter().getCount());
        View row = reviews.getAdapter().getView(1, null, reviews);
        assertEquals(View.VISIBLE, row.findViewById(R.id.list_image).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_edit).getVisibility());
        row.findViewById(R.id.btn_edit).performClick();
        AddReviewActivity edit = Robolectric.buildActivity(AddReviewActivity.class,
                TestServer.started(detail, AddReviewActivity.class)).setup().get();
        EditText text = (EditText) edit.findViewById(R.id.et_addcommnet);
        assertEquals("准时到场，很有礼貌", text.getText().toString());
        GridView editSlots = (GridView) edit.findViewById(R.id.list_image);
        // Tapping remove on the first photo slot drops the photo, which is why the saved review's
        // imgs is expected to be empty.
        editSlots.getAdapter().getView(0, null, editSlots).findViewById(R.id.btn_remove).performClick();
        text.setText("准时到场，很有礼貌，欢迎再来");
        edit.findViewById(R.id.tv_send).performClick();
        TestServer.waitFor(edit::isFinishing);
        assertEquals("准时到场，很有礼貌，欢迎再来", hostReview().get("text"));
        assertEquals("", hostReview().get("imgs"));
    }
}
