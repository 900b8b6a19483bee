/*
 * Builds both screens directly with hand-made data. A result holding one card, with its number and
 * last four digits, is put into the list screen's intent. The test counts the list's rows and
 * clicks the first row, which must open the add-card screen. The account detail screen, started
 * with no extras, must finish at once and show a toast.
 */
package com.peltemex.travel.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.peltemex.hbgj.model.CardInfo;
import com.peltemex.hbgj.model.Group;
import com.peltemex.hbgj.pay.BankCardsResult;
import com.peltemex.hbgj.pay.HBAddNewBankCardActivity;
import com.peltemex.travel.R;
import com.peltemex.travel.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Bank cards and account detail (nothing in the app opens them): they show what their caller hands them. */
@RunWith(RobolectricTestRunner.class)
public class BankCardListActivityTest {

    @Test
    public void listsTheCardsAndAddsOneAccountDetailWithoutDataCloses() throws Exception {
        TestServer.start();
        CardInfo card = new CardInfo();
        card.setCardNo("6222000011112222");
        card.setLastFour("2222");
        BankCardsResult cards = new BankCardsResult();
        Group<CardInfo> group = new Group<>();
        group.addItem(card);
        cards.setCards(group);
        BankCardListActivity list = Robolectric.buildActivity(BankCardListActivity.class,
                new Intent().putExtra("BankCardListActivity.INTENT_PRAC_BANK_CARD_INFO", cards)).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.lv_card_list);
        // the add row above and below the one card
        assertEquals(3, rows.getAdapter().getCount());
        // Row 1 is the card itself, so row 0 is not a card, and the click at position 0 below
        // reaches the add action.
        assertTrue(rows.getAdapter().getItem(1) instanceof CardInfo);
        rows.performItemClick(null, 0, 0);
        assertEquals(HBAddNewBankCardActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        // Only the started state is checked: isFinishing is true here because the screen called
        // finish during setup with no data in its intent.
        AccountDetailActivity detail = Robolectric.buildActivity(AccountDetailActivity.class).setup().get();
        assertTrue(detail.isFinishing());
        assertTrue(ShadowToast.getLatestToast() != null);
    }
}
