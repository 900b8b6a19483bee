/*
 * Covers two flows that return data through activity results. In the first, the price screen of
 * activity 1004 starts the set-meal editor for a result; the test hands each result back by hand,
 * then saves and checks the activity and goods rows on the stub server. In the second, the dish
 * menu screen gets a list of picked images back and returns their ids to its caller. Each editor
 * is built from the intent its parent started, so what it shows comes from that intent.
 */
package com.peltemex.travel.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.peltemex.stub.server.StubServer;
import com.peltemex.travel.R;
import com.peltemex.travel.TestServer;
import com.peltemex.travel.account.model.HttpResponseData_3705;
import com.peltemex.travel.model.UploadImageModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

/** Set meals of a host's activity: one added (fixed people count), edited again, and saved; a dish menu picked and returned. */
@RunWith(RobolectricTestRunner.class)
public class SellerAddTaocanActivityTest {

    /**
     * Returns the row with this id from a stub table. If there is no such row, findFirst().get()
     * throws instead of returning null.
     */
    private static Map<String, String> row(String table, String id) {
        return StubServer.rows(table).stream().filter(r -> r.get("id").equals(id)).findFirst().get();
    }

    /**
     * Reads the text of a row that the adapter builds fresh, not one that is attached to the list.
     */
    private static String text(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.txt)).getText().toString();
    }

    @Test
    public void aSetMealIsAddedEditedAndSaved() throws Exception {
        TestServer.start();
        TestServer.login("13800000001");
        HttpResponseData_3705 activity = new HttpResponseData_3705();
        activity.setActivityId("1004");
        // The finish-status array is the one the main screen would pass along, with entry 1 unset.
        MenuAndPriceConfigActivity price = Robolectric.buildActivity(MenuAndPriceConfigActivity.class, new Intent()
                .putExtra("intent_extra_activity", activity).putExtra("intent_extra_finish_status", new boolean[]{true, false, true, true}))
                .setup().get();
        // The title button opens a choice dialog. Picking entry 1 is what leads to the saved
        // pricemode "1".
        price.findViewById(R.id.title_btn).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.choice_list_view)).performItemClick(null, 1, 1);

        price.findViewById(R.id.add_menu_btn).performClick();
        // The add button starts the editor for a result; its intent is used to build the editor.
        ShadowActivity.IntentForResult add = shadowOf(price).getNextStartedActivityForResult();
        SellerAddTaocanActivity meal = Robolectric.buildActivity(SellerAddTaocanActivity.class, add.intent).setup().get();
        // Entry 0 of the count-mode dialog is the fixed people count, so only a minimum count is
        // typed in.
        meal.findViewById(R.id.select_count_mode).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list)).performItemClick(null, 0, 0);
        ((EditText) meal.findViewById(R.id.min_people)).setText("4");
        ((EditText) meal.findViewById(R.id.edit_price)).setText("300");
        meal.findViewById(R.id.submit).performClick();
        // Robolectric does not pass a result between activities that are built separately, so the
        // editor's result code and intent are delivered to the price screen by hand.
        shadowOf(price).receiveResult(add.intent, shadowOf(meal).getResultCode(), shadowOf(meal).getResultIntent());
        ListView menus = (ListView) price.findViewById(R.id.menu_list);
        // Four people and a price of 300 are shown together as one row label.
        assertEquals("4人套餐 ¥300", text(menus, 0));

        // opened again from the list, its price changed
        menus.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult edit = shadowOf(price).getNextStartedActivityForResult();
        // The edit intent carries the meal's earlier values, so the count field comes back as "4".
        SellerAddTaocanActivity again = Robolectric.buildActivity(SellerAddTaocanActivity.class, edit.intent).setup().get();
        assertEquals("4", ((EditText) again.findViewById(R.id.min_people)).getText().toString());
        ((EditText) again.findViewById(R.id.edit_price)).setText("320");
        again.findViewById(R.id.submit).performClick();
        shadowOf(price).receiveResult(edit.intent, shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
        // Still one row, so the edit replaced the meal instead of adding a second one.
        assertEquals(1, menus.getAdapter().getCount());

        price.findViewById(R.id.save_btn).performClick();
        // The save is asynchronous, and the screen finishes once the server has accepted it.
        TestServer.waitFor(price::isFinishing);
        assertEquals("1", row("activity", "1004").get("pricemode"));
        assertTrue(row("activity", "1004").get("sellmode").contains("\"peopleCount\":\"4\",\"price\":\"320\""));
        // The seeded goods row 5005 of activity 1004 takes the edited price.
        assertEquals("320", row("goods", "5005").get("price"));
    }

    @Test
    public void aDishMenuReturnsTheIdsOfThePickedImages() throws Exception {
        SellerMakeMenuActivity menu = Robolectric.buildActivity(SellerMakeMenuActivity.class).setup().get();
        menu.findViewById(R.id.add_dish).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(SellerSelectImageBaseActivity.class.getName(), pick.intent.getComponent().getClassName());
        ArrayList<UploadImageModel> picked = new ArrayList<>();
        for (String id : new String[]{"7", "9"}) {
            UploadImageModel image = new UploadImageModel();
            image.setId(id);
            picked.add(image);
        }
        // Returns two picked images, with ids 7 and 9, as a successful result under the extra the
        // menu screen reads.
        shadowOf(menu).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("intent_extra_image_list", picked));
        assertEquals(2, ((ListView) menu.findViewById(R.id.menu_image_list)).getAdapter().getCount());
        menu.findViewById(R.id.confirm).performClick();
        // Confirm returns the ids as a string list in the order they were picked.
        assertEquals(Arrays.asList("7", "9"), shadowOf(menu).getResultIntent().getStringArrayListExtra("intent_extra_images"));
    }
}
