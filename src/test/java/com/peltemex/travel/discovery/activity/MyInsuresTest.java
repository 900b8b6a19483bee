/*
 * Opens the booking for activity 1001 with goods 5001, turns insurance on, and opens the insures
 * screen through a controller kept so that new intents can be delivered to it. A person is added
 * on the add screen, with the first card type chosen from a dialog. The add screen's intent is
 * handed back to the same insures instance, which must then hold two persons with the new one
 * checked and stored in the person table. The first person is then edited on the edit screen; the
 * test waits for that screen to finish and returns RESULT_OK, so the insures list shows the new
 * name.
 */
package com.peltemex.travel.discovery.activity;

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
import com.peltemex.travel.activity.ActivityBookActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/** Insured persons while booking: a new one is added and checked, an existing one is edited. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MyInsuresTest {

    @Test
    public void aPersonAddedIsCheckedAndAnEditReachesTheServer() throws Exception {
        TestServer.start();
        TestServer.login("13800000003");
        ActivityBookActivity book = Robolectric.buildActivity(ActivityBookActivity.class, new Intent()
                .putExtra("INTENT_EXTRA_ACTIVITY_ID", "1001").putExtra("INTENT_EXTRA_GOODS_ID", "5001")).setup().get();
        TestServer.waitFor(() -> ((ListView) book.findViewById(R.id.list_price)).getAdapter() != null);
        book.findViewById(R.id.switch_insure).performClick();
        book.findViewById(R.id.btn_insure_num).performClick();
        // The controller is kept so that newIntent later reaches this same instance, whose list is
        // read below.
        ActivityController<MyInsures> controller = Robolectric.buildActivity(MyInsures.class, TestServer.started(book, MyInsures.class)).setup();
        MyInsures insures = controller.get();
        ListView persons = (ListView) insures.findViewById(R.id.list_insure);

        insures.findViewById(R.id.btn_add).performClick();
        // The add screen is built from whatever intent the insures screen started next; its class
        // is not checked.
        InsureAddActivity add = Robolectric.buildActivity(InsureAddActivity.class, shadowOf(insures).getNextStartedActivity()).setup().get();
        ((EditText) add.findViewById(R.id.input_name)).setText("林小弟");
        ((EditText) add.findViewById(R.id.input_card)).setText("310101201001011234");
        add.findViewById(R.id.rl_type_card).performClick();
        ListView types = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list);
        // Picks the first card type; getChildAt relies on the tall qualifier having laid the
        // dialog's rows out.
        types.performItemClick(types.getChildAt(0), 0, 0);
        add.findViewById(R.id.btn_send).performClick();
        // The add screen's intent back to insures is delivered through newIntent, not as an
        // activity result.
        controller.newIntent(TestServer.started(add, MyInsures.class));
        List<Map<String, String>> rows = StubServer.rows("person");
        assertEquals("林小弟", rows.get(rows.size() - 1).get("name"));
        // Footer rows are left out: the existing person plus the one just added make 2.
        assertEquals(2, persons.getAdapter().getCount() - persons.getFooterViewsCount());
        // Position 1 is the added person, who must come back already checked.
        assertTrue(persons.isItemChecked(1));

        persons.getAdapter().getView(0, null, persons).findViewById(R.id.btn_edit).performClick();
        // Editing starts an activity for a result, unlike adding; its intent is kept so the result
        // can be answered.
        ShadowActivity.IntentForResult edit = shadowOf(insures).getNextStartedActivityForResult();
        InsureEditActivity editor = Robolectric.buildActivity(InsureEditActivity.class, edit.intent).setup().get();
        ((EditText) editor.findViewById(R.id.input_name)).setText("林晓晓");
        editor.findViewById(R.id.btn_send).performClick();
        // The editor finishing is the sign the save went through; the server row is checked next.
        TestServer.waitFor(editor::isFinishing);
        // Row 0 of the person table is the edited person, matching list position 0.
        assertEquals("林晓晓", StubServer.rows("person").get(0).get("name"));
        // The result is delivered before the row is read again, so the insures screen can show the
        // edited name.
        shadowOf(insures).receiveResult(edit.intent, Activity.RESULT_OK, null);
        assertEquals("林晓晓", ((TextView) persons.getAdapter().getView(0, null, persons).findViewById(R.id.tv_name)).getText().toString());
    }
}
