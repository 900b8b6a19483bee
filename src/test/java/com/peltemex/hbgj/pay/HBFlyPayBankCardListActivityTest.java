/*
 * Pays with a saved bank card by walking the card list, the confirm screen and the SMS screen,
 * each built from the intent its predecessor started. The correct SMS code is read back from the
 * stub server, so the test reaches the bank step every time, and then it waits for the result
 * dialog. The last helper is package-visible because HBAddNewBankCardActivityTest reads the same
 * tables through it.
 */
package com.peltemex.hbgj.pay;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.peltemex.stub.server.StubServer;
import com.peltemex.travel.R;
import com.peltemex.travel.TestServer;
import com.peltemex.travel.Views;
import com.peltemex.travel.discovery.activity.ActivityOrderPayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/** Bank-card pay with a saved card: pick it, confirm it, enter the SMS code the bank sent; the bank stand-in leaves the order unpaid. */
@RunWith(RobolectricTestRunner.class)
public class HBFlyPayBankCardListActivityTest {

    /**
     * Returns the newest row of a StubServer table, taken as the current payment or order; on an
     * empty table size() - 1 is -1 and get fails.
     */
    static Map<String, String> last(String table) {
        List<Map<String, String>> rows = StubServer.rows(table);
        return rows.get(rows.size() - 1);
    }

    @Test
    public void savedCardThenSmsCodeReachTheBankAndTheOrderStaysUnpaid() throws Exception {
        TestServer.start();
        TestServer.login("13800000003");
        ActivityOrderPayActivity pay = Robolectric.buildActivity(ActivityOrderPayActivity.class, TestServer.book("1001", "5001")).setup().get();
        Views.click(pay.getWindow().getDecorView(), "银行卡支付");
        pay.findViewById(R.id.btn_pay).performClick();

        HBFlyPayBankCardListActivity cards = Robolectric.buildActivity(HBFlyPayBankCardListActivity.class,
                TestServer.started(pay, HBFlyPayBankCardListActivity.class)).setup().get();
        ListView list = (ListView) cards.findViewById(R.id.list);
        // Row 1 is the saved card, while HBAddNewBankCardActivityTest uses row 2 to add a new one.
        list.getAdapter().getView(1, null, list).findViewById(R.id.btn_bank_card).performClick();
        cards.findViewById(R.id.btn_next_step).performClick();
        HBFlyPayEditBankCardActivity confirm = Robolectric.buildActivity(HBFlyPayEditBankCardActivity.class,
                TestServer.started(cards, HBFlyPayEditBankCardActivity.class)).setup().get();
        Views.click(confirm.getWindow().getDecorView(), "确认支付");

        HBPayOrderBankSmsVerifyActivity sms = Robolectric.buildActivity(HBPayOrderBankSmsVerifyActivity.class,
                TestServer.started(pay, HBPayOrderBankSmsVerifyActivity.class)).setup().get();
        ((EditText) sms.findViewById(R.id.et_verify_code)).setText(last("payment").get("smscode"));
        sms.findViewById(R.id.btn_confirm).performClick();
        TestServer.waitFor(() -> "1".equals(last("payment").get("smsverified")));
        // A one-element array lets the lambda hand the found dialog back out, because captured
        // locals must be effectively final.
        Dialog[] result = new Dialog[1];
        // This takes the first dialog that is showing and has a tv_content view; other shown
        // dialogs are skipped.
        TestServer.waitFor(() -> (result[0] = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.isShowing() && d.findViewById(R.id.tv_content) != null).findFirst().orElse(null)) != null);
        assertEquals("支付未完成", ((TextView) result[0].findViewById(R.id.tv_content)).getText().toString());
        assertEquals("1", last("order").get("status"));
    }
}
