/*
 * For seed user 13800000003, who has one unused coupon, the test waits for the tab count and taps
 * the first coupon in the first page's list. It then builds the detail screen from the started
 * intent.
 */
package com.peltemex.travel.account.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.peltemex.travel.R;
import com.peltemex.travel.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Coupons by state; a coupon opens its detail from the server. */
@RunWith(RobolectricTestRunner.class)
public class AccountCouponActivityTest {

    @Test
    public void anUnusedCouponOpensItsDetail() throws Exception {
        TestServer.start();
        TestServer.login("13800000003");
        AccountCouponActivity coupons = Robolectric.buildActivity(AccountCouponActivity.class).setup().get();
        TextView unused = (TextView) coupons.findViewById(R.id.txt_unused);
        // The tab label shows the count only after the coupon list has loaded, so it also serves
        // as the wait.
        TestServer.waitFor(() -> unused.getText().toString().equals("未使用 1"));

        ViewPager pages = (ViewPager) coupons.findViewById(R.id.vp_coupons);
        // The list is looked up inside the first child view the pager holds.
        ListView list = (ListView) pages.getChildAt(0).findViewById(R.id.list_coupons);
        // A null view at position 0 with id 0 calls the item-click listener directly, so the list
        // needs no layout first.
        list.performItemClick(null, 0, 0);
        TestServer.waitFor(() -> shadowOf(coupons).peekNextStartedActivity() != null);
        AccountCouponDetailActivity detail = Robolectric.buildActivity(AccountCouponDetailActivity.class,
                shadowOf(coupons).getNextStartedActivity()).setup().get();
        assertEquals("新人券", ((TextView) detail.findViewById(R.id.txt_title)).getText().toString());
        assertEquals("20", ((TextView) detail.findViewById(R.id.txt_price)).getText().toString());
        assertEquals("未使用", ((TextView) detail.findViewById(R.id.txt_status)).getText().toString());
    }
}
