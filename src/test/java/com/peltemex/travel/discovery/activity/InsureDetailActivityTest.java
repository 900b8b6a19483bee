/*
 * Builds an insured order end to end before reading its policy. It adds a second insured person,
 * by passport, through a direct AddInsurePerson request. It then books activity 1003 with goods
 * 5004 and insurance on, picks both persons on the insures screen, returns them to the booking
 * screen through newIntent, and books, which starts the pay screen. The newest order row opens the
 * order detail, whose policy button leads to the policy screen; that screen must show two insured
 * persons, the price per person, and each person's card type and number. The tall screen qualifier
 * gives the lists room to lay out their rows.
 */
package com.peltemex.travel.discovery.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.peltemex.stub.server.StubServer;
import com.peltemex.travel.R;
import com.peltemex.travel.TestServer;
import com.peltemex.travel.Views;
import com.peltemex.travel.activity.ActivityBookActivity;
import com.peltemex.travel.activity.OrderDetailActivity;
import com.peltemex.travel.model.EmptyBaseModel;
import com.peltemex.travel.parser.EmptyModelParser;
import com.peltemex.travel.utils.async.TravelHttpTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

/** The policy of an order booked with insurance for two, from the order's policy button: the price per person, each person's card. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class InsureDetailActivityTest {

    @Test
    public void thePolicyListsTheInsuredPersons() throws Exception {
        // Started and logged in here because the class has no setup method.
        TestServer.start();
        TestServer.login("13800000003");
        // a second person, by passport
        TravelHttpTask<EmptyBaseModel> add = TravelHttpTask.createInstance(RuntimeEnvironment.getApplication(), "AddInsurePerson",
                new EmptyModelParser(), false);
        add.putParameter("name", "林小弟");
        add.putParameter("idcard", "E12345678");
        add.putParameter("idcardtype", "2");
        // Sent before booking so the insures list already holds two persons when it opens; the
        // reply is not read.
        add.manualExcute();
        ActivityController<ActivityBookActivity> booking = Robolectric.buildActivity(ActivityBookActivity.class, new Intent()
                .putExtra("INTENT_EXTRA_ACTIVITY_ID", "1003").putExtra("INTENT_EXTRA_GOODS_ID", "5004")).setup();
        ActivityBookActivity book = booking.get();
        // Waits for the price list's adapter, the sign that the booking data has loaded, before
        // touching the insurance switch.
        TestServer.waitFor(() -> ((ListView) book.findViewById(R.id.list_price)).getAdapter() != null);
        book.findViewById(R.id.switch_insure).performClick();
        book.findViewById(R.id.btn_insure_num).performClick();
        MyInsures insures = Robolectric.buildActivity(MyInsures.class, TestServer.started(book, MyInsures.class)).setup().get();
        ListView persons = (ListView) insures.findViewById(R.id.list_insure);
        // getChildAt only returns rows that have been laid out, which the tall qualifier allows;
        // both persons are checked.
        persons.performItemClick(persons.getChildAt(0), 0, 0);
        persons.performItemClick(persons.getChildAt(1), 1, 1);
        insures.findViewById(R.id.btn_ok).performClick();
        // The insures screen's intent back to booking is delivered to the existing controller as a
        // new intent, so the same booking instance receives the chosen persons.
        booking.newIntent(TestServer.started(insures, ActivityBookActivity.class));
        book.findViewById(R.id.btn_book).performClick();
        // The return value is not used; the booking has already written the order row read next.
        TestServer.started(book, ActivityOrderPayActivity.class);

        List<Map<String, String>> orders = StubServer.rows("order");
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent().putExtra("INTENT_EXTRA_ORDER_ID", orders.get(orders.size() - 1).get("id"))).setup().get();
        // Waits until the activity name is filled in, meaning the detail has loaded, before the
        // policy button is looked up by its text.
        TestServer.waitFor(() -> ((TextView) detail.findViewById(R.id.txt_activity_name)).getText().length() > 0);
        Views.click(detail.getWindow().getDecorView(), "保单详情");
        InsureDetailActivity policy = Robolectric.buildActivity(InsureDetailActivity.class,
                TestServer.started(detail, InsureDetailActivity.class)).setup().get();
        assertEquals("2名被保人", ((TextView) policy.findViewById(R.id.tv_insure_num)).getText().toString());
        assertEquals("付费保险", ((TextView) policy.findViewById(R.id.insure_name)).getText().toString());
        // The leading space is part of the expected text.
        assertEquals(" ¥5/人", ((TextView) policy.findViewById(R.id.insure_price)).getText().toString());
        ListView list = (ListView) policy.findViewById(R.id.list_insure);
        // Adapter position 0 is not a person row; the two persons are at positions 1 and 2.
        View first = list.getAdapter().getView(1, null, list);
        assertEquals("林晓", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("身份证 310101199901011234", ((TextView) first.findViewById(R.id.tv_card)).getText().toString());
        assertEquals("护照 E12345678", ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.tv_card)).getText().toString());
    }
}
