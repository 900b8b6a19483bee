/*
 * Checks code redemption against the stub server for a signed-in account. An unknown code must
 * bring up the server's error message in a dialog. A known code, typed with stray spaces and lower
 * case, must end up on the server's coupon row as owned by the signed-in user.
 */
package com.peltemex.travel.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.peltemex.stub.server.StubServer;
import com.peltemex.travel.R;
import com.peltemex.travel.TestServer;
import com.peltemex.travel.Views;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Redeeming a code: a known code becomes the user's coupon on the server, an unknown one gets the server's error. */
@RunWith(RobolectricTestRunner.class)
public class CouponExchangeActivityTest {

    @Test
    public void aKnownCodeBecomesTheUsersCouponAnUnknownOneIsRefused() throws Exception {
        TestServer.start();
        TestServer.login("13800000003");
        CouponExchangeActivity exchange = Robolectric.buildActivity(CouponExchangeActivity.class).setup().get();
        EditText code = (EditText) exchange.findViewById(R.id.input_code);

        code.setText("NOPE-1");
        exchange.findViewById(R.id.btn_exchange).performClick();
        // The request is asynchronous; Views.message() stays null until the error dialog's text is
        // available.
        TestServer.waitFor(() -> Views.message() != null);
        assertEquals("兑换码无效", Views.message());
        // The error dialog is closed so the second attempt starts with no dialog showing.
        ShadowDialog.getLatestDialog().dismiss();

        // The typed code has surrounding spaces and lower case, while the row matched below stores
        // WELCOME30, so redemption has to accept this form.
        code.setText(" welcome30 ");
        exchange.findViewById(R.id.btn_exchange).performClick();
        // Passes once the WELCOME30 row's user is 20003, the account signed in above. If no such
        // row exists, findFirst().get() throws instead of returning null.
        TestServer.waitFor(() -> "20003".equals(StubServer.rows("coupon").stream()
                .filter(c -> "WELCOME30".equals(c.get("code"))).findFirst().get().get("user")));
    }
}
