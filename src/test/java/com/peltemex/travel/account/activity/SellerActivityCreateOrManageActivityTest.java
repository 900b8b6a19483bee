/*
 * Walks a host through creating an activity end to end against the stub server. The manage list
 * opens the main create screen, which makes a draft row. The place, price and time steps each
 * write to that same row, or to its goods. Submitting then takes the draft online. The steps share
 * the activity id read from the main screen and must run in this order, because the final checks
 * need all of them saved.
 */
package com.peltemex.travel.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.peltemex.stub.server.StubServer;
import com.peltemex.travel.R;
import com.peltemex.travel.TestServer;
import com.peltemex.travel.account.model.ActivityTimeModel;
import com.peltemex.travel.activity.MainActivity;
import com.peltemex.travel.utils.HLInnerLinkManager;
import com.peltemex.travel.model.EmptyBaseModel;
import com.peltemex.travel.parser.EmptyModelParser;
import com.peltemex.travel.utils.async.TravelHttpTask;
import com.peltemex.travel.view.EditTextWithX;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** A host creates an activity: a draft from the manage list, its place, a set meal and a time slot at its price, then submits it online. */
@RunWith(RobolectricTestRunner.class)
public class SellerActivityCreateOrManageActivityTest {

    /**
     * Runs before each test so every test starts with fresh seeded stub data, signed in as the
     * host whose activities the lists below count.
     */
    @Before
    public void setUp() throws Exception {
        TestServer.start();
        TestServer.login("13800000001");
    }

    /**
     * Finds the stub server's activity row by id. A missing id fails the test with a message
     * instead of returning null.
     */
    private static Map<String, String> activity(String id) {
        for (Map<String, String> row : StubServer.rows("activity")) {
            if (row.get("id").equals(id)) {
                return row;
            }
        }
        throw new AssertionError("no activity " + id);
    }

    @Test
    public void createdDraftGetsPlaceAndTimeAndGoesOnline() throws Exception {
        // the drawer's 我发布的活动 item (and the apply-success page) opens the list by its link
        MainActivity home = TestServer.openHome();
        // Handles the in-app link the same way a tap from the app would; the screen it starts is
        // then picked up from home below.
        HLInnerLinkManager.getInstance().handleLink("weixinhllx://x?type=creatActivityList");
        SellerActivityCreateOrManageActivity manage = Robolectric.buildActivity(SellerActivityCreateOrManageActivity.class,
                TestServer.started(home, SellerActivityCreateOrManageActivity.class)).setup().get();
        ListView list = (ListView) manage.findViewById(R.id.activity_list);
        // The seeded data gives this host four activities, so the list counts as loaded only once
        // four rows show.
        TestServer.waitFor(() -> list.getAdapter().getCount() == 4);
        manage.findViewById(R.id.top_create_btn).performClick();
        // The create button starts its screen after an asynchronous step, so the test waits for
        // the intent instead of reading it at once.
        TestServer.waitFor(() -> shadowOf(manage).peekNextStartedActivity() != null);
        Intent open = shadowOf(manage).getNextStartedActivity();
        assertEquals(CreateActivityMainActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<CreateActivityMainActivity> controller = Robolectric.buildActivity(CreateActivityMainActivity.class, open).setup();
        CreateActivityMainActivity main = controller.get();
        // Waits until needReload turns false; from then on activityData carries the id of the new
        // activity, which the rest of the test uses.
        TestServer.waitFor(() -> !main.needReload);
        String id = main.activityData.getActivityId();
        // The new row is flagged as a draft with "1"; the final check expects this flag to be
        // cleared.
        assertEquals("1", activity(id).get("draft"));

        // the place step, located by the map
        BDLocation fix = new BDLocation();
        fix.setLatitude(31.22);
        fix.setLongitude(121.48);
        // Gives the location client a fixed position to report, so the map step stores a known
        // latitude.
        LocationClient.setTestFix(fix);
        main.findViewById(R.id.btnSellerActivityLocationInfo).performClick();
        ActivityAddrConfigActivity place = Robolectric.buildActivity(ActivityAddrConfigActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditTextWithX) place.findViewById(R.id.et_activity_addr)).setContent("复兴中路2号");
        place.findViewById(R.id.btn_submit).performClick();
        TestServer.waitFor(place::isFinishing);
        assertEquals("复兴中路2号", activity(id).get("addr"));
        // Checks only the prefix, so 31.22 passes however many digits the stored location keeps.
        assertTrue(activity(id).get("cnloc").startsWith("31.2"));

        // a set meal for four at ¥450, as the price step saves it
        TravelHttpTask<EmptyBaseModel> price = TravelHttpTask.createInstance(RuntimeEnvironment.getApplication(),
                "SellerModifyMenuAndPrice", new EmptyModelParser(), false);
        // Saves the set meal by calling the server action directly with the activity id instead of
        // going through its screen. sellMode "1" with one menu of four people at 450 becomes the
        // goods price checked further down.
        price.putParameter("activityid", id);
        price.putParameter("sellMode", "{\"sellMode\":\"1\",\"menus\":[{\"peopleCount\":\"4\",\"price\":\"450\"}]}");
        price.manualExcute();

        // a time slot on a day, as the date step opens it
        ActivityTimeModel day = new ActivityTimeModel();
        // Only the date is set; the slots on this day are filled in through the screen.
        day.setDate("2031-05-01");
        ActivityTimeSetActivity times = Robolectric.buildActivity(ActivityTimeSetActivity.class, new Intent()
                .putExtra("intent_extra_activity_time", day).putExtra("intent_extra_activity_id", id)).setup().get();
        ListView slots = (ListView) times.findViewById(R.id.lv_times);
        // Builds row 0 of the slot list straight from the adapter; its start field and end field
        // each open a time picker.
        View slot = slots.getAdapter().getView(0, null, slots);
        pickTime(slot.findViewById(R.id.txt_key), 18, 0);
        // Together with the line above this makes the slot "18:00-20:30" that the time JSON is
        // expected to hold.
        pickTime(slot.findViewById(R.id.txt_value), 20, 30);
        times.findViewById(R.id.btn_submit).performClick();
        TestServer.waitFor(times::isFinishing);

        // Pausing and resuming the main screen is what the test relies on to make it reload. After
        // that the completion flags and activityData reflect the saved steps.
        controller.pause().resume();
        // The test expects flags 2 and 3 to be set once the price and time steps have been saved.
        TestServer.waitFor(() -> main.completionStatus[3]);
        assertTrue(main.completionStatus[2]);
        assertEquals("[{\"date\":\"2031-05-01\",\"times\":[\"18:00-20:30\"]}]", main.activityData.getTime());
        assertEquals("450", StubServer.rows("goods").stream().filter(g -> id.equals(g.get("activity"))).findFirst().get().get("price"));

        main.findViewById(R.id.imgActivitySubmit).performClick();
        // Confirms the submit dialog by its first button.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_1).performClick();
        TestServer.waitFor(main::isFinishing);
        // Going online is expected to leave stopped at "0" and to clear the draft flag to an empty
        // string.
        assertEquals("0", activity(id).get("stopped"));
        assertEquals("", activity(id).get("draft"));
    }

    /**
     * Clicking the field opens a time picker, which the latest dialog returns. The time has to be
     * set before the positive button is clicked, because that click commits whatever the picker
     * currently shows.
     */
    private static void pickTime(View field, int hour, int minute) {
        field.performClick();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
