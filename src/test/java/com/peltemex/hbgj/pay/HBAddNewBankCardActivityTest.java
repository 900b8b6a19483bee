/*
 * Walks a new-card bank payment screen by screen. Each later activity is built from the intent its
 * predecessor started, as returned by TestServer.started, since Robolectric does not launch
 * started activities by itself. The stub server's newest payment and order rows are read through
 * HBFlyPayBankCardListActivityTest.last. The test checks that a short number is refused, that a
 * 16-digit one reaches the card form, and that a wrong SMS code leaves the order unpaid.
 */
package com.peltemex.hbgj.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.peltemex.travel.R;
import com.peltemex.travel.TestServer;
import com.peltemex.travel.Views;
import com.peltemex.travel.discovery.activity.ActivityOrderPayActivity;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A new card for a bank-card payment: a short number is refused; a real one opens the card form, whose submit gets an SMS code; a wrong code leaves the order unpaid. */
@RunWith(RobolectricTestRunner.class)
public class HBAddNewBankCardActivityTest {

    @Test
    public void aShortNumberIsRefusedAKnownCardOpensTheCardFormWhoseSmsCodeMustMatch() throws Exception {
        TestServer.start();
        TestServer.login("13800000003");
        ActivityOrderPayActivity pay = Robolectric.buildActivity(ActivityOrderPayActivity.class, TestServer.book("1001", "5001")).setup().get();
        Views.click(pay.getWindow().getDecorView(), "银行卡支付");
        pay.findViewById(R.id.btn_pay).performClick();
        HBFlyPayBankCardListActivity cards = Robolectric.buildActivity(HBFlyPayBankCardListActivity.class,
                TestServer.started(pay, HBFlyPayBankCardListActivity.class)).setup().get();
        ListView list = (ListView) cards.findViewById(R.id.list);
        // the row after the saved card adds a new one
        list.getAdapter().getView(2, null, list).findViewById(R.id.btn_bank_card).performClick();
        // The next step only proceeds after the new-card row has been selected above.
        cards.findViewById(R.id.btn_next_step).performClick();

        HBAddNewBankCardActivity add = Robolectric.buildActivity(HBAddNewBankCardActivity.class,
                TestServer.started(cards, HBAddNewBankCardActivity.class)).setup().get();
        EditText number = (EditText) TestServer.find(add.getWindow().getDecorView(), v -> v instanceof CreditcardInputView);
        // Eight digits are refused with a toast, while the 16-digit number below is accepted and
        // shown as a debit card.
        number.setText("62220212");
        Views.click(add.getWindow().getDecorView(), "下一步");
        // The toast text is read from its view, which assumes the toast view is a TextView.
        assertEquals("请输入正确的银行卡号", String.valueOf(((TextView) ShadowToast.getLatestToast().getView()).getText()));

        number.setText("6222021234567890");
        Views.click(add.getWindow().getDecorView(), "下一步");
        HBEditNewBankCardActivity form = Robolectric.buildActivity(HBEditNewBankCardActivity.class,
                TestServer.started(add, HBEditNewBankCardActivity.class)).setup().get();
        assertEquals("储蓄卡", ((TextView) form.findViewById(R.id.tv_card_type)).getText().toString());

        ((EditText) form.findViewById(R.id.et_holder_name)).setText("林晓");
        ((EditText) form.findViewById(R.id.et_idcard)).setText("110101199001011234");
        ((EditText) form.findViewById(R.id.et_phone)).setText("13800000003");
        ((CheckBox) form.findViewById(R.id.cb_add_card_agreement)).setChecked(true);
        form.findViewById(R.id.btn_next).performClick();
        // The SMS screen is started by the pay activity, not by the form, so the started intent is
        // looked up on pay.
        HBPayOrderBankSmsVerifyActivity sms = Robolectric.buildActivity(HBPayOrderBankSmsVerifyActivity.class,
                TestServer.started(pay, HBPayOrderBankSmsVerifyActivity.class)).setup().get();
        assertEquals("验证码已发送至银行预留手机", ((TextView) sms.findViewById(R.id.tv_prompt)).getText().toString());
        Map<String, String> payment = HBFlyPayBankCardListActivityTest.last("payment");
        ((EditText) sms.findViewById(R.id.et_verify_code)).setText("000000".equals(payment.get("smscode")) ? "111111" : "000000");
        sms.findViewById(R.id.btn_confirm).performClick();
        // Polls because the confirmation completes asynchronously; the test continues only once
        // the error text appears.
        TestServer.waitFor(() -> "验证码错误".equals(Views.message()));
        // The absence of smsverified shows the code was never accepted, and status stays "1", the
        // value the other payment tests expect for an unpaid order.
        assertNull(HBFlyPayBankCardListActivityTest.last("payment").get("smsverified"));
        assertEquals("1", HBFlyPayBankCardListActivityTest.last("order").get("status"));
    }
}
