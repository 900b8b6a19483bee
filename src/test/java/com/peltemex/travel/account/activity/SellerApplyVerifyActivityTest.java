/*
 * Checks the verification notice screen. The hint passed in the intent is shown, and the back key
 * starts the home screen only when no running task has the home activity at its base. The second
 * case fakes that task through the activity manager's shadow before opening a new screen.
 */
package com.peltemex.travel.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.peltemex.travel.R;
import com.peltemex.travel.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** The verification notice shows the caller's hint; the back key opens the home screen only when the app's home is not running. */
@RunWith(RobolectricTestRunner.class)
public class SellerApplyVerifyActivityTest {

    /**
     * Opens the notice with a hint extra; the test checks that the hint is shown as given.
     */
    private static SellerApplyVerifyActivity open() {
        return Robolectric.buildActivity(SellerApplyVerifyActivity.class,
                new Intent().putExtra("INTENT_VERIFY_HINT", "资料审核中，请耐心等待")).setup().get();
    }

    @Test
    public void backGoesHomeOnlyWhenHomeIsNotRunning() {
        SellerApplyVerifyActivity alone = open();
        assertEquals("资料审核中，请耐心等待", ((TextView) alone.findViewById(R.id.verify_hint)).getText().toString());
        // No running task is registered yet, so back is expected to start the home activity.
        alone.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(alone).getNextStartedActivity().getComponent().getClassName());

        // Fakes a running task whose base activity is the home activity, so that back has a home
        // to return to.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(RuntimeEnvironment.getApplication(), MainActivity.class);
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
        SellerApplyVerifyActivity overHome = open();
        overHome.onBackPressed();
        // With home running, back starts nothing.
        assertNull(shadowOf(overHome).getNextStartedActivity());
    }
}
