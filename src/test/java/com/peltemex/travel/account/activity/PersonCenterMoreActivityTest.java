/*
 * Opens the More page as a logged-in user and clicks its menu rows by their text through
 * Views.click. Account safety must start its own screen. About is then built from the started
 * intent and checked twice. Its rating row must open the store page for the app's package. Its
 * update row must offer an update for the server's release, and show a toast once that release is
 * changed.
 */
package com.peltemex.travel.account.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.peltemex.stub.server.StubServer;
import com.peltemex.travel.R;
import com.peltemex.travel.TestServer;
import com.peltemex.travel.Views;
import com.peltemex.travel.activity.AccountSafeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** More page: account safety and About, which checks for updates and sends to the store for rating. */
@RunWith(RobolectricTestRunner.class)
public class PersonCenterMoreActivityTest {

    @Test
    public void opensSafetyAndAboutWhichChecksForUpdatesAndSendsToTheStore() throws Exception {
        TestServer.start();
        TestServer.login("13800000003");
        PersonCenterMoreActivity more = Robolectric.buildActivity(PersonCenterMoreActivity.class).setup().get();
        View menu = more.findViewById(R.id.groups_view);
        Views.click(menu, "账号安全");
        assertEquals(AccountSafeActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
        Views.click(menu, "关于我们");

        AboutTravelActivity about = Robolectric.buildActivity(AboutTravelActivity.class, shadowOf(more).getNextStartedActivity()).setup().get();
        // rating opens the app's page in the store
        about.findViewById(R.id.rl_go_praise).performClick();
        // The market uri uses the running package name, so it matches whatever package the test
        // build has.
        assertEquals("market://details?id=" + about.getPackageName(), shadowOf(about).getNextStartedActivity().getDataString());

        // the update check: the server's latest version (the seed's) is not About's own, so the update is offered; its own is up to date
        about.findViewById(R.id.rl_update_version).performClick();
        // Waits for a showing dialog whose text names 2.2.3, the server's release at this point.
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && TestServer.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "发现新版本2.2.3，是否更新？") != null);
        ShadowDialog.getLatestDialog().dismiss();
        // Sets the server's release to 2.0.2, with the other arguments empty, zero and false. The
        // second check then ends in a toast instead of a dialog.
        StubServer.release("2.0.2", "", 0, false);
        about.findViewById(R.id.rl_update_version).performClick();
        TestServer.waitFor(() -> ShadowToast.getLatestToast() != null
                && "已是最新版本".equals(((TextView) ShadowToast.getLatestToast().getView()).getText().toString()));
    }
}
