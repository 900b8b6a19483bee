/*
 * Opens home and moves the pager to its third tab. It clicks the first row of the boutique
 * recycler there, then builds the boutique list from the intent home started. The wait searches
 * the pager for a recycler with a BoutiqueAdapter and at least one child, since the tab's views
 * and data arrive later. The list screen is checked for its loaded title and a single activity
 * row.
 */
package com.peltemex.travel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.peltemex.core.view.pullrefresh.library.PullToRefreshListView;
import com.peltemex.travel.R;
import com.peltemex.travel.TestServer;
import com.peltemex.travel.adapter.BoutiqueAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A boutique of the home tab opens its list of activities. */
@RunWith(RobolectricTestRunner.class)
public class BoutiqueListActivityTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    @Test
    public void theBoutiqueOfTheThirdTabListsItsActivities() throws Exception {
        MainActivity home = TestServer.openHome();
        ViewPager pager = (ViewPager) home.findViewById(R.id.vp_main);
        // Index 2 selects the third page, counting from zero.
        pager.setCurrentItem(2);
        // A one-slot array lets the lambda hand the found recycler out, as a lambda can only
        // capture effectively final locals.
        View[] row = new View[1];
        TestServer.waitFor(() -> (row[0] = TestServer.find(pager, v -> v instanceof RecyclerView
                && ((RecyclerView) v).getAdapter() instanceof BoutiqueAdapter && ((RecyclerView) v).getChildCount() > 0)) != null);
        ((RecyclerView) row[0]).getChildAt(0).performClick();

        BoutiqueListActivity boutique = Robolectric.buildActivity(BoutiqueListActivity.class,
                TestServer.started(home, BoutiqueListActivity.class)).setup().get();
        TextView title = (TextView) boutique.findViewById(R.id.tv_title);
        // An empty title means the boutique's data has not arrived; the title is compared only
        // after it fills.
        TestServer.waitFor(() -> title.getText().length() > 0);
        assertEquals("周边游", title.getText().toString());
        ListView list = ((PullToRefreshListView) boutique.findViewById(R.id.ptrlv_activities)).getRefreshableView();
        Adapter activities = list.getAdapter();
        assertEquals(1, activities.getCount());
        // getView builds position 0's row on its own, and its text views are searched for the
        // activity name.
        assertTrue(TestServer.find(activities.getView(0, null, list), v -> v instanceof TextView
                && "朱家角一日游".equals(((TextView) v).getText().toString())) != null);
    }
}
