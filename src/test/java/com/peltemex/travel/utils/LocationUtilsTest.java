/*
 * Turns device location off through Robolectric's LocationManager shadow, logs in and opens home,
 * then finds the prompt showing the location-off text. Clicking its button must start the location
 * source settings. The test then enables location, sets a fixed position on LocationClient and
 * delivers a cancelled result. The position must then be stored under the application's
 * key_location extra. The fix and the enabled flag are set before the result arrives, so both are
 * in place when the screen reacts to it.
 */
package com.peltemex.travel.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.peltemex.travel.MainApplication;
import com.peltemex.travel.R;
import com.peltemex.travel.TestServer;
import com.peltemex.travel.activity.MainActivity;
import com.peltemex.travel.model.LocationModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Location at home: with location off a signed-in user is asked to turn it on; back from the settings the position is taken. */
@RunWith(RobolectricTestRunner.class)
public class LocationUtilsTest {

    /**
     * Only the server starts here; login waits until location has been turned off.
     */
    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    @Test
    public void locationOffAsksForItAndLocatesOnceItIsOn() throws Exception {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Location is turned off before home opens, so home sees it disabled from the start.
        shadowOf(manager).setLocationEnabled(false);
        TestServer.login("13800000003");
        MainActivity main = TestServer.openHome();
        // Runs two seconds of main looper time before looking for the prompt.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        String off = main.getString(R.string.do_not_open_location);
        // get() fails the test when no shown dialog has the location-off text.
        Dialog prompt = ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.tv_content) != null
                && off.equals(((TextView) d.findViewById(R.id.tv_content)).getText().toString())).findFirst().get();
        TextView open = (TextView) prompt.findViewById(R.id.button_1);
        assertEquals(main.getString(R.string.goto_start_location), open.getText().toString());

        open.performClick();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        BDLocation here = new BDLocation();
        here.setLatitude(31.23);
        here.setLongitude(121.47);
        // LocationClient is set to answer with latitude 31.23 and longitude 121.47.
        LocationClient.setTestFix(here);
        shadowOf(manager).setLocationEnabled(true);
        // The settings result is delivered as cancelled; the test relies on location now being on,
        // not on the result code.
        shadowOf(main).receiveResult(settings, Activity.RESULT_CANCELED, null);
        TestServer.waitFor(() -> MainApplication.getExtra("key_location") != null);
        // The stored latitude must match within 1e-9.
        assertEquals(31.23, ((LocationModel) MainApplication.getExtra("key_location")).getLat(), 1e-9);
    }
}
