package com.peltemex.hbgj.pay;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.peltemex.travel.R;
import com.peltemex.travel.TestServer;
import com.peltemex.travel.Views;
import com.peltemex.travel.discovery.activity.ActivityOrderPayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A new card for a bank-card payment: a short number is refused; the server recognises a real one and the card form opens. */
@RunWith(RobolectricTestRunner.class)
public class HBAddNewBankCardActivityTest {

    @Test
    public void aShortNumberIsRefusedAKnownCardOpensTheCardForm() throws Exception {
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
        cards.findViewById(R.id.btn_next_step).performClick();

        HBAddNewBankCardActivity add = Robolectric.buildActivity(HBAddNewBankCardActivity.class,
                TestServer.started(cards, HBAddNewBankCardActivity.class)).setup().get();
        EditText number = (EditText) TestServer.find(add.getWindow().getDecorView(), v -> v instanceof CreditcardInputView);
        number.setText("62220212");
        Views.click(add.getWindow().getDecorView(), "下一步");
        assertEquals("请输入正确的银行卡号", String.valueOf(((TextView) ShadowToast.getLatestToast().getView()).getText()));

        number.setText("6222021234567890");
        Views.click(add.getWindow().getDecorView(), "下一步");
        HBEditNewBankCardActivity form = Robolectric.buildActivity(HBEditNewBankCardActivity.class,
                TestServer.started(add, HBEditNewBankCardActivity.class)).setup().get();
        assertEquals("储蓄卡", ((TextView) form.findViewById(R.id.tv_card_type)).getText().toString());
    }
}
