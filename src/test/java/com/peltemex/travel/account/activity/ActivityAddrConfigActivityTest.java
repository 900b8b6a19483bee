/*
 * Opens the activity editor for activity 1001 as a logged-in host and waits for it to load. It
 * follows the place button into the place screen and submits that screen without touching it. It
 * then reads the activity's stored row on the server to check that the coordinates are still the
 * seeded ones.
 */
package com.peltemex.travel.account.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.peltemex.stub.server.StubServer;
import com.peltemex.travel.R;
import com.peltemex.travel.TestServer;
import com.peltemex.travel.account.model.HttpResponseData_3705;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The place step of a host's activity: its stored place goes onto the map (converted for it) and is saved back unchanged. */
@RunWith(RobolectricTestRunner.class)
public class ActivityAddrConfigActivityTest {

    @Test
    public void aStoredPlaceSavedAgainKeepsItsCoordinates() throws Exception {
        TestServer.start();
        TestServer.login("13800000001");
        HttpResponseData_3705 data = new HttpResponseData_3705();
        data.setActivityId("1001");
        CreateActivityMainActivity main = Robolectric.buildActivity(CreateActivityMainActivity.class,
                new Intent().putExtra("intent_extra_activity", data)).setup().get();
        // The place button is used only after the editor has set its third completion flag,
        // because the place screen is built from whatever intent that click starts.
        TestServer.waitFor(() -> main.completionStatus[2]);

        main.findViewById(R.id.btnSellerActivityLocationInfo).performClick();
        ActivityAddrConfigActivity place = Robolectric.buildActivity(ActivityAddrConfigActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        place.findViewById(R.id.btn_submit).performClick();
        TestServer.waitFor(place::isFinishing);

        // The cnloc column holds the two numbers joined by a comma. The 1e-5 tolerance accepts the
        // small rounding that a conversion there and back can leave: 31.2180000004 passes, while
        // 31.2181 fails.
        String[] saved = StubServer.rows("activity").stream().filter(a -> a.get("id").equals("1001"))
                .findFirst().get().get("cnloc").split(",");
        assertEquals(31.218, Double.parseDouble(saved[0]), 1e-5);
        assertEquals(121.476, Double.parseDouble(saved[1]), 1e-5);
    }
}
