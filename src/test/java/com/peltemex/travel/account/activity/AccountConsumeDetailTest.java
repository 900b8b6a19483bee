/*
 * Calls TravelNavigator's openers directly with seed record ids and checks the detail screens they
 * start. The intents are read from the wallet activity built first, so the starts land in its
 * queue. Each intent then builds its detail activity.
 */
package com.peltemex.travel.account.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.peltemex.travel.R;
import com.peltemex.travel.TestServer;
import com.peltemex.travel.utils.TravelNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Expense and income detail, opened by the navigator's openers with the server's record. */
@RunWith(RobolectricTestRunner.class)
public class AccountConsumeDetailTest {

    @Test
    public void theOpenersShowTheServersRecord() throws Exception {
        TestServer.start();
        TestServer.login("13800000001");
        MyWalletActivity host = Robolectric.buildActivity(MyWalletActivity.class).setup().get();

        // The start can follow a server reply, so the test waits with peek before taking the
        // intent.
        TravelNavigator.openIncomeDetail("1001", "5010", true);
        TestServer.waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        AccountIncomeDetail income = Robolectric.buildActivity(AccountIncomeDetail.class, shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("阿梅的本帮家宴", ((TextView) income.findViewById(R.id.txt_name)).getText().toString());
        assertEquals("售出1份", ((TextView) income.findViewById(R.id.txt_count)).getText().toString());
        // The price shows as "¥" in front of the amount: the seed's 268 becomes "¥268".
        assertEquals("¥268", ((TextView) income.findViewById(R.id.txt_price)).getText().toString());

        // Logging in again replaces the stored user while the host stays, so expense 800002 is
        // read as user 13800000003.
        TestServer.login("13800000003");
        TravelNavigator.openConsumeDetail("800002", true);
        TestServer.waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        AccountConsumeDetail expense = Robolectric.buildActivity(AccountConsumeDetail.class, shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("外滩夜景摄影", ((TextView) expense.findViewById(R.id.txt_name)).getText().toString());
        assertEquals("预订1份", ((TextView) expense.findViewById(R.id.txt_count)).getText().toString());
        assertEquals("¥150", ((TextView) expense.findViewById(R.id.txt_price)).getText().toString());
    }
}
