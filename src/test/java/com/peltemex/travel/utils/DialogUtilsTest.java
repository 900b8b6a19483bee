/*
 * Checks how screens handle a session the server no longer knows. After login, the stub server is
 * reset and the wallet screen is opened. The test waits for the shown dialog holding 请先登录,
 * confirms it, and expects the wallet to start the login screen.
 */
package com.peltemex.travel.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.peltemex.stub.server.StubServer;
import com.peltemex.travel.TestServer;
import com.peltemex.travel.Views;
import com.peltemex.travel.account.activity.InnerLoginActivity;
import com.peltemex.travel.account.activity.MyWalletActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The answer check every screen runs: -401 (the server no longer knows the session) asks to log in, then opens login. */
@RunWith(RobolectricTestRunner.class)
public class DialogUtilsTest {

    @Test
    public void aSessionTheServerForgotSendsToLogin() throws Exception {
        TestServer.start();
        TestServer.login("13800000003");
        // Resetting after login leaves the client holding its session while the server has
        // forgotten it.
        StubServer.reset();

        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        Dialog[] ask = new Dialog[1];
        // Polls the shown dialogs until one that is still showing contains the 请先登录 text; all
        // other dialogs are skipped.
        TestServer.waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && TestServer.find(d.getWindow().getDecorView(), v -> v instanceof TextView
                        && "请先登录".contentEquals(((TextView) v).getText())) != null) {
                    ask[0] = d;
                }
            }
            return ask[0] != null;
        });
        Views.click(ask[0].getWindow().getDecorView(), "确定");
        // Confirming must start the inner login screen from the wallet.
        assertEquals(InnerLoginActivity.class.getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
    }
}
