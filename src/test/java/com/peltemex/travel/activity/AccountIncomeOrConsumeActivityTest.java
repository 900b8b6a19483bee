/*
 * Drives the wallet screen twice, once as a buyer and once as a host, and checks the list screen
 * that a wallet row opens. The open helper builds the wallet, waits for its balance, clicks the
 * named row and builds the list screen from the intent the wallet started. Each login must
 * therefore come before its open call. The first half checks the expense rows, their total and the
 * order intent; the second checks the income total and the cash-out button.
 */
package com.peltemex.travel.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.peltemex.travel.R;
import com.peltemex.travel.TestServer;
import com.peltemex.travel.Views;
import com.peltemex.travel.account.activity.CashOutActivity;
import com.peltemex.travel.account.activity.MyWalletActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Income and expense lists from the wallet: a buyer's paid orders, a host's sales with cash-out. */
@RunWith(RobolectricTestRunner.class)
public class AccountIncomeOrConsumeActivityTest {

    @Test
    public void expensesOpenTheirOrderAndIncomeOffersCashOut() throws Exception {
        TestServer.start();
        TestServer.login("13800000003");
        AccountIncomeOrConsumeActivity expense = open("消费记录");
        ListView rows = (ListView) expense.findViewById(R.id.list_activities);
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("¥418", ((TextView) expense.findViewById(R.id.txt_amount)).getText().toString());
        // A null view is passed, so the click relies on the position alone; position 0 must start
        // the detail for order 800001.
        rows.performItemClick(null, 0, 0);
        Intent order = shadowOf(expense).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("800001", order.getStringExtra("INTENT_EXTRA_ORDER_ID"));

        // Signing in again switches the account before the next open, so the wallet built there
        // loads the host's data.
        TestServer.login("13800000001");
        AccountIncomeOrConsumeActivity income = open("我的收入");
        assertEquals("¥268", ((TextView) income.findViewById(R.id.txt_amount)).getText().toString());
        income.findViewById(R.id.btn_crash_out).performClick();
        assertEquals(CashOutActivity.class.getName(), shadowOf(income).getNextStartedActivity().getComponent().getClassName());
    }

    /** Taps the wallet row; the list screen opens with the server's answer. */
    private static AccountIncomeOrConsumeActivity open(String row) throws Exception {
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        // A non-empty balance shows the wallet's data has arrived; clicking a row earlier could
        // meet a group that is not yet filled.
        TestServer.waitFor(() -> ((TextView) wallet.findViewById(R.id.txt_balance)).getText().length() > 0);
        Views.click(wallet.findViewById(R.id.groups_wallet), row);
        TestServer.waitFor(() -> shadowOf(wallet).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(AccountIncomeOrConsumeActivity.class, shadowOf(wallet).getNextStartedActivity()).setup().get();
    }
}
