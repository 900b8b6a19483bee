/*
 * For seed user 13800000001, the balance screen shows 320 total, 268 income and 0 cashed out, all
 * loaded from the server.
 */
package com.peltemex.travel.account.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.peltemex.travel.R;
import com.peltemex.travel.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Balance screen (nothing in the app opens it): the server's balance, income and cashed-out total. */
@RunWith(RobolectricTestRunner.class)
public class AccountBalanceActivityTest {

    @Test
    public void showsTheServersTotals() throws Exception {
        TestServer.start();
        TestServer.login("13800000001");
        AccountBalanceActivity balance = Robolectric.buildActivity(AccountBalanceActivity.class).setup().get();
        TextView total = (TextView) balance.findViewById(R.id.txt_total);
        // Only the total is waited on, so income and cash-out must already be filled by the time
        // the total is.
        TestServer.waitFor(() -> total.getText().length() > 0);
        assertEquals("320", total.getText().toString());
        assertEquals("268", ((TextView) balance.findViewById(R.id.txt_income)).getText().toString());
        assertEquals("0", ((TextView) balance.findViewById(R.id.txt_crash_out)).getText().toString());
    }
}
