package com.peltemex.travel.account.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.peltemex.travel.R;
import com.peltemex.travel.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Wallet: the server's balance; top-up opens the charge screen with the server's hint. */
@RunWith(RobolectricTestRunner.class)
public class MyWalletActivityTest {

    @Test
    public void showsTheBalanceAndOpensTopUp() throws Exception {
        TestServer.start();
        TestServer.login("13800000003");
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        TextView balance = (TextView) wallet.findViewById(R.id.txt_balance);
        TestServer.waitFor(() -> balance.getText().length() > 0);
        assertEquals("¥1000.0", balance.getText().toString());

        wallet.findViewById(R.id.btn_charge).performClick();
        Intent charge = shadowOf(wallet).getNextStartedActivity();
        AccountChargeActivity top = Robolectric.buildActivity(AccountChargeActivity.class, charge).setup().get();
        assertEquals("充值金额可用于支付订单", ((TextView) top.findViewById(R.id.txt_hint)).getText().toString());
    }
}
