/*
 * Checks the link that opens the "want to be a host" page. The page builds its rows from the JSON
 * param carried in the link, and clicking a row handles that row's own link, which opens the host
 * application intro. Both screens are read from the intents started by home and by the page.
 */
package com.peltemex.travel.account.activity;

import static org.junit.Assert.assertEquals;

import android.net.Uri;

import com.peltemex.travel.R;
import com.peltemex.travel.TestServer;
import com.peltemex.travel.activity.ApplyForHostIntroduceActivity;
import com.peltemex.travel.activity.MainActivity;
import com.peltemex.travel.utils.HLInnerLinkManager;
import com.peltemex.travel.view.GroupItemView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The "want to be a host" link: its rows come from the link's param, and a row opens its own link. */
@RunWith(RobolectricTestRunner.class)
public class WantToBeHostActivityTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        // Signs in as a member who is not yet a host.
        TestServer.login("13800000003");
    }

    @Test
    public void theRowsOfTheLinkOpenTheirLinks() throws Exception {
        MainActivity home = TestServer.openHome();
        // One row whose url is itself an in-app link; the test expects clicking the row to follow
        // it.
        String rows = "[{\"icon\":\"/img/m_apply.png\",\"title\":\"申请成为达人\",\"url\":\"weixinhllx://x?type=applyToBeHost\",\"id\":\"apply\"}]";
        // The JSON is percent-encoded so that its quotes, brackets and slashes reach the page
        // intact inside the query value.
        HLInnerLinkManager.getInstance().handleLink("weixinhllx://x?type=wantToBeHost&param=" + Uri.encode(rows));
        WantToBeHostActivity page = Robolectric.buildActivity(WantToBeHostActivity.class,
                TestServer.started(home, WantToBeHostActivity.class)).setup().get();
        // Takes the first GroupItemView in the page's group container, which is the only row here.
        GroupItemView row = (GroupItemView) TestServer.find(page.findViewById(R.id.groups_view), v -> v instanceof GroupItemView);
        row.performClick();
        // The row's link is expected to open the host introduction screen.
        assertEquals(ApplyForHostIntroduceActivity.class.getName(),
                TestServer.started(page, ApplyForHostIntroduceActivity.class).getComponent().getClassName());
    }
}
