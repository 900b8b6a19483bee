/*
 * Exercises the home screen against the stub server, which setUp starts before each test. The list
 * helper switches the view pager to a tab and waits until that tab's recycler holds an expected
 * number of rows. The open helper lays a list out at a fixed size, clicks one row and returns the
 * simple class name of the activity the click starts. The main test walks the first and third tabs
 * and a banner. The last test checks that ActivityGroupModel.init drops an activity without a
 * type.
 */
package com.peltemex.travel.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.peltemex.stub.server.StubServer;
import com.peltemex.travel.R;
import com.peltemex.travel.TestServer;
import com.peltemex.travel.adapter.TabFragmentAdapter;
import com.peltemex.travel.discovery.activity.ActivityDetailActivity;
import com.peltemex.travel.model.ActivityGroupModel;
import com.peltemex.travel.model.ActivityModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/** The home screen: the city's tabs of activity lists, their rows and what a row or banner opens. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    /**
     * rows counts every adapter item, including the refresh header and the load-more footer.
     */
    private static RecyclerView list(ViewPager pager, int page, int rows) throws Exception {
        // The pager switches without smooth scrolling.
        pager.setCurrentItem(page, false);
        RecyclerView list = (RecyclerView) ((TabFragmentAdapter) pager.getAdapter()).getItem(page).getView()
                .findViewById(R.id.xrv_activity);
        TestServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        return list;
    }

    private static String open(MainActivity main, RecyclerView list, int row) throws Exception {
        // An exact 1080 by 20000 size leaves room to lay out every row, so
        // findViewHolderForAdapterPosition finds a holder for any position; a row outside the
        // laid-out area would have none.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        TestServer.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        // The regex removes everything up to the last dot, so "a.b.GoodsDetailActivity" becomes
        // "GoodsDetailActivity".
        return next.getComponent().getClassName().replaceAll(".*\\.", "");
    }

    @Test
    public void homeTabsListTheCityActivitiesAndTheirRowsOpenWhatTheyShow() throws Exception {
        MainActivity main = TestServer.openHome();
        ViewPager pager = (ViewPager) main.findViewById(R.id.vp_main);
        TestServer.waitFor(() -> pager.getAdapter() != null);
        TextView tabName = (TextView) main.findViewById(R.id.tv_tab_name);
        // The tab name view shows the tab that is current.
        assertEquals("精选", tabName.getText().toString());

        // refresh header, banner, topic, three activities and a goods, the end mark, load-more footer
        RecyclerView first = list(pager, 0, 9);
        assertEquals("CommonWebViewActivity", open(main, first, 2));
        assertEquals(ActivityDetailActivity.class.getSimpleName(), open(main, first, 3));
        assertEquals("GoodsDetailActivity", open(main, first, 5));
        // the second banner points at a page of the server, which opens in the web view
        ViewPager banners = ((ConvenientBanner<?>) first.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cb)).getViewPager();
        banners.getChildAt(1).performClick();
        TestServer.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), page.getComponent().getClassName());
        // The expected URL carries the stub server's port, so the banner's link is resolved
        // against the running stub.
        assertEquals("http://127.0.0.1:" + StubServer.port() + "/h5/spring", page.getStringExtra("INTENT_EXTRA_URL"));

        // the third tab starts with its boutique row
        RecyclerView third = list(pager, 2, 5);
        assertEquals("周边", tabName.getText().toString());
        TestServer.lay(third);
        // The boutique row's item view is itself a RecyclerView, and its own item 0 opens the
        // boutique list.
        RecyclerView boutiques = (RecyclerView) third.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("BoutiqueListActivity", open(main, boutiques, 0));
    }

    @Test
    public void anActivityWithoutATypeIsLeftOutOfTheRows() {
        ActivityGroupModel group = new ActivityGroupModel();
        ActivityModel untyped = new ActivityModel();
        ActivityModel activity = new ActivityModel();
        activity.activityType = ActivityModel.TYPE_ACTIVITY_FOR_MAINPAGE;
        group.activityList = new ArrayList<>(Arrays.asList(untyped, activity));
        // init filters activityList in place and builds itemViewTypeList alongside it, with one
        // entry for each activity it keeps.
        group.init();
        assertEquals(Collections.singletonList(activity), group.activityList);
        // The main-page activity type maps to view type 13.
        assertEquals(Collections.singletonList(13), group.itemViewTypeList);
    }
}
