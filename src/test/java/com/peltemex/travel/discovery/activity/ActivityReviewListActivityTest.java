/*
 * Reaches an activity detail through the inner link from home. It checks that the detail shows
 * only three reviews and a visible button for all of them, then follows that button to the review
 * list screen, built from the intent the detail started. That screen must report four reviews, a
 * star rating in half steps and four list rows.
 */
package com.peltemex.travel.discovery.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.peltemex.travel.R;
import com.peltemex.travel.TestServer;
import com.peltemex.travel.activity.MainActivity;
import com.peltemex.travel.utils.HLInnerLinkManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** An activity with more reviews than its detail shows opens the list of all of them, with their stars. */
@RunWith(RobolectricTestRunner.class)
public class ActivityReviewListActivityTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    @Test
    public void allReviewsOfTheDetailOpenWithTheirCountAndScore() throws Exception {
        MainActivity home = TestServer.openHome();
        HLInnerLinkManager.getInstance().handleLink("weixinhllx://x?type=activityDetail&activityid=1201");
        ActivityDetailActivity detail = Robolectric.buildActivity(ActivityDetailActivity.class,
                TestServer.started(home, ActivityDetailActivity.class)).setup().get();
        // The detail shows three reviews although the activity has four, which is why the
        // all-reviews button must be visible.
        assertEquals(3, ((ListView) detail.findViewById(R.id.list_host_review)).getAdapter().getCount());
        View all = detail.findViewById(R.id.btn_query_review);
        assertEquals(View.VISIBLE, all.getVisibility());
        all.performClick();

        ActivityReviewListActivity reviews = Robolectric.buildActivity(ActivityReviewListActivity.class,
                TestServer.started(detail, ActivityReviewListActivity.class)).setup().get();
        assertEquals("4条评价", ((TextView) reviews.findViewById(R.id.tv_reviewcount)).getText().toString());
        // (5 + 4 + 5 + 3) / 4 in half stars
        assertEquals(4.5f, ((RatingBar) reviews.findViewById(R.id.rb_score)).getRating(), 0.01f);
        // The full list holds all four reviews, with no cap.
        assertEquals(4, ((ListView) reviews.findViewById(R.id.lv_reviewlist)).getAdapter().getCount());
    }
}
