/*
 * Covers the activity map opened from search. The first test fixes the device location, opens home
 * and taps the first search suggestion. It checks that the map intent carries the fix as its
 * centre, then waits for eight markers. It clicks the marker bound to one activity and opens the
 * detail from the card list. The second test fetches a city's list straight from the server and
 * zeroes its activity count. It then checks all seven activities are still marked, so the marker
 * count follows the list rather than that field. The world bounds make getMarkersInBounds return
 * every marker, wherever it sits.
 */
package com.peltemex.travel.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.peltemex.travel.R;
import com.peltemex.travel.TestServer;
import com.peltemex.travel.model.ActivityListModel;
import com.peltemex.travel.model.ActivityOrGoodsDetailsModel;
import com.peltemex.travel.utils.async.TravelHttpTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

/** The map from the search screen: a marker per activity of the city and one for the user; a marker's card opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class ActivitiesMapActivityTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    @Test
    public void theMapMarksTheCityActivitiesAndAMarkerCardOpensItsDetail() throws Exception {
        BDLocation here = new BDLocation();
        here.setLatitude(31.23);
        here.setLongitude(121.47);
        // The fix is set before any screen is built, so the search request and the map centre both
        // see 31.23, 121.47.
        LocationClient.setTestFix(here);
        MainActivity main = TestServer.openHome();
        // The pager turns visible once home has loaded, and only then is the search button
        // pressed.
        TestServer.waitFor(() -> main.findViewById(R.id.vp_main).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.btn_search).performClick();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView suggestions = (RecyclerView) search.findViewById(R.id.recyclerView);
        // lay gives the recycler a layout pass; before it, no view holder for position 0 may exist
        // yet.
        TestServer.lay(suggestions);
        suggestions.findViewHolderForAdapterPosition(0).itemView.performClick();
        TestServer.waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);

        // The intent's EXTRA_DATA is the loaded list; its cnloc joins latitude and longitude with
        // a comma, taken from the fix set above.
        Intent open = shadowOf(search).getNextStartedActivity();
        // the located user is the map's centre and may return to it
        assertEquals("31.23,121.47", ((ActivityListModel) open.getSerializableExtra("EXTRA_DATA")).cnloc);
        ActivitiesMapActivity map = Robolectric.buildActivity(ActivitiesMapActivity.class, open).setup().get();
        assertEquals(View.VISIBLE, map.findViewById(R.id.img_myloc).getVisibility());
        BaiduMap baiduMap = ((MapView) map.findViewById(R.id.v_mapview)).getMap();
        // Corners at -90,-180 and 90,180 span the whole globe, so the bounds query below counts
        // every marker.
        LatLngBounds world = new LatLngBounds.Builder().include(new LatLng(-90, -180)).include(new LatLng(90, 180)).build();
        // seven activities of Shanghai and the user
        TestServer.waitFor(() -> baiduMap.getMarkersInBounds(world).size() == 8);
        // Idling the main looper for a second lets any posted or delayed map work run before the
        // markers are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        List<Marker> markers = baiduMap.getMarkersInBounds(world);
        // Markers with no extra info are skipped; the activity marker is found by the id it
        // carries under BIND_ID, here 5006.
        Marker trip = markers.stream().filter(m -> m.getExtraInfo() != null
                && "5006".equals(m.getExtraInfo().getString("BIND_ID"))).findFirst().get();
        baiduMap.performMarkerClick(trip);
        // the card strip scrolls to the marker's card
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView cards = (RecyclerView) map.findViewById(R.id.recyclerViewPager);
        TestServer.lay(cards);
        // Card 4 is the one expected for the clicked marker; a click on it starts the detail
        // screen.
        cards.findViewHolderForAdapterPosition(4).itemView.performClick();
        TestServer.waitFor(() -> shadowOf(map).peekNextStartedActivity() != null);
        Intent detail = shadowOf(map).getNextStartedActivity();
        ActivityOrGoodsDetailsModel model = (ActivityOrGoodsDetailsModel) detail.getSerializableExtra("intent_activity_model");
        assertEquals("朱家角一日游", model.activityModel.activityName);
    }

    @Test
    public void aListWhoseActivityCountIsZeroStillMarksItsActivities() throws Exception {
        // The list is fetched outside any screen, so a field can be changed before the map sees
        // it.
        TravelHttpTask fetch = TravelHttpTask.createInstance(RuntimeEnvironment.getApplication(),
                "FetchActivitiesByLocation", false);
        fetch.putParameter("cityid", "9");
        ActivityListModel data = (ActivityListModel) fetch.manualExcute(ActivityListModel.class);
        // A zero count is the case under test: the map must still place one marker per activity in
        // the list.
        data.activityCount = 0;
        // The city name is supplied by hand, since no search screen builds this intent.
        Intent open = new Intent().putExtra("EXTRA_DATA", data).putExtra("EXTRA_CITY_NAME", "上海");
        ActivitiesMapActivity map = Robolectric.buildActivity(ActivitiesMapActivity.class, open).setup().get();
        BaiduMap baiduMap = ((MapView) map.findViewById(R.id.v_mapview)).getMap();
        LatLngBounds world = new LatLngBounds.Builder().include(new LatLng(-90, -180)).include(new LatLng(90, 180)).build();
        TestServer.waitFor(() -> baiduMap.getMarkersInBounds(world).size() == 7);
    }
}
