/*
 * Follows a post from user 20002's feed into its detail, logged in as 13800000003 against the stub
 * server. likes counts the server's like rows for post d2, so each praise change is checked where
 * it is stored. The test pages in a fourth comment with a pull-up. It takes back the viewer's
 * praise through a confirm dialog and gives it again, then opens the praised-users list from the
 * last grid cell. Last, it sends a comment that must appear in the server's dynreview table.
 */
package com.peltemex.travel.discovery.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.peltemex.core.view.pullrefresh.library.PullToRefreshListView;
import com.peltemex.stub.server.StubServer;
import com.peltemex.travel.R;
import com.peltemex.travel.TestServer;
import com.peltemex.travel.Views;
import com.peltemex.travel.activity.PraisedUsersActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A post opened from its author's feed: its comments page by page, the praise taken back and given again, everyone who praised, and a comment. */
@RunWith(RobolectricTestRunner.class)
public class DynamicDetailActivityTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        TestServer.login("13800000003");
    }

    private static int likes() {
        // Rows are counted by target alone, whoever gave them. A drop to 6 after the take-back and
        // a rise to 7 after praising again show the viewer's praise is one of the seven.
        return (int) StubServer.rows("like").stream().filter(l -> "d2".equals(l.get("target"))).count();
    }

    @Test
    public void praiseAndCommentOfAPost() throws Exception {
        UserDynamicActivity feed = Robolectric.buildActivity(UserDynamicActivity.class,
                new Intent().putExtra("extra_userid", "20002")).setup().get();
        ListView posts = ((PullToRefreshListView) feed.findViewById(R.id.ptrlv_dynamic)).getRefreshableView();
        // A count above the header count means at least one post row is present.
        TestServer.waitFor(() -> posts.getAdapter().getCount() > posts.getHeaderViewsCount());
        // getView builds the first post row directly, without layout, and clicking it starts the
        // detail.
        posts.getAdapter().getView(posts.getHeaderViewsCount(), null, posts).performClick();
        DynamicDetailActivity detail = Robolectric.buildActivity(DynamicDetailActivity.class,
                TestServer.started(feed, DynamicDetailActivity.class)).setup().get();
        assertEquals("外滩的蓝调时刻", ((TextView) detail.findViewById(R.id.tv_content)).getText().toString());

        // three of its four comments came with the post; a pull-up brings the fourth
        PullToRefreshListView comments = (PullToRefreshListView) detail.findViewById(R.id.ptrlv_reviews);
        ListView rows = comments.getRefreshableView();
        // Subtracting header and footer views leaves only comment rows.
        assertEquals(3, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
        TestServer.lay(comments);
        // Dragging from y 1500 up to 300 pulls up at the end of the list, which loads the next
        // page of comments.
        Views.drag(comments, 1500, 1200, 300);
        // The wait ends on any change, so a wrong count fails the equality check below instead of
        // timing out.
        TestServer.waitFor(() -> rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() != 3);
        assertEquals(4, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());

        // the user had praised it: taking it back asks first
        detail.findViewById(R.id.btn_praise).performClick();
        // button_1 confirms the take-back in the dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_1).performClick();
        TestServer.waitFor(() -> likes() == 6);
        CheckedTextView praise = (CheckedTextView) detail.findViewById(R.id.btn_praise);
        // The checked state changes only after the server answers, so it is polled.
        TestServer.waitFor(() -> !praise.isChecked());
        praise.performClick();
        TestServer.waitFor(() -> likes() == 7 && praise.isChecked());

        // the last cell of a full praise row opens everyone who praised
        GridView praised = (GridView) detail.findViewById(R.id.grid_praise_users);
        // The praise grid's last cell shows the total, 7, and clicking it opens the full list.
        int last = praised.getAdapter().getCount() - 1;
        TextView more = (TextView) praised.getAdapter().getView(last, null, praised).findViewById(R.id.btn_more);
        assertEquals("7", more.getText().toString());
        more.performClick();
        PraisedUsersActivity users = Robolectric.buildActivity(PraisedUsersActivity.class,
                TestServer.started(detail, PraisedUsersActivity.class)).setup().get();
        ListView list = ((PullToRefreshListView) users.findViewById(R.id.list_users)).getRefreshableView();
        // The list shows all seven users who praised the post.
        assertEquals(7, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

        detail.findViewById(R.id.btn_review).performClick();
        ((EditText) detail.findViewById(R.id.input_review)).setText("蓝调拍得真好");
        detail.findViewById(R.id.civ_review).findViewById(R.id.btn_send).performClick();
        // Sending is asynchronous, so the test polls the server's table for the comment text.
        TestServer.waitFor(() -> StubServer.rows("dynreview").stream().anyMatch(r -> "蓝调拍得真好".equals(r.get("text"))));
    }
}
