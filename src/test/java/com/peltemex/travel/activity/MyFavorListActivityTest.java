/*
 * Checks the favourites screen. The first test follows the myFavorites link from home and waits
 * for two group tabs and a filled list using MyOrderFavorAdapter. It opens the first row's detail,
 * then removes that row with a long press and waits for the favor table to empty and the empty tip
 * to show. The second test only checks that the groups load again after the activity is recreated.
 */
package com.peltemex.travel.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.peltemex.stub.server.StubServer;
import com.peltemex.travel.R;
import com.peltemex.travel.TestServer;
import com.peltemex.travel.adapter.MyOrderFavorAdapter;
import com.peltemex.travel.discovery.activity.ActivityDetailActivity;
import com.peltemex.travel.utils.HLInnerLinkManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The favourites link: a tab per group, a row opens its detail, a long press removes it on the server. */
@RunWith(RobolectricTestRunner.class)
public class MyFavorListActivityTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        TestServer.login("13800000003");
    }

    @Test
    public void theFavouritesOpenTheirDetailAndARemovedOneLeavesTheServer() throws Exception {
        MainActivity home = TestServer.openHome();
        HLInnerLinkManager.getInstance().handleLink("weixinhllx://x?type=myFavorites");
        MyFavorListActivity favor = Robolectric.buildActivity(MyFavorListActivity.class,
                TestServer.started(home, MyFavorListActivity.class)).setup().get();
        GridView tabs = (GridView) favor.findViewById(R.id.gv_groups);
        TestServer.waitFor(() -> tabs.getAdapter().getCount() == 2);
        // A one-element array lets the lambda hand back the list it found, since a lambda may only
        // capture effectively final locals.
        View[] list = new View[1];
        // Searches the whole window for a RecyclerView using MyOrderFavorAdapter that already has
        // children. find yields null until then, so waitFor keeps polling.
        TestServer.waitFor(() -> (list[0] = TestServer.find(favor.getWindow().getDecorView(), v -> v instanceof RecyclerView
                && ((RecyclerView) v).getAdapter() instanceof MyOrderFavorAdapter && ((RecyclerView) v).getChildCount() > 0)) != null);
        View row = ((RecyclerView) list[0]).getChildAt(0);
        assertEquals("外滩夜景摄影", ((TextView) row.findViewById(R.id.tv_activity_name)).getText().toString());

        row.performClick();
        // The detail intent carries the favourite's serialized model, and its activity server id
        // must be 1003.
        assertEquals("1003", ((com.peltemex.travel.model.ActivityOrGoodsDetailsModel) TestServer.started(favor, ActivityDetailActivity.class)
                .getSerializableExtra("intent_activity_model")).activityModel.getServerid());

        // Taps are debounced until the main loop runs, so idling here lets the long press register
        // after the click above.
        shadowOf(Looper.getMainLooper()).idle();
        row.performLongClick();
        // button_1 of the confirm dialog confirms the removal.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_1).performClick();
        // The row must leave the server first; the list then shows its empty tip.
        TestServer.waitFor(() -> StubServer.rows("favor").isEmpty());
        TestServer.waitFor(() -> favor.findViewById(R.id.tv_empty_tip).getVisibility() == View.VISIBLE);
    }

    @Test
    public void theFavouritesOpenAgainAfterTheScreenIsRecreated() throws Exception {
        ActivityController<MyFavorListActivity> screen = Robolectric.buildActivity(MyFavorListActivity.class).setup();
        TestServer.waitFor(() -> ((GridView) screen.get().findViewById(R.id.gv_groups)).getAdapter().getCount() == 2);
        // a turn of the phone: the system brings the group pages back without their groups
        screen.recreate();
        // The recreated activity has new views, so they are looked up through screen.get() again
        // rather than through the old instance.
        TestServer.waitFor(() -> ((GridView) screen.get().findViewById(R.id.gv_groups)).getAdapter().getCount() == 2);
    }
}
