/*
 * Drives the app from the home screen through an inner link to an activity detail, then taps the
 * map block to open the location screen. Each next screen is built from the intent the previous
 * one started, taken through TestServer.started. The test checks the address label, the map centre
 * and a single marker at that centre. It then clicks the info window twice: first with no location
 * fix, where the looper is advanced so the failure toast appears, and then with a test fix set on
 * LocationClient, where a dialog about installing the map app must show. The fix is static state
 * on LocationClient, so the test clears it at the end.
 */
package com.peltemex.travel.discovery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.peltemex.travel.R;
import com.peltemex.travel.TestServer;
import com.peltemex.travel.activity.MainActivity;
import com.peltemex.travel.utils.HLInnerLinkManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The place of an activity on the map; navigation needs a position and then the map app, which is missing here. */
@RunWith(RobolectricTestRunner.class)
public class ActivityLocationActivityTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test; every step below reads data served by what this starts.
        TestServer.start();
    }

    @Test
    public void thePlaceIsMarkedAndNavigationAsksForTheMapApp() throws Exception {
        MainActivity home = TestServer.openHome();
        // The link is handled the way an outside deep link would be, and it starts the detail from
        // the home activity; that is why the detail is built from the intent home started rather
        // than a hand-made one.
        HLInnerLinkManager.getInstance().handleLink("weixinhllx://x?type=activityDetail&activityid=1201");
        ActivityDetailActivity detail = Robolectric.buildActivity(ActivityDetailActivity.class,
                TestServer.started(home, ActivityDetailActivity.class)).setup().get();
        detail.findViewById(R.id.lay_map).performClick();
        ActivityLocationActivity place = Robolectric.buildActivity(ActivityLocationActivity.class,
                TestServer.started(detail, ActivityLocationActivity.class)).setup().get();
        assertEquals("成都市青羊区宽窄巷子", ((TextView) place.findViewById(R.id.tv_loc)).getText().toString());
        BaiduMap map = ((MapView) place.findViewById(R.id.v_mapview)).getMap();
        LatLng centre = map.getMapStatus().target;
        // the seeded place, moved into the map's coordinates by a few hundred metres
        assertEquals(30.67, centre.latitude, 0.02);
        assertEquals(104.05, centre.longitude, 0.02);
        // A box of plus or minus 0.001 degrees, roughly 100 m, around the centre; exactly one
        // marker inside means the place marker sits on the centre and nothing else shares the
        // spot.
        LatLngBounds around = new LatLngBounds.Builder().include(new LatLng(centre.latitude - 0.001, centre.longitude - 0.001))
                .include(new LatLng(centre.latitude + 0.001, centre.longitude + 0.001)).build();
        assertEquals(1, map.getMarkersInBounds(around).size());

        // no position: the user is told; with one, navigation asks to install the map app
        map.performInfoWindowClick();
        // Advances the main looper's clock by 11 seconds so a timed wait for a fix can run out and
        // post the failure toast before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals("定位失败请稍后重试！", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        BDLocation fix = new BDLocation();
        fix.setLatitude(30.66);
        fix.setLongitude(104.06);
        // Supplies this position as the device's fix for the next click; it lies close to the
        // marked place.
        LocationClient.setTestFix(fix);
        map.performInfoWindowClick();
        // A plain idle is enough here because the fix is already available and no timed wait has
        // to pass.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The dialog's message is found by its text prefix, searched through the dialog's decor
        // view.
        assertTrue(TestServer.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v instanceof TextView
                && ((TextView) v).getText().toString().startsWith("您尚未安装百度地图app")) != null);
        // Clears the static fix so it does not carry into other tests.
        LocationClient.setTestFix(null);
    }
}
