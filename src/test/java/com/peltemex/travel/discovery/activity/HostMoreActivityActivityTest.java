/*
 * Launches the host's more-activities screen directly with a hand-built intent naming host 20001,
 * activity 1001 and goods 5001. It polls until the title shows the host's name with its suffix,
 * which only happens once the server has answered, and then counts the rows of the refreshable
 * list.
 */
package com.peltemex.travel.discovery.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.Adapter;
import android.widget.TextView;

import com.peltemex.core.view.pullrefresh.library.PullToRefreshListView;
import com.peltemex.travel.R;
import com.peltemex.travel.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The host's other activities (a screen nothing opens): the host's name in the title and the rest of the host's activities. */
@RunWith(RobolectricTestRunner.class)
public class HostMoreActivityActivityTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    @Test
    public void listsTheOtherActivitiesOfTheHost() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), HostMoreActivityActivity.class)
                .putExtra("extra_userid", "20001").putExtra("extra_activity_id", "1001").putExtra("extra_goods_id", "5001");
        HostMoreActivityActivity more = Robolectric.buildActivity(HostMoreActivityActivity.class, open).setup().get();
        TextView title = (TextView) more.findViewById(R.id.btn_back);
        // Polling on the title makes sure the data has arrived before the list is counted.
        TestServer.waitFor(() -> "阿梅的更多活动".equals(title.getText().toString()));
        // The count comes from the inner list view's adapter with nothing subtracted, so any
        // header or footer rows the list adds would be counted too.
        Adapter list = ((PullToRefreshListView) more.findViewById(R.id.ptrlv_more)).getRefreshableView().getAdapter();
        // the host's other three: the baking class, the dumplings and the smoked fish
        assertEquals(3, list.getCount());
    }
}
