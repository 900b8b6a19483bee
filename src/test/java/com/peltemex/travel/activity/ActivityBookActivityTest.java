/*
 * Exercises the booking form for two goods and a reload. The first test adds a child, picks a
 * service and turns insurance on. It picks the first person on the MyInsures screen and hands the
 * choice back through newIntent. It then books and checks the pay screen and the order the stub
 * server stored. The second test loads a goods item whose total comes to zero and expects a dialog
 * and no new order row. The third taps the retry view after a load that worked and checks the
 * total under the new adapter. Each test waits for the first total before touching the form, since
 * the form fills only after the server answers.
 */
package com.peltemex.travel.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.peltemex.stub.server.StubServer;
import com.peltemex.travel.R;
import com.peltemex.travel.TestServer;
import com.peltemex.travel.discovery.activity.ActivityOrderPayActivity;
import com.peltemex.travel.discovery.activity.MyInsures;
import com.peltemex.travel.view.OtherServiceForBookView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/** Booking: counts, an insured person picked from the list, a service, then the order is placed and the pay screen opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // the whole form on screen, as after scrolling
public class ActivityBookActivityTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        TestServer.login("13800000003");
    }

    @Test
    public void bookingWithChildInsuranceAndServicePlacesTheOrderAndOpensPay() throws Exception {
        Intent open = new Intent().putExtra("INTENT_EXTRA_ACTIVITY_ID", "1001").putExtra("INTENT_EXTRA_GOODS_ID", "5001");
        // The controller is kept, not just the activity, because the insured person comes back
        // through controller.newIntent later.
        ActivityController<ActivityBookActivity> controller = Robolectric.buildActivity(ActivityBookActivity.class, open).setup();
        ActivityBookActivity book = controller.get();
        ListView list = (ListView) book.findViewById(R.id.list_price);
        TextView total = (TextView) book.findViewById(R.id.tv_final_amount);
        // 268元 is the first total shown; waiting for it makes sure the price rows exist before the
        // plus button is looked up.
        TestServer.waitFor(() -> total.getText().toString().equals("268元"));

        // one child more, the drinks service, insurance for the seeded person
        list.getAdapter().getView(2, null, list).findViewById(R.id.btn_plus).performClick();
        OtherServiceForBookView services = (OtherServiceForBookView) book.findViewById(R.id.view_other_service);
        // Child 2 of the service view is taken as the drinks service, which the stored order lists
        // as sv1.
        services.getChildAt(2).performClick();
        book.findViewById(R.id.switch_insure).performClick();
        book.findViewById(R.id.btn_insure_num).performClick();
        TestServer.waitFor(() -> shadowOf(book).peekNextStartedActivity() != null);
        Intent pick = shadowOf(book).getNextStartedActivity();
        assertEquals(MyInsures.class.getName(), pick.getComponent().getClassName());
        MyInsures insures = Robolectric.buildActivity(MyInsures.class, pick).setup().get();
        ListView persons = (ListView) insures.findViewById(R.id.list_insure);
        // getView supplies a row view for the click; position 0 is the first listed person.
        persons.performItemClick(persons.getAdapter().getView(0, null, persons), 0, 0);
        insures.findViewById(R.id.btn_ok).performClick();
        // MyInsures answers by starting the book screen again, so its started intent goes to the
        // same instance as a new intent.
        controller.newIntent(shadowOf(insures).getNextStartedActivity());
        assertEquals("1人", ((TextView) book.findViewById(R.id.btn_insure_num)).getText().toString());
        // From 268, the total rises to 431 with the extra child, the service and ¥5 of insurance.
        assertEquals("431元", total.getText().toString());
        assertEquals("含保险¥5", ((TextView) book.findViewById(R.id.tv_insure_amount)).getText().toString());

        book.findViewById(R.id.btn_book).performClick();
        TestServer.waitFor(() -> shadowOf(book).peekNextStartedActivity() != null);
        assertEquals(ActivityOrderPayActivity.class.getName(), shadowOf(book).getNextStartedActivity().getComponent().getClassName());
        List<Map<String, String>> orders = StubServer.rows("order");
        // The last row of the order table is the one this booking created.
        Map<String, String> order = orders.get(orders.size() - 1);
        // The stored amount may carry a .00 suffix; stripping it makes the compare work on 431
        // either way.
        assertEquals("431", order.get("amount").replace(".00", ""));
        assertEquals("1", order.get("insured"));
        assertEquals("sv1", order.get("services"));
    }

    @Test
    public void aSoldOutDateBooksNothingAndSaysWhy() throws Exception {
        // The order count before the attempt must be the same after the refused booking.
        int orders = StubServer.rows("order").size();
        Intent open = new Intent().putExtra("INTENT_EXTRA_ACTIVITY_ID", "1004").putExtra("INTENT_EXTRA_GOODS_ID", "5005");
        ActivityBookActivity book = Robolectric.buildActivity(ActivityBookActivity.class, open).setup().get();
        TextView total = (TextView) book.findViewById(R.id.tv_final_amount);
        // This sold-out date loads to a 0元 total, which also shows the form is ready.
        TestServer.waitFor(() -> total.getText().toString().equals("0元"));
        book.findViewById(R.id.btn_book).performClick();
        // The wait holds until the latest dialog has its tv_content view; a dialog without one
        // does not count.
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_content) != null);
        assertEquals("该活动暂不可预订", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
        assertEquals(orders, StubServer.rows("order").size());
    }

    @Test
    public void loadingThePricesAgainKeepsTheTotal() throws Exception {
        Intent open = new Intent().putExtra("INTENT_EXTRA_ACTIVITY_ID", "1001").putExtra("INTENT_EXTRA_GOODS_ID", "5001");
        ActivityBookActivity book = Robolectric.buildActivity(ActivityBookActivity.class, open).setup().get();
        ListView list = (ListView) book.findViewById(R.id.list_price);
        TextView total = (TextView) book.findViewById(R.id.tv_final_amount);
        TestServer.waitFor(() -> total.getText().toString().equals("268元"));

        // the retry view tapped once more: a second load that succeeds
        Object first = list.getAdapter();
        book.findViewById(R.id.empty_view).performClick();
        TestServer.waitFor(() -> list.getAdapter() != first);
        // Read after the new adapter is set, so the total reflects the second load.
        assertEquals("268元", total.getText().toString());
    }
}
