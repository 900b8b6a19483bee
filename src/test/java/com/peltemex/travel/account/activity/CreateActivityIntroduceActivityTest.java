/*
 * Fills the introduction step for activity 1004 with images seeded in TestMediaStore. Of the three
 * coloured images, the first becomes the cover and the other two go on the wall through the
 * picker. Each wall photo passes through the picker, the gallery and the describe screen, and
 * their results are handed back by hand in that order, so each screen sees what the next one made.
 * Two confirm attempts are refused along the way. The final confirm is checked against the
 * activity and sellerimg rows on the server.
 */
package com.peltemex.travel.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.peltemex.stub.server.StubServer;
import com.peltemex.travel.R;
import com.peltemex.travel.TestMediaStore;
import com.peltemex.travel.TestServer;
import com.peltemex.travel.account.model.HttpResponseData_3705;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The introduction step: a cover from the gallery, title, text and two place photos for the wall; all of it reaches the activity. */
@RunWith(RobolectricTestRunner.class)
public class CreateActivityIntroduceActivityTest {

    /**
     * The three images are seeded in this order and later picked by number 1, 2 and 3. So
     * cover.png is the cover, and room.png and hall.png are the wall photos.
     */
    @Before
    public void setUp() throws Exception {
        TestServer.start();
        TestMediaStore.install();
        TestMediaStore.add("DCIM", "cover.png", Color.RED, 100);
        TestMediaStore.add("DCIM", "room.png", Color.GREEN, 200);
        TestMediaStore.add("DCIM", "hall.png", Color.BLUE, 300);
        TestServer.login("13800000001");
    }

    /**
     * Clicks an entry of the list inside the latest dialog, passing the row's own view so the
     * click carries a real item view. Both uses here take position 1.
     */
    private static void choose(int position) {
        ListView list = (ListView) TestServer.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v instanceof ListView);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Uploads the n-th gallery image in the place-photo picker, where it joins the photos already on the wall. */
    private static void addPlacePhoto(CreateActivityIntroduceActivity intro, GridView wall, int photo) throws Exception {
        // The wall's last cell is the add button, so its index is the count minus one. The count
        // is kept so the test knows how many images the picker should end up checking.
        int photos = wall.getAdapter().getCount();
        wall.getAdapter().getView(photos - 1, null, wall).findViewById(R.id.btn_add).performClick();
        choose(1);
        ShadowActivity.IntentForResult pick = shadowOf(intro).getNextStartedActivityForResult();
        SellerSelectImageBaseActivity select = Robolectric.buildActivity(SellerSelectImageBaseActivity.class, pick.intent).setup().get();
        select.findViewById(R.id.seller_select_image_upload_image_button2).performClick();
        Dialog way = ShadowDialog.getLatestDialog();
        way.findViewById(R.id.seller_upload_image_picker_from_gallery).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(select).getNextStartedActivityForResult();
        // The chosen image reaches the picker as the data uri of an OK result, after which the
        // picker starts the describe screen read on the next line.
        shadowOf(select).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(TestMediaStore.uri(photo)));
        ShadowActivity.IntentForResult add = shadowOf(select).getNextStartedActivityForResult();
        SellerAddImageActivity describe = Robolectric.buildActivity(SellerAddImageActivity.class, add.intent).setup().get();
        describe.findViewById(R.id.submit).performClick();
        TestServer.waitFor(describe::isFinishing);
        // Handing the describe result back lets the picker add the upload to its list; without it,
        // the check-count wait below would not be met.
        shadowOf(select).receiveResult(add.intent, shadowOf(describe).getResultCode(), shadowOf(describe).getResultIntent());
        ListView images = (ListView) select.findViewById(R.id.seller_select_image_list_view);
        // With one photo already on the wall, the count read above is 2 (photo plus add cell).
        // After the upload the picker must check 2 images, the earlier one and the new one. On the
        // first call both numbers are 1.
        TestServer.waitFor(() -> images.getCheckedItemCount() == photos);
        select.findViewById(R.id.actionbar_imageview_text_confirm).performClick();
        // The picker's confirm result is passed to the introduction under the intent that started
        // the picker, which puts the chosen photos on the wall.
        shadowOf(intro).receiveResult(pick.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
    }

    @Test
    public void theIntroductionIsSavedWithCoverAndWall() throws Exception {
        HttpResponseData_3705 data = new HttpResponseData_3705();
        data.setActivityId("1004");
        CreateActivityIntroduceActivity intro = Robolectric.buildActivity(CreateActivityIntroduceActivity.class, new Intent()
                .putExtra("intent_extra_activity", data).putExtra("intent_extra_finish_status", new boolean[]{false, true, true, true}))
                .setup().get();
        // A confirm before anything is filled in stops at the cover check.
        intro.findViewById(R.id.txtActivityIntroduceConfirm).performClick();
        assertEquals("请添加封面图片", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());

        intro.findViewById(R.id.imgSellerCoverAdd).performClick();
        choose(1);
        ShadowActivity.IntentForResult gallery = shadowOf(intro).getNextStartedActivityForResult();
        // The cover comes straight from a gallery result with the first image's uri, without the
        // picker that the wall photos go through.
        shadowOf(intro).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(TestMediaStore.uri(1)));
        ((EditText) intro.findViewById(R.id.edtSellActTitle)).setText("小笼包手作课");
        ((EditText) intro.findViewById(R.id.editActDesc)).setText("从和面开始，做二十个褶");

        // a place photo for the wall, uploaded from the gallery in the picker
        GridView wall = (GridView) intro.findViewById(R.id.gridActivityImages);
        addPlacePhoto(intro, wall, 2);
        // Two cells: the first photo and the add cell.
        assertEquals(2, wall.getAdapter().getCount());
        // one photo is not enough for the wall
        intro.findViewById(R.id.txtActivityIntroduceConfirm).performClick();
        assertEquals("请至少添加两张图片", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        addPlacePhoto(intro, wall, 3);
        // Three cells after the second photo, which meets the two-photo minimum.
        assertEquals(3, wall.getAdapter().getCount());

        intro.findViewById(R.id.txtActivityIntroduceConfirm).performClick();
        // Confirming saves the step, and the test takes the screen's finish as the point where the
        // server rows can be read.
        TestServer.waitFor(intro::isFinishing);
        Map<String, String> activity = StubServer.rows("activity").stream().filter(a -> a.get("id").equals("1004")).findFirst().get();
        Map<String, String> room = StubServer.rows("sellerimg").get(0);
        Map<String, String> hall = StubServer.rows("sellerimg").get(1);
        assertEquals("小笼包手作课", activity.get("name"));
        assertEquals("从和面开始，做二十个褶", activity.get("content"));
        // wallimgs lists the ids of the two wall photos in the order they were added, joined by a
        // comma: ids a and b give "a,b".
        assertEquals(room.get("id") + "," + hall.get("id"), activity.get("wallimgs"));
        assertEquals("1", room.get("type"));
        // the new cover was uploaded too, as a third picture of the host
        assertEquals(StubServer.rows("sellerimg").get(2).get("url"), activity.get("img"));
        // The cover url must be a server path under /files/, not the local gallery uri.
        assertTrue(activity.get("img").startsWith("/files/"));
    }
}
