/*
 * Drives the whole host application as user 13800000003. From the home screen an inner link opens
 * the introduction, and its apply button opens the form, which must come prefilled from the
 * server's profile. A commit without a real name must raise a toast. The name is then entered in a
 * child screen, and its result is handed back to the form with receiveResult because separately
 * built activities are not linked. A second commit is confirmed in a dialog, after which the
 * success page and the user's server row are checked.
 */
package com.peltemex.travel.account.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.peltemex.stub.server.StubServer;
import com.peltemex.travel.R;
import com.peltemex.travel.TestServer;
import com.peltemex.travel.activity.ApplyForHostIntroduceActivity;
import com.peltemex.travel.activity.MainActivity;
import com.peltemex.travel.utils.HLInnerLinkManager;
import com.peltemex.travel.view.EditTextWithX;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Applying to be a host from the user centre's link: the form prefilled from the profile, a real name, then the success page. */
@RunWith(RobolectricTestRunner.class)
public class ApplyForHostActivityTest {

    /**
     * Runs before the test, so the home screen, the form and its prefilled fields all load for
     * this logged-in user.
     */
    @Before
    public void setUp() throws Exception {
        TestServer.start();
        TestServer.login("13800000003");
    }

    @Test
    public void theApplicationMakesTheUserAHost() throws Exception {
        MainActivity home = TestServer.openHome();
        // The link goes through the app's link manager rather than a click. TestServer.started
        // then takes the intent that the home screen started for the introduction class.
        HLInnerLinkManager.getInstance().handleLink("weixinhllx://x?type=applyToBeHost");
        ApplyForHostIntroduceActivity intro = Robolectric.buildActivity(ApplyForHostIntroduceActivity.class,
                TestServer.started(home, ApplyForHostIntroduceActivity.class)).setup().get();
        intro.findViewById(R.id.btn_apply).performClick();
        ApplyForHostActivity apply = Robolectric.buildActivity(ApplyForHostActivity.class,
                TestServer.started(intro, ApplyForHostActivity.class)).setup().get();
        TextView place = (TextView) apply.findViewById(R.id.place);
        // The place field fills in only after a server answer, so the test waits for it first.
        // Nick name and sex are expected to be set by then.
        TestServer.waitFor(() -> "上海".equals(place.getText().toString()));
        assertEquals("小林", ((TextView) apply.findViewById(R.id.nick_name)).getText().toString());
        assertEquals("女", ((TextView) apply.findViewById(R.id.sex)).getText().toString());

        // without a real name the form is refused
        apply.findViewById(R.id.btn_commit).performClick();
        assertEquals("请输入真实姓名", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());

        apply.findViewById(R.id.btn_name).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(apply).getNextStartedActivityForResult();
        HostNameSetActivity name = Robolectric.buildActivity(HostNameSetActivity.class, edit.intent).setup().get();
        ((EditTextWithX) name.findViewById(R.id.name)).setText("林晓");
        name.findViewById(R.id.btn_ok).performClick();
        // The name screen's result code and intent are fed back to the form under the intent that
        // started it, which is how the form gets the new name.
        shadowOf(apply).receiveResult(edit.intent, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
        assertEquals("林晓", ((TextView) apply.findViewById(R.id.name)).getText().toString());

        apply.findViewById(R.id.btn_commit).performClick();
        // button_1 of the latest dialog confirms the submission. The success screen is started
        // only after this click.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_1).performClick();
        Intent success = TestServer.started(apply, ApplySuccessForHostActivity.class);
        ApplySuccessForHostActivity done = Robolectric.buildActivity(ApplySuccessForHostActivity.class, success).setup().get();
        assertEquals("上海", ((TextView) done.findViewById(R.id.place)).getText().toString());
        // Row index 3 of the user table is expected to be the applicant. The sex shown as 女 on the
        // form is stored as 2, and host becomes 1.
        Map<String, String> user = StubServer.rows("user").get(3);
        assertEquals("1", user.get("host"));
        assertEquals("林晓", user.get("realname"));
        assertEquals("2", user.get("sex"));
        assertEquals("上海", user.get("region"));
    }
}
