/*
 * Logs in as a seeded author and opens the praise notice list. It waits for all seven seeded
 * notices and checks the name text of the first one, then taps that row. The tap must start the
 * post detail screen carrying the post the notice refers to.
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

/** The praise notices of a post's author, newest first; a notice opens the post. */
@RunWith(RobolectricTestRunner.class)
public class PraiseListForDynamicActivityTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        TestServer.login("13800000002");
    }

    @Test
    public void theNoticesListWhoPraisedAndOpenThePost() throws Exception {
        PraiseListForDynamicActivity notices = Robolectric.buildActivity(PraiseListForDynamicActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) notices.findViewById(R.id.ptrlv_dynamic_praise)).getRefreshableView();
        // The pull-to-refresh list counts its header and footer views in the adapter, so the
        // header count is read once and used twice: subtracted from the total, and as the position
        // of the first real row.
        int head = list.getHeaderViewsCount();
        TestServer.waitFor(() -> list.getAdapter().getCount() - head - list.getFooterViewsCount() == 7);
        assertEquals("米粒赞了我", ((TextView) list.getAdapter().getView(head, null, list).findViewById(R.id.txt_name)).getText().toString());

        // performItemClick takes an adapter position that includes the headers, so head is the
        // position of the first notice.
        list.performItemClick(null, head, head);
        // TestServer.started returns the intent that started the detail screen; the post travels
        // inside it as a serializable DynamicModel.
        DynamicModel post = (DynamicModel) TestServer.started(notices, DynamicDetailActivity.class).getSerializableExtra("extra_dynamic_detail");
        assertEquals("d2", post.dynamicId);
    }
}
