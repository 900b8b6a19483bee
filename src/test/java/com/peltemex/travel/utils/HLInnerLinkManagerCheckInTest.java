/*
 * Hands a checkin link for group g3, activity 1003 and goods 5004 to the link manager. It then
 * waits for the stub server to give the buyer's order 800002 status "3".
 */
package com.peltemex.travel.utils;

import com.peltemex.stub.server.StubServer;
import com.peltemex.travel.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** Check-in: the checkin link of an order group checks the buyer's paid order in. */
@RunWith(RobolectricTestRunner.class)
public class HLInnerLinkManagerCheckInTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        TestServer.login("13800000003");
    }

    /**
     * Reads an order's status from the stub server; it returns null when no row has that id, which
     * keeps the wait polling.
     */
    private static String status(String orderId) {
        for (Map<String, String> order : StubServer.rows("order")) {
            if (orderId.equals(order.get("id"))) {
                return order.get("status");
            }
        }
        return null;
    }

    @Test
    public void checkinLinkChecksThePaidOrderIn() throws Exception {
        // as a chat message's link would hand it on
        HLInnerLinkManager.getInstance().handleLink("weixinhllx://x?type=checkin&groupid=g3&activityid=1003&goodsid=5004");
        // Polls until the check-in's asynchronous request has changed the order's status.
        TestServer.waitFor(() -> "3".equals(status("800002")));
    }
}
