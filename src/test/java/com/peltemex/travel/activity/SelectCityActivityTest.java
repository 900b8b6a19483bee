/*
 * Opens home, which shows the default city, and then switches city twice through choose. After the
 * first switch the test waits for two home tabs, moves to the second one, and loads that list's
 * second page by scrolling to its end and reporting an idle scroll state. After the second switch,
 * to a city without tabs, the empty-city page must show and the pager must be gone.
 */
package com.peltemex.travel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.peltemex.travel.R;
import com.peltemex.travel.TestServer;
import com.peltemex.travel.adapter.TabFragmentAdapter;
import com.peltemex.travel.database.TravelDbHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Choosing the city from the home city button: the home tabs reload for it; a city with no tabs shows the empty page. */
@RunWith(RobolectricTestRunner.class)
public class SelectCityActivityTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    /**
     * Clicks the city button, builds the select screen from the intent home started, lays out its
     * list so the rows exist, and taps the row with the given name. The finishing assertion proves
     * that the tap alone closes the screen.
     */
    private static void choose(MainActivity main, String city) {
        main.findViewById(R.id.btn_city_select).performClick();
        SelectCityActivity select = Robolectric.buildActivity(SelectCityActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView cities = (RecyclerView) select.findViewById(R.id.rv_city_list);
        TestServer.lay(cities);
        TestServer.findText(cities, city).performClick();
        assertTrue(select.isFinishing());
    }

    @Test
    public void choosingACityReloadsTheHomeTabsAndItsListLoadsMore() throws Exception {
        // before the first sync the city table holds the four cities the app ships with
        assertEquals(4, TravelDbHelper.getInstance().queryAllCities().size());
        MainActivity main = TestServer.openHome();
        ViewPager pager = (ViewPager) main.findViewById(R.id.vp_main);
        TextView cityName = (TextView) main.findViewById(R.id.btn_city_select);
        TestServer.waitFor(() -> pager.getAdapter() != null);
        assertEquals("上海", cityName.getText().toString());

        choose(main, "北京");
        // The button text is checked without waiting, so it must already have changed when the
        // select screen closes; only the reload of the tabs is waited for.
        assertEquals("北京", cityName.getText().toString());
        TestServer.waitFor(() -> pager.getAdapter().getCount() == 2);
        // false turns off smooth scrolling, so the second tab becomes current at once, before its
        // fragment's list is looked up.
        pager.setCurrentItem(1, false);
        RecyclerView list = (RecyclerView) ((TabFragmentAdapter) pager.getAdapter()).getItem(1).getView()
                .findViewById(R.id.xrv_activity);
        // the craft tab: refresh header, the first ten of twelve classes, load-more footer
        TestServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 12);
        // the refresh header settles, then the list is scrolled to its end
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Scrolling to position 11 brings the load-more footer, the last of the twelve items, into
        // view.
        list.scrollToPosition(11);
        TestServer.lay(list);
        // The idle state is reported by hand because the jump by scrollToPosition is not a drag;
        // with the last item in view, this is what prompts the next page.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        // the second page and the end mark
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 15);

        choose(main, "成都");
        // Only the empty-city view is waited for; once it shows, the pager must already be hidden.
        TestServer.waitFor(() -> main.findViewById(R.id.rl_empty_city_data).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, pager.getVisibility());
    }
}
