/*
 * Checks the date step of activity 1001. The calendar marks days with a session in white; a free
 * day opens an empty schedule, and deleting a scheduled day removes its goods row and unmarks it.
 * The day helper finds a cell by counting months from today, so the test works on any run date as
 * long as the seeded sessions lie at fixed offsets from today.
 */
package com.peltemex.travel.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.widget.ListView;
import android.widget.TextView;

import com.peltemex.stub.server.StubServer;
import com.peltemex.travel.R;
import com.peltemex.travel.TestServer;
import com.peltemex.travel.account.model.ActivityTimeModel;
import com.peltemex.travel.account.model.HttpResponseData_3705;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Locale;

/** The date step of a host's activity: its days marked on the calendar, a free day opens a new schedule, a booked day is removed. */
@RunWith(RobolectricTestRunner.class)
public class SellerSetActivityDateActivityTest {

    /** The calendar cell of the day that many days from today. */
    private static TextView day(ListView calendar, int fromToday) {
        // Uses the China locale for both dates so that the month count matches the calendar's own.
        Calendar now = Calendar.getInstance(Locale.CHINA), day = (Calendar) now.clone();
        day.add(Calendar.DAY_OF_MONTH, fromToday);
        // Counts whole months between today and the target date, which is the adapter position of
        // that month's view. For example, if today is 30 December, then 4 days later is 3 January,
        // and (1)*12 + 0 - 11 = 1, so the second month view is used.
        int month = (day.get(Calendar.YEAR) - now.get(Calendar.YEAR)) * 12 + day.get(Calendar.MONTH) - now.get(Calendar.MONTH);
        // Searches the month view for the text of the day number.
        return TestServer.findText(calendar.getAdapter().getView(month, null, calendar), String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
    }

    @Test
    public void aFreeDayOpensItsScheduleAndAScheduledDayIsRemoved() throws Exception {
        TestServer.start();
        TestServer.login("13800000001");
        HttpResponseData_3705 data = new HttpResponseData_3705();
        data.setActivityId("1001");
        CreateActivityMainActivity main = Robolectric.buildActivity(CreateActivityMainActivity.class,
                new Intent().putExtra("intent_extra_activity", data)).setup().get();
        // The time button is used only after completion flag 3 is set, which is when the
        // activity's schedule has loaded.
        TestServer.waitFor(() -> main.completionStatus[3]);
        main.findViewById(R.id.btnSellerActivityTimeInfo).performClick();
        SellerSetActivityDateActivity dates = Robolectric.buildActivity(SellerSetActivityDateActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView calendar = (ListView) dates.findViewById(R.id.action_date_set_view);
        // White marks a day that has a session; the seeded session falls three days from today.
        assertEquals(Color.WHITE, day(calendar, 3).getCurrentTextColor());

        day(calendar, 4).performClick();
        // A free day starts the slot editor for a result, passing the activity id and a time model
        // that has no times yet.
        Intent free = shadowOf(dates).getNextStartedActivityForResult().intent;
        assertEquals("1001", free.getStringExtra("intent_extra_activity_id"));
        assertNull(((ActivityTimeModel) free.getSerializableExtra("intent_extra_activity_time")).getTimes());

        // the seeded session in three days has no order: its day is deleted
        day(calendar, 3).performClick();
        ShadowActivity.IntentForResult booked = shadowOf(dates).getNextStartedActivityForResult();
        ActivityTimeSetActivity times = Robolectric.buildActivity(ActivityTimeSetActivity.class, booked.intent).setup().get();
        // Deletion asks for confirmation, and the dialog's first button confirms it.
        times.findViewById(R.id.btn_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_1).performClick();
        TestServer.waitFor(times::isFinishing);
        // The editor's result is handed back by hand so that the calendar redraws.
        shadowOf(dates).receiveResult(booked.intent, shadowOf(times).getResultCode(), shadowOf(times).getResultIntent());
        // Seeded goods row 5001, the session on that day, is gone from the server.
        assertFalse(StubServer.rows("goods").stream().anyMatch(g -> g.get("id").equals("5001")));
        assertEquals(Color.BLACK, day(calendar, 3).getCurrentTextColor());
        // The day with the other seeded session stays marked.
        assertEquals(Color.WHITE, day(calendar, 10).getCurrentTextColor());

        dates.findViewById(R.id.actionbar_imageview_text_confirm).performClick();
        // The confirm button closes the date step right away.
        assertTrue(dates.isFinishing());
    }
}
