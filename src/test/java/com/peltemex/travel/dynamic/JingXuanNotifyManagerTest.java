/*
 * Books an activity directly through the HTTP task so that the stub server holds an unpaid order,
 * then opens the home screen and checks the notice bar that JingXuanNotifyManager fills from the
 * server. Clicking the bar starts OrderDetailActivity. The delete button hides the bar and records
 * one noticeoff row, after which a fresh loadNotice leaves the manager with no notice. Login must
 * come before booking and opening home, since both use the session.
 */
package com.peltemex.travel.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.peltemex.stub.server.StubServer;
import com.peltemex.travel.R;
import com.peltemex.travel.TestServer;
import com.peltemex.travel.activity.MainActivity;
import com.peltemex.travel.model.EmptyBaseModel;
import com.peltemex.travel.parser.EmptyModelParser;
import com.peltemex.travel.utils.async.TravelHttpTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home notice bar: the server's notice of an unpaid order opens the order; removing it tells the server. */
@RunWith(RobolectricTestRunner.class)
public class JingXuanNotifyManagerTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    @Test
    public void anUnpaidOrderShowsANoticeThatOpensTheOrderAndCanBeRemoved() throws Exception {
        TestServer.login("13800000003");
        TravelHttpTask<EmptyBaseModel> book = TravelHttpTask.createInstance(RuntimeEnvironment.getApplication(), "book_activity",
                new EmptyModelParser(), false);
        // Goods 5004 is the one whose title the subtitle assertion expects, and the detail JSON
        // books a count of one.
        book.putParameter("goodsid", "5004");
        book.putParameter("detail", "[{\"name\":\"成人\",\"count\":1}]");
        // Runs the booking to completion before home opens, so the first notice load already sees
        // the unpaid order.
        book.manualExcute();

        MainActivity main = TestServer.openHome();
        View bar = main.findViewById(R.id.ll_notify);
        // The bar is filled asynchronously after home opens, so its visibility is polled.
        TestServer.waitFor(() -> bar.getVisibility() == View.VISIBLE);
        assertEquals("您有一笔订单待支付", ((TextView) main.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("外滩夜景摄影", ((TextView) main.findViewById(R.id.tv_subtitle)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_timing).getVisibility());

        bar.performClick();
        // The start happens after an asynchronous step, so the test waits until an intent is
        // queued and only then takes it.
        TestServer.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertTrue(shadowOf(main).getNextStartedActivity().getComponent().getClassName().endsWith("OrderDetailActivity"));

        main.findViewById(R.id.btn_delete).performClick();
        TestServer.waitFor(() -> bar.getVisibility() == View.GONE);
        assertEquals(1, StubServer.rows("noticeoff").size());
        // the server no longer gives the notice
        JingXuanNotifyManager.getInstance().loadNotice();
        // getNotice becomes null only once the reload has finished, so it is polled rather than
        // read once.
        TestServer.waitFor(() -> JingXuanNotifyManager.getInstance().getNotice() == null);
    }
}
