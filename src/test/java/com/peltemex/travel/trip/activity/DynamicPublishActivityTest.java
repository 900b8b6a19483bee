/*
 * Shares an activity to the user's own posts. An inner link opens the detail of activity 1003 from
 * home, and the share dialog's last target opens the post editor. Sending must finish the editor
 * and append a row to the stub server's dynamic table.
 */
package com.peltemex.travel.trip.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.peltemex.stub.server.StubServer;
import com.peltemex.travel.R;
import com.peltemex.travel.TestServer;
import com.peltemex.travel.activity.MainActivity;
import com.peltemex.travel.discovery.activity.ActivityDetailActivity;
import com.peltemex.travel.utils.HLInnerLinkManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/** Sharing an activity "to my posts" from its detail page publishes a post about it. */
@RunWith(RobolectricTestRunner.class)
public class DynamicPublishActivityTest {

    /**
     * Each test starts the stub server and logs in user 13800000003 before any screen is built.
     */
    @Before
    public void setUp() throws Exception {
        TestServer.start();
        TestServer.login("13800000003");
    }

    @Test
    public void theDynamicTargetOfTheShareDialogPublishesAPostAboutTheActivity() throws Exception {
        MainActivity home = TestServer.openHome();
        // The link handler starts the detail screen, and the intent it started from home is taken
        // just below.
        HLInnerLinkManager.getInstance().handleLink("weixinhllx://x?type=activityDetail&activityid=1003");
        ActivityDetailActivity detail = Robolectric.buildActivity(ActivityDetailActivity.class,
                TestServer.started(home, ActivityDetailActivity.class)).setup().get();
        detail.findViewById(R.id.btn_share).performClick();
        GridView targets = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridview);
        // The target under test is the last one in the grid: with n targets it sits at position n
        // - 1.
        int last = targets.getAdapter().getCount() - 1;
        targets.performItemClick(null, last, last);

        DynamicPublishActivity publish = Robolectric.buildActivity(DynamicPublishActivity.class,
                TestServer.started(detail, DynamicPublishActivity.class)).setup().get();
        assertEquals("外滩夜景摄影", ((TextView) publish.findViewById(R.id.txt_activity_title)).getText().toString());
        ((EditText) publish.findViewById(R.id.input_dynamic)).setText("下周一起去拍外滩");
        publish.findViewById(R.id.btn_send).performClick();
        // Sending runs asynchronously; the editor finishing marks it done, so rows are read only
        // after that.
        TestServer.waitFor(publish::isFinishing);
        List<Map<String, String>> rows = StubServer.rows("dynamic");
        // The new post is the last row in the dynamic table.
        Map<String, String> post = rows.get(rows.size() - 1);
        assertEquals("下周一起去拍外滩", post.get("content"));
        assertEquals("1003", post.get("activity"));
    }
}
