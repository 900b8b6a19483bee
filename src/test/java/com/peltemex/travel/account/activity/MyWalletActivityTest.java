/*
 * Logs in as 13800000003 and opens the wallet, which shows the server's balance once it has
 * loaded. The top-up button leads to the charge screen, where 200 is entered and next starts the
 * pay screen with that amount. Paying there ends with a toast. After it, the last payment row and
 * the user's balance on the server are checked.
 */
package com.peltemex.travel.account.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.peltemex.stub.server.StubServer;
import com.peltemex.travel.R;
import com.peltemex.travel.TestServer;
import com.peltemex.travel.discovery.activity.ActivityOrderPayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** Wallet: the server's balance; a top-up goes to the pay screen, where Alipay (its stand-in answers cancelled) leaves the balance as it was. */
@RunWith(RobolectricTestRunner.class)
public class MyWalletActivityTest {

    @Test
    public void showsTheBalanceAndOpensTopUp() throws Exception {
        TestServer.start();
        TestServer.login("13800000003");
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        TextView balance = (TextView) wallet.findViewById(R.id.txt_balance);
        // The balance text is empty until the server answers, so any text means it has loaded.
        // 1000 then shows as ¥1000.0.
        TestServer.waitFor(() -> balance.getText().length() > 0);
        assertEquals("¥1000.0", balance.getText().toString());

        wallet.findViewById(R.id.btn_charge).performClick();
        Intent charge = shadowOf(wallet).getNextStartedActivity();
        AccountChargeActivity top = Robolectric.buildActivity(AccountChargeActivity.class, charge).setup().get();
        assertEquals("充值金额可用于支付订单", ((TextView) top.findViewById(R.id.txt_hint)).getText().toString());

        ((EditText) top.findViewById(R.id.input_amount)).setText("200");
        top.findViewById(R.id.btn_next).performClick();
        TestServer.waitFor(() -> shadowOf(top).peekNextStartedActivity() != null);
        ActivityOrderPayActivity pay = Robolectric.buildActivity(ActivityOrderPayActivity.class,
                shadowOf(top).getNextStartedActivity()).setup().get();
        // The pay screen shows the amount typed in the charge screen, 200, as its price.
        assertEquals("200", ((TextView) pay.findViewById(R.id.tv_real_price)).getText().toString());
        pay.findViewById(R.id.btn_pay).performClick();
        // The toast marks the end of the payment attempt, so the server rows are read only after
        // it.
        TestServer.waitFor(() -> ShadowToast.getLatestToast() != null);
        List<Map<String, String>> payments = StubServer.rows("payment");
        // The newest payment row is the one just made. Its status, together with the unchanged
        // 1000 below, shows that the 200 was not added to the balance.
        assertEquals("0", payments.get(payments.size() - 1).get("status"));
        assertEquals("1000", StubServer.rows("user").stream().filter(u -> "20003".equals(u.get("id"))).findFirst().get().get("balance"));
    }
}
