/*
 * Sets the per-person price for activity 1004. The people range and price are entered, and a save
 * without a photo is refused. A dish photo then goes from the gallery through the picker and
 * describe screens and is chosen. The row and toast helpers read a table row by id and the latest
 * toast's text. After the second save, the activity row and goods row 5005 are checked for the
 * price mode, the chosen photo id and the price.
 */
package com.peltemex.travel.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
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

/** Pricing per person: a dish photo is required, uploaded from the gallery; the saved price reaches the activity's goods. */
@RunWith(RobolectricTestRunner.class)
public class MenuAndPriceConfigActivityTest {

    /**
     * A single image is seeded before login, so TestMediaStore.uri(1) in the test is dish.png.
     */
    @Before
    public void setUp() throws Exception {
        TestServer.start();
        TestMediaStore.install();
        TestMediaStore.add("DCIM", "dish.png", Color.RED, 100);
        TestServer.login("13800000001");
    }

    /**
     * Throws NoSuchElementException when no row has the id, which shows up as a test error rather
     * than a failed assertion.
     */
    private static Map<String, String> row(String table, String id) {
        return StubServer.rows(table).stream().filter(r -> r.get("id").equals(id)).findFirst().get();
    }

    /**
     * Reads the text of the latest toast's view. It throws if no toast has been shown yet.
     */
    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    @Test
    public void aPricePerPersonWithAnUploadedDishPhotoIsSaved() throws Exception {
        HttpResponseData_3705 activity = new HttpResponseData_3705();
        activity.setActivityId("1004");
        MenuAndPriceConfigActivity price = Robolectric.buildActivity(MenuAndPriceConfigActivity.class, new Intent()
                .putExtra("intent_extra_activity", activity).putExtra("intent_extra_finish_status", new boolean[]{true, false, true, true}))
                .setup().get();
        ((EditText) price.findViewById(R.id.min_people)).setText("2");
        ((EditText) price.findViewById(R.id.max_people)).setText("8");
        ((EditText) price.findViewById(R.id.sell_price)).setText("150");
        // Everything but the photo is filled in, so the save stops at the photo check.
        price.findViewById(R.id.save_btn).performClick();
        assertEquals("请至少上传一张图片", toast());

        // a dish photo: picked from the gallery, described, uploaded, then chosen
        price.findViewById(R.id.add_image_btn).performClick();
        ShadowActivity.IntentForResult choose = shadowOf(price).getNextStartedActivityForResult();
        SellerSelectImageBaseActivity select = Robolectric.buildActivity(SellerSelectImageBaseActivity.class, choose.intent).setup().get();
        // Waits until the picker's empty view shows, so the picker has nothing to offer before the
        // upload button is used.
        TestServer.waitFor(() -> select.emptyView.getVisibility() == View.VISIBLE);
        select.findViewById(R.id.seller_select_image_upload_image_button2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.seller_upload_image_picker_from_gallery).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(select).getNextStartedActivityForResult();
        shadowOf(select).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(TestMediaStore.uri(1)));
        ShadowActivity.IntentForResult add = shadowOf(select).getNextStartedActivityForResult();
        SellerAddImageActivity describe = Robolectric.buildActivity(SellerAddImageActivity.class, add.intent).setup().get();
        ((EditText) describe.findViewById(R.id.edit_desc)).setText("熏鱼");
        describe.findViewById(R.id.submit).performClick();
        // The describe screen's result is passed back only once the screen is finishing after its
        // submit.
        TestServer.waitFor(describe::isFinishing);
        shadowOf(select).receiveResult(add.intent, shadowOf(describe).getResultCode(), shadowOf(describe).getResultIntent());
        ListView images = (ListView) select.findViewById(R.id.seller_select_image_list_view);
        // One checked image means the new upload is in the list and chosen. Confirm then returns
        // it to the price screen.
        TestServer.waitFor(() -> images.getCheckedItemCount() == 1);
        select.findViewById(R.id.actionbar_imageview_text_confirm).performClick();
        shadowOf(price).receiveResult(choose.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        // The upload is the first sellerimg row and carries the description typed in the describe
        // screen.
        Map<String, String> photo = StubServer.rows("sellerimg").get(0);
        assertEquals("3", photo.get("type"));
        assertEquals("熏鱼", photo.get("desc"));

        price.findViewById(R.id.save_btn).performClick();
        TestServer.waitFor(price::isFinishing);
        assertEquals("0", row("activity", "1004").get("pricemode"));
        // sellmode is JSON text. The check looks for an other array holding just the new photo's
        // id, for example "other":["12"] for id 12.
        assertTrue(row("activity", "1004").get("sellmode").contains("\"other\":[\"" + photo.get("id") + "\"]"));
        // The price typed above, 150, is stored on goods row 5005.
        assertEquals("150", row("goods", "5005").get("price"));
    }
}
