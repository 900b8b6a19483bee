/*
 * Drives the whole posting flow of UserDynamicActivity across several screens: the empty feed, the
 * photo dialog, PhotoWallActivity, DynamicPublishActivity and SelectSharableActivity. Each screen
 * the feed or the publisher starts is rebuilt by hand from the intent it sent, because Robolectric
 * does not launch started activities itself. Results are passed back with receiveResult. The final
 * check reads the stub server's dynamic and activity tables to confirm that the stored post
 * carries the user id, an uploaded image path and the activity whose name the publisher showed.
 */
package com.peltemex.travel.discovery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.peltemex.core.view.pullrefresh.library.PullToRefreshListView;
import com.peltemex.stub.server.StubServer;
import com.peltemex.travel.R;
import com.peltemex.travel.TestMediaStore;
import com.peltemex.travel.TestServer;
import com.peltemex.travel.activity.SelectSharableActivity;
import com.peltemex.travel.trip.activity.DynamicPublishActivity;
import com.peltemex.travel.trip.activity.PhotoWallActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/** The user's own posts: none yet, then a photo from the album posted about an activity the user took part in. */
@RunWith(RobolectricTestRunner.class)
public class UserDynamicActivityTest {

    /**
     * The media store is installed and seeded with one blue image before login, so the photo wall
     * has exactly one entry at position 0.
     */
    @Before
    public void setUp() throws Exception {
        TestServer.start();
        TestMediaStore.install();
        TestMediaStore.add("DCIM", "bund.png", Color.BLUE, 100);
        TestServer.login("13800000003");
    }

    @Test
    public void aPhotoPostAboutAnActivityJoinsTheUsersPosts() throws Exception {
        UserDynamicActivity feed = Robolectric.buildActivity(UserDynamicActivity.class,
                new Intent().putExtra("extra_userid", "20003")).setup().get();
        // The inner ListView is kept so the later wait can count rows, and its adapter count
        // includes header and footer views.
        ListView posts = ((PullToRefreshListView) feed.findViewById(R.id.ptrlv_dynamic)).getRefreshableView();
        // Waits until the first load shows the empty state, so the count after posting starts from
        // zero.
        TestServer.waitFor(() -> feed.findViewById(R.id.lay_no_dynamic).getVisibility() == View.VISIBLE);

        feed.findViewById(R.id.btn_send_dynamic).performClick();
        // The latest dialog is the one the send button opened, and choosing its photo option is
        // what starts PhotoWallActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_photo).performClick();
        PhotoWallActivity wall = Robolectric.buildActivity(PhotoWallActivity.class,
                TestServer.started(feed, PhotoWallActivity.class)).setup().get();
        GridView photos = (GridView) wall.findViewById(R.id.grid_photo_wall);
        ((CheckBox) photos.getAdapter().getView(0, null, photos).findViewById(R.id.cb_image)).setChecked(true);
        wall.findViewById(R.id.btn_finish).performClick();
        // Runs the tasks that the finish click posted to the main looper before the publish
        // screen's start intent is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<DynamicPublishActivity> controller = Robolectric.buildActivity(DynamicPublishActivity.class,
                TestServer.started(feed, DynamicPublishActivity.class)).setup();
        DynamicPublishActivity publish = controller.get();

        // the activity of the post, picked among those the user took part in
        View card = publish.findViewById(R.id.rl_activity);
        // The card becomes visible asynchronously, so the test waits for it before clicking.
        TestServer.waitFor(() -> card.getVisibility() == View.VISIBLE);
        card.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(publish).getNextStartedActivityForResult();
        SelectSharableActivity select = Robolectric.buildActivity(SelectSharableActivity.class, pick.intent).setup().get();
        ListView activities = (ListView) select.findViewById(R.id.list_activities);
        // Three rows are expected: the activities the stub data lists for user 20003.
        assertEquals(3, activities.getAdapter().getCount());
        // Picks position 1, the second row. The select screen sets its result, which is then
        // handed to the publisher by hand.
        activities.performItemClick(null, 1, 1);
        shadowOf(publish).receiveResult(pick.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        // The title is read back rather than hard-coded, so the last assertion compares against
        // whatever row 1 held.
        String chosen = ((TextView) publish.findViewById(R.id.txt_activity_title)).getText().toString();

        ((EditText) publish.findViewById(R.id.input_dynamic)).setText("又想去了");
        publish.findViewById(R.id.btn_send).performClick();
        // Subtracting header and footer views leaves only post rows, so a count of 1 means the
        // feed has reloaded with the new post.
        TestServer.waitFor(() -> posts.getAdapter().getCount() - posts.getHeaderViewsCount() - posts.getFooterViewsCount() == 1);
        List<Map<String, String>> rows = StubServer.rows("dynamic");
        Map<String, String> post = rows.get(rows.size() - 1);
        assertEquals("20003", post.get("user"));
        // The stored path starts with /files/, so the post holds the server's copy of the image,
        // not the local album path.
        assertTrue(post.get("imgs").startsWith("/files/"));
        assertEquals(chosen, StubServer.rows("activity").stream().filter(a -> a.get("id").equals(post.get("activity")))
                .findFirst().get().get("name"));
    }
}
