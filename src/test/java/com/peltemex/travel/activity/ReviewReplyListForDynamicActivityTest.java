/*
 * Logs in as a seeded post author and opens the comment notice list. It waits for the author's
 * only notice, checks its comment text, then taps it. The tap must start the post detail screen
 * with the commented post.
 */
package com.peltemex.travel.activity;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.peltemex.core.view.pullrefresh.library.PullToRefreshListView;
import com.peltemex.travel.R;
import com.peltemex.travel.TestServer;
import com.peltemex.travel.discovery.activity.DynamicDetailActivity;
import com.peltemex.travel.model.DynamicModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The comment notices of a post's author; a notice opens the post it comments on. */
@RunWith(RobolectricTestRunner.class)
public class ReviewReplyListForDynamicActivityTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        TestServer.login("13800000001");
    }

    @Test
    public void aCommentNoticeOpensThePost() throws Exception {
        ReviewReplyListForDynamicActivity notices = Robolectric.buildActivity(ReviewReplyListForDynamicActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) notices.findViewById(R.id.ptrlv_dynamic_review_reply)).getRefreshableView();
        int head = list.getHeaderViewsCount();
        // Exactly one real row is expected once the header and footer views added by the
        // pull-to-refresh list are subtracted.
        TestServer.waitFor(() -> list.getAdapter().getCount() - head - list.getFooterViewsCount() == 1);
        // getView at position head builds the first real row straight from the adapter, so its
        // text can be read without laying out the list.
        assertEquals("看着就香", ((TextView) list.getAdapter().getView(head, null, list).findViewById(R.id.txt_review)).getText().toString());

        // The click position counts the header views, so head is the first notice itself and not a
        // header.
        list.performItemClick(null, head, head);
        DynamicModel post = (DynamicModel) TestServer.started(notices, DynamicDetailActivity.class).getSerializableExtra("extra_dynamic_detail");
        assertEquals("d1", post.dynamicId);
    }
}
