package com.peltemex.travel.account.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.peltemex.travel.R;
import com.peltemex.travel.TestServer;
import com.peltemex.travel.Views;
import com.peltemex.travel.activity.AccountSafeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** More page: account safety and About, which sends to the store for rating. */
@RunWith(RobolectricTestRunner.class)
public class PersonCenterMoreActivityTest {

    @Test
    public void opensSafetyAndAboutWhichSendsToTheStore() throws Exception {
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
        assertEquals("market://details?id=" + about.getPackageName(), shadowOf(about).getNextStartedActivity().getDataString());
    }
}
