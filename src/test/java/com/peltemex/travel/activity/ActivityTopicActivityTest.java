/*
 * Opens a topic through the in-app link handler and checks its content, a wish and a comment. The
 * shows helper searches the recycler's laid-out views for text, so content further down is checked
 * only after scrolling to it. The wish is checked both on the toggle and in the stub server's
 * favor table. The comment is checked in the list with its new count, and as the last review row.
 */
package com.peltemex.travel.activity;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.peltemex.stub.server.StubServer;
import com.peltemex.travel.R;
import com.peltemex.travel.TestServer;
import com.peltemex.travel.utils.HLInnerLinkManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/** The topic link opens the topic with its activities and comments; a signed-in user wishes it and adds a comment. */
@RunWith(RobolectricTestRunner.class)
public class ActivityTopicActivityTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        TestServer.login("13800000003");
    }

    /** Whether the laid-out list shows the text. */
    private static boolean shows(RecyclerView list, String text) {
        // Only views the recycler has laid out are searched, so a match can depend on scrolling; a
        // null from find counts as no match.
        return TestServer.find(list, v -> v instanceof TextView && ((TextView) v).getText().toString().contains(text)) != null;
    }

    @Test
    public void theTopicShowsItsActivitiesAndCommentsAndTakesAWishAndAComment() throws Exception {
        MainActivity home = TestServer.openHome();
        // The link is handled while home is the current screen, so the topic screen is looked for
        // among home's started intents.
        HLInnerLinkManager.getInstance().handleLink("weixinhllx://x?type=topicDetail&topicid=t1");
        ActivityTopicActivity topic = Robolectric.buildActivity(ActivityTopicActivity.class,
                TestServer.started(home, ActivityTopicActivity.class)).setup().get();
        assertEquals("本周专题", ((TextView) topic.findViewById(R.id.btn_back)).getText().toString());
        RecyclerView list = (RecyclerView) topic.findViewById(R.id.list_topics);
        TestServer.waitFor(() -> shows(list, "小笼包手作"));
        // The first checked-text view in the list is taken as the wish toggle.
        CheckedTextView wish = (CheckedTextView) TestServer.find(list, v -> v instanceof CheckedTextView);
        wish.performClick();
        TestServer.waitFor(wish::isChecked);
        // The test reads row 1, not row 0: the favor table already holds a row before this wish.
        assertEquals("t1", StubServer.rows("favor").get(1).get("topic"));
        // the comments are below: scrolled to
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        TestServer.waitFor(() -> shows(list, "想去！"));

        topic.findViewById(R.id.btn_review).performClick();
        ((EditText) topic.findViewById(R.id.input_review)).setText("周末一起去");
        topic.findViewById(R.id.btn_send).performClick();
        // 2条评论 counts the 想去！ comment seen above and the new one, so both must show before the
        // wait ends.
        TestServer.waitFor(() -> shows(list, "周末一起去") && shows(list, "2条评论"));
        List<Map<String, String>> reviews = StubServer.rows("review");
        Map<String, String> added = reviews.get(reviews.size() - 1);
        assertEquals("t1", added.get("topic"));
        // The review is expected to be stored under user 20003, the id this test takes for the
        // signed-in account.
        assertEquals("20003", added.get("user"));
        assertEquals("周末一起去", added.get("text"));
    }
}
