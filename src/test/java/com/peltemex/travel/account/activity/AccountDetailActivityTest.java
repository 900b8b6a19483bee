/*
 * Builds the account detail model from JSON with Gson and passes it as the intent extra, so the
 * displayed values come from that model and not from server data. It checks the two balances, the
 * colour parsed for a record's status, and that switching tabs replaces the records shown.
 */
package com.peltemex.travel.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.peltemex.travel.R;
import com.peltemex.travel.TestServer;
import com.peltemex.travel.account.model.HBAccountDetailModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Account detail (nothing in the app opens it): the balances and both record tabs of the detail it is started with. */
@RunWith(RobolectricTestRunner.class)
public class AccountDetailActivityTest {

    /**
     * Returns the first TextView showing exactly s, or null when none does.
     */
    private static TextView text(View root, String s) {
        return (TextView) TestServer.find(root, v -> v instanceof TextView && s.equals(((TextView) v).getText().toString()));
    }

    @Test
    public void showsTheBalancesAndBothRecordTabs() throws Exception {
        TestServer.start();
        // Gson's fromJson on a string reads leniently, so the unquoted keys and single-quoted
        // values parse.
        HBAccountDetailModel detail = new Gson().fromJson("{balanceList:[{n:'可消费余额',v:'120.00'},{n:'可赚的钱',v:'30.00'}],"
                + "account:{items:[{title:'退款',time:'12-01',itemInfos:[{t:'订单退款',s:'已到账',c:'255,0,0,1',u:'元',v:'50.00'}]}]},"
                + "history:{items:[{t:'提现',v:'20.00',txt:'处理中',time:'12-02'}]}}", HBAccountDetailModel.class);
        // The model goes in under exactly the key the screen reads at creation.
        AccountDetailActivity screen = Robolectric.buildActivity(AccountDetailActivity.class,
                new Intent().putExtra("AccoutDetailActivity.INTENT_HB_ACCOUNT_DETAIL", detail)).setup().get();
        View root = screen.findViewById(R.id.ll_container);
        assertEquals("120.00", ((TextView) screen.findViewById(R.id.tv_balance)).getText().toString());
        assertEquals("30.00", ((TextView) screen.findViewById(R.id.tv_earn)).getText().toString());
        // The colour "255,0,0,1" is red 255, green 0 and blue 0 at full alpha, which is the same
        // int as Color.RED.
        assertEquals(Color.RED, text(root, "已到账").getCurrentTextColor());

        // The withdrawal tab shows the history items. The status "已到账" disappearing proves the
        // list was replaced, not added to.
        screen.findViewById(R.id.rl_out_account_record).performClick();
        assertNotNull(text(root, "处理中"));
        assertEquals(null, text(root, "已到账"));
    }
}
