/*
 * Follows a required update from start to finish. StubServer.release publishes 2.3.0, opening home
 * runs the version check, and the dialog's single button queues a DownloadManager download. A
 * DOWNLOAD_COMPLETE broadcast carrying that download's id then makes the app start the package
 * installer. Each step reads what the step before it produced (the dialog, the queued row's id,
 * the started intent), so the steps cannot be reordered.
 */
package com.peltemex.travel.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.peltemex.stub.server.StubServer;
import com.peltemex.travel.R;
import com.peltemex.travel.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The version check at home: a newer version the server requires shows a one-button dialog; its download installs when done. */
@RunWith(RobolectricTestRunner.class)
public class AppDownloadFinishReceiverTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    @Test
    public void aRequiredUpdateIsOfferedDownloadedAndInstalled() throws Exception {
        // Publishes 2.3.0 with the notes that the dialog is expected to show word for word.
        StubServer.release("2.3.0", "修复了一些问题", 3, true);
        TestServer.openHome();
        // the start-up location step queues the check
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Waits until the latest dialog is the update dialog, recognised by having a button_1.
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.button_1) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.tv_title)).getText().toString().contains("2.3.0"));
        assertEquals("修复了一些问题", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        // a required update: the only button is the update, and the dialog can't be dismissed
        assertEquals(View.GONE, dialog.findViewById(R.id.button_2).getVisibility());
        assertFalse(shadowOf(dialog).isCancelable());

        dialog.findViewById(R.id.button_1).performClick();
        Application app = RuntimeEnvironment.getApplication();
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // An empty query returns every download, and the first row is the one the button just
        // queued.
        Cursor download = downloads.query(new DownloadManager.Query());
        assertTrue(download.moveToFirst());
        // The download points at the server's file path for 2.3.0.
        assertTrue(download.getString(download.getColumnIndex(DownloadManager.COLUMN_URI)).endsWith("/files/travel-2.3.0.apk"));

        long id = download.getLong(download.getColumnIndex(DownloadManager.COLUMN_ID));
        // The broadcast carries the queued id so the receiver can match it to its download.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // The installer is started from the application context, so it is looked for on the
        // application's shadow.
        TestServer.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer opens the local travel_update.apk, a name that differs from the server's
        // travel-2.3.0.apk.
        assertTrue(install.getData().getPath().endsWith("travel_update.apk"));
    }
}
