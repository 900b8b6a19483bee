/*
 * Logs in, opens home and follows an in-app link to activity 1001, building the detail screen from
 * the intent home started. It checks the name, price, desk-book button and insurance tag of the
 * first date, then picks the second of two dates, which hides desk booking. Wishing must add a
 * favor row for the activity and the picked goods, share must open a dialog, and booking must
 * start the booking screen with that goods id.
 */
package com.peltemex.travel.discovery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.peltemex.stub.server.StubServer;
import com.peltemex.travel.R;
import com.peltemex.travel.TestServer;
import com.peltemex.travel.activity.ActivityBookActivity;
import com.peltemex.travel.activity.MainActivity;
import com.peltemex.travel.utils.HLInnerLinkManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Activity detail from its link: the dates and price of the goods picked, wish, share and book. */
@RunWith(RobolectricTestRunner.class)
public class ActivityDetailActivityTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        TestServer.login("13800000003");
    }

    @Test
    public void theLinkOpensTheDetailWhereTheUserPicksADateWishesSharesAndBooks() throws Exception {
        MainActivity home = TestServer.openHome();
        HLInnerLinkManager.getInstance().handleLink("weixinhllx://x?type=activityDetail&activityid=1001");
        ActivityDetailActivity detail = Robolectric.buildActivity(ActivityDetailActivity.class,
                TestServer.started(home, ActivityDetailActivity.class)).setup().get();
        assertEquals("阿梅的本帮家宴", ((TextView) detail.findViewById(R.id.tv_activity_name)).getText().toString());
        assertEquals("268元", ((TextView) detail.findViewById(R.id.tv_price)).getText().toString());
        // the first date's goods seats a table and can be booked whole; its activity's insurance is a tag
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_desk_book).getVisibility());
        assertNotNull(TestServer.findText(detail.findViewById(R.id.list_activity_tag), "旅行意外险"));

        // the second of the two dates
        detail.findViewById(R.id.btn_date_select).performClick();
        // The date picker opens as the latest dialog, and its list holds one row per date.
        ListView dates = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list);
        assertEquals(2, dates.getAdapter().getCount());
        dates.performItemClick(null, 1, 1);
        // Running the pending main-looper work lets the screen switch to the second date's goods
        // before the desk-book button is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, detail.findViewById(R.id.btn_desk_book).getVisibility());

        CheckedTextView wish = (CheckedTextView) detail.findViewById(R.id.btn_collect);
        wish.performClick();
        TestServer.waitFor(wish::isChecked);
        // The new favor is row index 1, after the row already in the table. It records the
        // activity and the picked date's goods, 5002, not the first date's goods.
        assertEquals("1001", StubServer.rows("favor").get(1).get("activity"));
        assertEquals("5002", StubServer.rows("favor").get(1).get("goods"));

        View share = detail.findViewById(R.id.btn_share);
        assertEquals(View.VISIBLE, share.getVisibility());
        // Pending main-looper work is run before the share tap so that the share dialog is the
        // latest one when it is read.
        shadowOf(Looper.getMainLooper()).idle();
        share.performClick();
        Dialog shareDialog = ShadowDialog.getLatestDialog();
        assertTrue(shareDialog.isShowing());
        shareDialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        detail.findViewById(R.id.view_book).performClick();
        Intent book = TestServer.started(detail, ActivityBookActivity.class);
        // The booking intent carries the goods of the date picked in the dialog.
        assertEquals("5002", book.getStringExtra("INTENT_EXTRA_GOODS_ID"));
    }
}
