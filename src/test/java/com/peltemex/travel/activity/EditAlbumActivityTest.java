/*
 * Checks the profile album against the stub server's album rows. openAlbum signs in a host with
 * two photos, waits for the account page to show that count, and builds the album screen from the
 * intent the page started. Uploads are triggered by sending a picked-image set to the album screen
 * as an app message. Deletions are triggered through edit mode's remove buttons. Each change is
 * confirmed twice: by the grid's cell count, which is the photos plus one add cell, and by
 * counting the user's rows on the server.
 */
package com.peltemex.travel.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.peltemex.stub.server.StubServer;
import com.peltemex.travel.MainApplication;
import com.peltemex.travel.R;
import com.peltemex.travel.TestServer;
import com.peltemex.travel.account.activity.AccountInfoActivity;
import com.peltemex.travel.constants.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;
import java.util.LinkedHashSet;

import javax.imageio.ImageIO;

/** Profile album: a picked photo is uploaded to the user's album on the server, a removed one is deleted there. */
@RunWith(RobolectricTestRunner.class)
public class EditAlbumActivityTest {

    @Test
    public void aPickedPhotoIsUploadedAndARemovedOneDeleted() throws Exception {
        EditAlbumActivity album = openAlbum();
        GridView grid = (GridView) album.findViewById(R.id.gv_album);
        // two photos and the add cell
        assertEquals(3, grid.getAdapter().getCount());

        // the photo picker hands its choice to the album screen
        File photo = File.createTempFile("photo", ".png");
        // Writes a real 8x8 PNG so the upload has a decodable image file to send.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", photo);
        Bundle picked = new Bundle();
        picked.putSerializable(Constants.IntentExtras.extraSelectImages, new LinkedHashSet<>(Collections.singleton(photo.getPath())));
        // The message is addressed by the album screen's class name and carries the chosen paths
        // under extraSelectImages.
        MainApplication.sendMessageTo(EditAlbumActivity.class.getName(), 451, picked);
        // A fourth cell appears only after the upload is answered. The server row count is read
        // after that.
        TestServer.waitFor(() -> grid.getAdapter().getCount() == 4);
        // The host's two photos plus the upload make three rows.
        assertEquals(3, albumOf("20001"));

        album.findViewById(R.id.btn_edit).performClick();
        // Edit mode shows a remove button on each photo cell; the first photo's button is tapped.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.btn_remove).performClick();
        TestServer.waitFor(() -> grid.getAdapter().getCount() == 3);
        // After the answer the grid is back to two photos plus the add cell, and the server has
        // two rows.
        assertEquals(2, albumOf("20001"));
    }

    @Test
    public void bothPhotosRemovedQuicklyLeaveOnlyTheAddCell() throws Exception {
        EditAlbumActivity album = openAlbum();
        GridView grid = (GridView) album.findViewById(R.id.gv_album);

        // the second remove is tapped before the first deletion is answered
        album.findViewById(R.id.btn_edit).performClick();
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.btn_remove).performClick();
        // Position 1 is still the second photo, because the first removal has not yet shrunk the
        // grid.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.btn_remove).performClick();
        // One cell means both deletions were answered and only the add cell is left.
        TestServer.waitFor(() -> grid.getAdapter().getCount() == 1);
        assertEquals(0, albumOf("20001"));
        // With no photos, cell 0 must be the add cell showing its add button.
        assertEquals(View.VISIBLE, grid.getAdapter().getView(0, null, grid).findViewById(R.id.btn_add).getVisibility());
    }

    /** A host with two album photos opens the album from the account page. */
    private static EditAlbumActivity openAlbum() throws Exception {
        TestServer.start();
        TestServer.login("13800000001");
        AccountInfoActivity info = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        // The album count text is 2 only once the account info has loaded, so the album row is
        // tapped with data present.
        TestServer.waitFor(() -> "2".equals(((TextView) info.findViewById(R.id.tv_album)).getText().toString()));
        info.findViewById(R.id.ll_album).performClick();
        // The album screen is built from the intent the account page started, not from a new one.
        return Robolectric.buildActivity(EditAlbumActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
    }

    /**
     * Counts the stub server's album rows whose user matches. A count is returned, so an unknown
     * user gives 0.
     */
    private static long albumOf(String user) {
        return StubServer.rows("album").stream().filter(a -> user.equals(a.get("user"))).count();
    }
}
