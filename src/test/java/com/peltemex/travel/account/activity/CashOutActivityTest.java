/*
 * Tests cash-out against the stub server as host 13800000001, whose income shows as ¥268. The
 * first test checks the upper limit and then cashes out 100 through a newly bound Alipay account.
 * The second test switches ways before returning to that account. Both share two helpers: one
 * opens the amount screen once the income has loaded. The other moves to the way screen, selects
 * the first way, binds an account in the bind screen and hands the bind result back. Outcomes are
 * read from the user and cashaccount tables.
 */
package com.peltemex.travel.account.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.peltemex.stub.server.StubServer;
import com.peltemex.travel.R;
import com.peltemex.travel.TestServer;
import com.peltemex.travel.Views;
import com.peltemex.travel.activity.CashOutWaySelectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Cash out: an amount within the income, a new Alipay account bound on the way; the server's income drops. */
@RunWith(RobolectricTestRunner.class)
public class CashOutActivityTest {

    @Test
    public void cashingOutToANewAccountLowersTheIncome() throws Exception {
        CashOutActivity cash = openedWithTheIncome();
        EditText amount = (EditText) cash.findViewById(R.id.input_amount);

        // 300 is above the 268 shown, so next raises a message dialog instead of starting the way
        // screen. The test waits for that message rather than reading it at once.
        amount.setText("300");
        cash.findViewById(R.id.btn_next).performClick();
        TestServer.waitFor(() -> Views.message() != null);
        assertEquals("提现金额不能超过268元", Views.message());
        // The dialog is dismissed so that no dialog is left open before the next amount is tried.
        ShadowDialog.getLatestDialog().dismiss();

        amount.setText("100");
        CashOutWaySelectActivity way = wayWithANewAlipayAccount(cash);
        way.findViewById(R.id.btn_cash_out).performClick();
        TestServer.waitFor(() -> shadowOf(way).peekNextStartedActivity() != null);
        assertEquals(CashOutResultActivity.class.getName(), shadowOf(way).getNextStartedActivity().getComponent().getClassName());

        // Income drops from 268 by the 100 cashed out, giving 168. It is stored as a string in the
        // user row with id 20001.
        assertEquals("168", StubServer.rows("user").stream().filter(u -> "20001".equals(u.get("id"))).findFirst().get().get("income"));
        // The account bound in the helper is the first cashaccount row, which shows that binding
        // saved it on the server.
        assertEquals("amei@example.com", StubServer.rows("cashaccount").get(0).get("number"));
    }

    @Test
    public void aNewAccountKeepsItsDataWhenAnotherWayIsTriedFirst() throws Exception {
        CashOutActivity cash = openedWithTheIncome();
        ((EditText) cash.findViewById(R.id.input_amount)).setText("100");
        CashOutWaySelectActivity way = wayWithANewAlipayAccount(cash);
        ListView ways = (ListView) way.findViewById(R.id.list_cashout_way);

        // the card way is tried, then the new Alipay account is chosen again
        ways.getAdapter().getView(1, null, ways).findViewById(R.id.crl_select).performClick();
        // Row 0's inner list must still show the bound account, so the data entered in the bind
        // screen survives switching ways.
        ListView accounts = (ListView) ways.getAdapter().getView(0, null, ways).findViewById(R.id.list_accounts);
        View account = accounts.getAdapter().getView(0, null, accounts);
        assertEquals("amei@example.com", ((TextView) account.findViewById(R.id.txt_name)).getText().toString());
        // Clicking the account row picks it again before the cash-out button is pressed.
        account.performClick();
        way.findViewById(R.id.btn_cash_out).performClick();
        TestServer.waitFor(() -> shadowOf(way).peekNextStartedActivity() != null);
        assertEquals(CashOutResultActivity.class.getName(), shadowOf(way).getNextStartedActivity().getComponent().getClassName());
        assertEquals("amei@example.com", StubServer.rows("cashaccount").get(0).get("number"));
    }

    /** Opens the cash-out screen as a host once it shows the income that can be cashed out. */
    private static CashOutActivity openedWithTheIncome() throws Exception {
        TestServer.start();
        TestServer.login("13800000001");
        CashOutActivity cash = Robolectric.buildActivity(CashOutActivity.class).setup().get();
        // Waits for ¥268 so that later amounts are checked against a loaded income. The limit
        // message in the first test quotes the same figure.
        TestServer.waitFor(() -> ((TextView) cash.findViewById(R.id.txt_amount)).getText().toString().equals("¥268"));
        return cash;
    }

    /** Goes on from the amount to the way screen, where the first way (Alipay) gets a new account bound on the way. */
    private static CashOutWaySelectActivity wayWithANewAlipayAccount(CashOutActivity cash) throws Exception {
        cash.findViewById(R.id.btn_next).performClick();
        // next starts the way screen only after its checks pass, so the helper waits for the
        // started intent.
        TestServer.waitFor(() -> shadowOf(cash).peekNextStartedActivity() != null);
        CashOutWaySelectActivity way = Robolectric.buildActivity(CashOutWaySelectActivity.class, shadowOf(cash).getNextStartedActivity()).setup().get();
        ListView ways = (ListView) way.findViewById(R.id.list_cashout_way);
        // Way 0 is selected and cash out is pressed with no account bound. That starts the bind
        // screen instead of cashing out, and its intent is read next.
        ways.getAdapter().getView(0, null, ways).findViewById(R.id.crl_select).performClick();
        way.findViewById(R.id.btn_cash_out).performClick();

        Intent bindIntent = shadowOf(way).getNextStartedActivity();
        CashOutAccountBindActivity bind = Robolectric.buildActivity(CashOutAccountBindActivity.class, bindIntent).setup().get();
        ((EditText) bind.findViewById(R.id.input_name)).setText("王阿梅");
        ((EditText) bind.findViewById(R.id.input_account)).setText("amei@example.com");
        bind.findViewById(R.id.btn_bind).performClick();
        // The bind screen's result intent is delivered with RESULT_OK. The way screen then holds
        // the new account for the caller's next cash-out click.
        shadowOf(way).receiveResult(bindIntent, Activity.RESULT_OK, shadowOf(bind).getResultIntent());
        return way;
    }
}
