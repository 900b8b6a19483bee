/*
 * As a guest on home, follows in-app links. An unknown activity id must show a not-found dialog. A
 * sold-out activity opens detail with the book button unclickable and marked sold out. Tapping
 * wish must first ask for login: the dialog's button opens the login screen, the wish stays
 * unchecked and the favor table keeps its single row. dialogSaying finds a dialog by its text
 * among all shown dialogs.
 */
package com.peltemex.travel.discovery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.CheckedTextView;

import com.peltemex.stub.server.StubServer;
import com.peltemex.travel.R;
import com.peltemex.travel.TestServer;
import com.peltemex.travel.account.activity.InnerLoginActivity;
import com.peltemex.travel.activity.MainActivity;
import com.peltemex.travel.utils.HLInnerLinkManager;
import com.peltemex.travel.view.ActivityBookButtonView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A guest: a missing activity opens nothing, a sold-out date cannot be booked, and a wish asks for login first. */
@RunWith(RobolectricTestRunner.class)
public class ActivityDetailActivityRulesTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    /** The showing dialog with the text, once there is one (another dialog may have opened after it). */
    private static Dialog dialogSaying(String text) throws Exception {
        // A one-element array lets the lambda pass the dialog out, since a lambda can only capture
        // effectively final locals.
        Dialog[] found = new Dialog[1];
        TestServer.waitFor(() -> {
            // getShownDialogs keeps dismissed dialogs too, so isShowing filters them out before
            // the text is searched.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && TestServer.findText(dialog.getWindow().getDecorView(), text) != null) {
                    found[0] = dialog;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    @Test
    public void missingSoldOutAndGuestWish() throws Exception {
        MainActivity home = TestServer.openHome();
        HLInnerLinkManager.getInstance().handleLink("weixinhllx://x?type=activityDetail&activityid=9999");
        dialogSaying("活动不存在或已下线").dismiss();
        // Clearing the started queue means the next TestServer.started sees only the intent from
        // the second link.
        shadowOf(home).clearNextStartedActivities();

        HLInnerLinkManager.getInstance().handleLink("weixinhllx://x?type=activityDetail&activityid=1004");
        ActivityDetailActivity detail = Robolectric.buildActivity(ActivityDetailActivity.class,
                TestServer.started(home, ActivityDetailActivity.class)).setup().get();
        ActivityBookButtonView book = (ActivityBookButtonView) detail.findViewById(R.id.view_book);
        assertFalse(book.isClickable());
        assertNotNull(TestServer.findText(book, "已售罄"));

        CheckedTextView wish = (CheckedTextView) detail.findViewById(R.id.btn_collect);
        wish.performClick();
        dialogSaying("请先登录").findViewById(R.id.button_1).performClick();
        TestServer.started(detail, InnerLoginActivity.class);
        assertFalse(wish.isChecked());
        // The favor table still holds one row after the guest's tap, so the tap added none.
        assertEquals(1, StubServer.rows("favor").size());
    }
}
