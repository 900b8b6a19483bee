/*
 * As the host, opens the booking-mode screen for activity 1001 and waits for the saved mode to
 * load. It flips the switch, confirms, and checks that the stub's activity row now holds book mode
 * 1. A second screen built from the same intent must open with the switch checked and the second
 * option selected.
 */
package com.peltemex.travel.discovery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.peltemex.stub.server.StubServer;
import com.peltemex.travel.R;
import com.peltemex.travel.TestServer;
import com.peltemex.travel.view.SwitchView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The booking mode of a host's activity: switched and saved, then shown as saved when the screen opens again. */
@RunWith(RobolectricTestRunner.class)
public class ActivityBookSettingActivityTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        TestServer.login("13800000001");
    }

    @Test
    public void theSwitchedModeIsSavedAndShownAgain() throws Exception {
        // The activity id 1001 is passed under the key extra_activity_name.
        Intent open = new Intent().putExtra("extra_activity_name", "1001");
        ActivityBookSettingActivity setting = Robolectric.buildActivity(ActivityBookSettingActivity.class, open).setup().get();
        SwitchView mode = (SwitchView) setting.findViewById(R.id.settings);
        // the saved mode has loaded once its waiting dialog is gone
        TestServer.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        mode.performClick();
        // One second of main-looper time lets the delayed work from the click run before the
        // switch state and the second option's selection are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(mode.isChecked() && setting.findViewById(R.id.second).isSelected());
        setting.findViewById(R.id.cmm_header_confirm).performClick();
        // The screen must finish after confirm; only then is the first activity row read for its
        // saved book mode.
        TestServer.waitFor(setting::isFinishing);
        assertEquals("1", StubServer.rows("activity").get(0).get("bookmode"));

        ActivityBookSettingActivity again = Robolectric.buildActivity(ActivityBookSettingActivity.class, open).setup().get();
        // the switch starts checked, so only the closed waiting dialog tells that the saved mode is shown
        TestServer.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(((SwitchView) again.findViewById(R.id.settings)).isChecked() && again.findViewById(R.id.second).isSelected());
    }
}
