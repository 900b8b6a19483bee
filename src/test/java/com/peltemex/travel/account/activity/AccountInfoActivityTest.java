/*
 * Edits the profile of seed user 20003 through its sub-screens, then checks both the screen and
 * the server's user row. Each sub-screen is built on its own, so its result is handed back by hand
 * with receiveResult, using the same intent that was started so the request matches. The avatar
 * path feeds a gallery result and a crop result in order. Logout must leave the user cleared
 * locally and with no sessions on the server.
 */
package com.peltemex.travel.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.peltemex.stub.server.StubServer;
import com.peltemex.travel.R;
import com.peltemex.travel.TestServer;
import com.peltemex.travel.activity.CitySelectActivity;
import com.peltemex.travel.model.BindUserModel;
import com.peltemex.travel.view.EditTextWithX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.Map;

/** My profile: a new nickname, city and avatar are saved on the server and shown on reload; logging out ends the session. */
@RunWith(RobolectricTestRunner.class)
public class AccountInfoActivityTest {

    @Test
    public void nicknameAndCityAreSavedThenLogoutEndsTheSession() throws Exception {
        TestServer.start();
        TestServer.login("13800000003");
        AccountInfoActivity info = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        TextView nick = (TextView) info.findViewById(R.id.tv_nick);
        assertEquals("小林", nick.getText().toString());

        // The nickname row starts the edit screen, whose intent is kept and passed back with its
        // result.
        info.findViewById(R.id.rl_nick).performClick();
        Intent modify = shadowOf(info).getNextStartedActivity();
        AccountInfoModifyActivity edit = Robolectric.buildActivity(AccountInfoModifyActivity.class, modify).setup().get();
        ((EditTextWithX) edit.findViewById(R.id.input_with_delete)).setText("林小林");
        edit.findViewById(R.id.btn_ok).performClick();
        // The edit screen finishes once its save is done; only then is RESULT_OK given to the
        // profile screen.
        TestServer.waitFor(edit::isFinishing);
        shadowOf(info).receiveResult(modify, Activity.RESULT_OK, null);
        TestServer.waitFor(() -> nick.getText().toString().equals("林小林"));

        info.findViewById(R.id.rl_place).performClick();
        Intent pick = shadowOf(info).getNextStartedActivity();
        CitySelectActivity cities = Robolectric.buildActivity(CitySelectActivity.class, pick).setup().get();
        ListView list = (ListView) cities.findViewById(R.id.lv_citylist);
        // Waits for the city list to load and picks its first row. The chosen name is read from
        // the result's "cityname" extra, so the test does not depend on which city comes first.
        TestServer.waitFor(() -> list.getAdapter().getCount() > 0);
        list.performItemClick(null, 0, 0);
        // The result code and intent are forwarded just as the city screen set them.
        shadowOf(info).receiveResult(pick, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        String city = shadowOf(cities).getResultIntent().getStringExtra("cityname");
        TestServer.waitFor(() -> ((TextView) info.findViewById(R.id.tv_place)).getText().toString().equals(city));
        // Server rows are maps of strings; get() throws if user 20003 is missing from the seed.
        Map<String, String> me = StubServer.rows("user").stream().filter(u -> "20003".equals(u.get("id"))).findFirst().get();
        assertEquals("林小林", me.get("nickname"));
        assertEquals(city, me.get("region"));

        // a new avatar: picked from the gallery, cropped, saved to the card, uploaded
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        info.findViewById(R.id.rl_head_info).performClick();
        // The avatar row opens a dialog, and tv_select_photo in it chooses the gallery.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_photo).performClick();
        Intent gallery = shadowOf(info).getNextStartedActivity();
        // The gallery answers with a media content uri whose last segment is 1.
        shadowOf(info).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
        Intent crop = shadowOf(info).getNextStartedActivity();
        // The crop answers with a 200 x 200 bitmap under "data", and the screen starts its save
        // and upload from that result.
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
        // The upload counts as done once the stored user's photo holds "/files/".
        TestServer.waitFor(() -> BindUserModel.getStoredBindUser().getPhoto().contains("/files/"));

        info.findViewById(R.id.exit).performClick();
        // button_1 of the dialog confirms the logout.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_1).performClick();
        TestServer.waitFor(info::isFinishing);
        assertNull(BindUserModel.getStoredBindUser());
        // the server's session no longer belongs to the user
        assertEquals(0, StubServer.rows("session").stream().filter(s -> "20003".equals(s.get("user"))).count());
    }
}
