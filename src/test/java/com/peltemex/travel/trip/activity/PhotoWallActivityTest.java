/*
 * Covers picking and uploading photos for a web page's uploadImage call. A fake media store is
 * filled with three coloured pictures, the page asks for two pictures, and choosing the album
 * option opens the photo wall. From there, pictures pass through the album list, the preview and
 * the image editor, and the stub server's sellerimg table is checked at the end. One test types
 * each picture in the editor, one gives a single type up front, and one opens the wall on a folder
 * that has been deleted from disk. The media store and the path kept in newest are shared with
 * setUp.
 */
package com.peltemex.travel.trip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;

import com.peltemex.stub.server.StubServer;
import com.peltemex.travel.R;
import com.peltemex.travel.TestMediaStore;
import com.peltemex.travel.TestServer;
import com.peltemex.travel.activity.ActivityImageEditActivity;
import com.peltemex.travel.activity.CommonWebViewActivity;
import com.peltemex.travel.activity.PhotoWallPickActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A page's uploadImage: photos from the device's albums, previewed, typed in the editor and uploaded to the server. */
@RunWith(RobolectricTestRunner.class)
public class PhotoWallActivityTest {

    /**
     * Path of c.png, the picture the wall is expected to list first.
     */
    private String newest;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        TestServer.login("13800000001");
        // The store is installed before adding: a.png and c.png go to DCIM and b.png to
        // Screenshots, giving two folders and three pictures.
        TestMediaStore.install();
        TestMediaStore.add("DCIM", "a.png", Color.RED, 100);
        TestMediaStore.add("Screenshots", "b.png", Color.GREEN, 200);
        newest = TestMediaStore.add("DCIM", "c.png", Color.BLUE, 300);
    }

    /**
     * Builds the item's view from the adapter with no view to reuse and ticks its checkbox; the
     * selection is expected to reach the wall through that box.
     */
    private static void check(GridView grid, int position) {
        ((CheckBox) grid.getAdapter().getView(position, null, grid).findViewById(R.id.cb_image)).setChecked(true);
    }

    /** A page asks uploadImage for two pictures, with the given further parameters, and the album is chosen; returns the wall's intent. */
    private static Intent wallOpenedByAPage(Map<String, Object> params) throws Exception {
        CommonWebViewActivity page = Robolectric.buildActivity(CommonWebViewActivity.class,
                new Intent().putExtra("INTENT_EXTRA_URL", "http://127.0.0.1:" + StubServer.port() + "/h5/upload")).setup().get();
        // imageCount is put into the caller's map, so any caller entry such as imageType travels
        // with it.
        params.put("imageCount", "2");
        // Calls uploadImage through the web view's expand handler directly.
        page.getWebView().getExpandHandler().handle("uploadImage", params, null);
        ListView options = (ListView) TestServer.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v instanceof ListView);
        // Option 1 of the dialog that follows is the album choice, which starts the wall.
        options.performItemClick(options.getAdapter().getView(1, null, options), 1, 1);
        return TestServer.started(page, PhotoWallActivity.class);
    }

    @Test
    public void picturesFromAnAlbumAreTypedAndUploaded() throws Exception {
        ActivityController<PhotoWallActivity> wallController = Robolectric.buildActivity(PhotoWallActivity.class,
                wallOpenedByAPage(new HashMap<>())).setup();
        PhotoWallActivity wall = wallController.get();
        GridView grid = (GridView) wall.findViewById(R.id.grid_photo_wall);
        // the latest pictures, newest first
        assertEquals(newest, grid.getAdapter().getItem(0));
        // All three pictures are listed, across both folders.
        assertEquals(3, grid.getAdapter().getCount());

        // the albums: the latest ones, then one per folder; a folder shows its pictures
        wall.findViewById(R.id.btn_title).performClick();
        PhotoAlbumActivity albums = Robolectric.buildActivity(PhotoAlbumActivity.class,
                TestServer.started(wall, PhotoAlbumActivity.class)).setup().get();
        ListView folders = (ListView) albums.findViewById(R.id.list_photo_album);
        // Two folders give 3 rows, and row 1 is the first folder.
        assertEquals(3, folders.getAdapter().getCount());
        folders.performItemClick(null, 1, 1);
        // The album screen answers by starting the wall again; the intent goes to the existing
        // wall, so grid is still the view on screen.
        wallController.newIntent(TestServer.started(albums, PhotoWallActivity.class));
        // Two pictures means row 1 was DCIM, which holds a.png and c.png.
        assertEquals(2, grid.getAdapter().getCount());
        check(grid, 0);
        check(grid, 1);

        wall.findViewById(R.id.btn_preview).performClick();
        PhotoWallPickActivity preview = Robolectric.buildActivity(PhotoWallPickActivity.class,
                TestServer.started(wall, PhotoWallPickActivity.class)).setup().get();
        // The preview pages over the two checked pictures only.
        assertEquals(2, ((android.support.v4.view.ViewPager) preview.findViewById(R.id.viewpager)).getAdapter().getCount());

        wall.findViewById(R.id.btn_finish).performClick();
        Intent edit = TestServer.started(wall, ActivityImageEditActivity.class);
        ActivityImageEditActivity editor = Robolectric.buildActivity(ActivityImageEditActivity.class, edit).setup().get();
        // Closes the tutorial overlay, then idles the main looper so the queued UI work runs
        // before the type buttons are clicked.
        editor.findViewById(R.id.btn_close_teach).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup types = (ViewGroup) editor.findViewById(R.id.uitsv_image_type);
        // Gives the first picture the first type, moves to the second picture through the
        // indicator, then gives it the second type.
        types.getChildAt(0).performClick();
        ((ViewGroup) editor.findViewById(R.id.indicator_images)).getChildAt(1).findViewById(R.id.image).performClick();
        types.getChildAt(1).performClick();
        editor.findViewById(R.id.btn_finish).performClick();
        // Each poll idles the main looper for 600 ms so the editor's delayed work can run until it
        // finishes.
        TestServer.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            return editor.isFinishing();
        });

        List<Map<String, String>> images = StubServer.rows("sellerimg");
        // The first and second type buttons end up stored as "3" and "1".
        assertEquals("3", images.get(0).get("type"));
        assertEquals("1", images.get(1).get("type"));
        // Fetches the first stored url back from the stub server; reading at least one byte shows
        // the file arrived.
        try (InputStream in = new URL("http://127.0.0.1:" + StubServer.port() + images.get(0).get("url")).openStream()) {
            assertTrue(in.read(new byte[16]) > 0);
        }
    }

    @Test
    public void withOneTypeForAllEveryPickedPictureIsUploadedUnopened() throws Exception {
        // The single type for all pictures travels as an extra uploadImage parameter.
        Map<String, Object> params = new HashMap<>();
        params.put("imageType", "3");
        PhotoWallActivity wall = Robolectric.buildActivity(PhotoWallActivity.class,
                wallOpenedByAPage(params)).setup().get();
        GridView grid = (GridView) wall.findViewById(R.id.grid_photo_wall);
        check(grid, 0);
        check(grid, 1);
        wall.findViewById(R.id.btn_finish).performClick();

        // finished at once: the second picture was never shown in the editor
        ActivityImageEditActivity editor = Robolectric.buildActivity(ActivityImageEditActivity.class,
                TestServer.started(wall, ActivityImageEditActivity.class)).setup().get();
        // Counted before finishing, so the check below looks only at the two new rows.
        int before = StubServer.rows("sellerimg").size();
        editor.findViewById(R.id.btn_finish).performClick();
        TestServer.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            return editor.isFinishing();
        });
        List<Map<String, String>> images = StubServer.rows("sellerimg");
        assertEquals(before + 2, images.size());
        // The last uploaded row carries the type given up front.
        assertEquals("3", images.get(images.size() - 1).get("type"));
    }

    @Test
    public void anAlbumWhosePicturesAreGoneShowsAnEmptyWall() throws Exception {
        // the media store still lists a picture whose folder has since been deleted
        String gone = TestMediaStore.add("Trip", "d.png", Color.YELLOW, 400);
        // The file goes first, then its folder, since a directory is only removable once it is
        // empty; both deletes must succeed.
        File folder = new File(gone).getParentFile();
        assertTrue(new File(gone).delete() && folder.delete());
        // Opened directly, with extras naming the caller class, the upload flag and an add limit
        // of 2.
        ActivityController<PhotoWallActivity> wallController = Robolectric.buildActivity(PhotoWallActivity.class,
                new Intent().putExtra("intent_extra_class_name", CommonWebViewActivity.class.getName())
                        .putExtra("intent_extra_upload_image", true).putExtra("intent_extra_add_limit", 2)).setup();
        PhotoWallActivity wall = wallController.get();
        GridView grid = (GridView) wall.findViewById(R.id.grid_photo_wall);
        wall.findViewById(R.id.btn_title).performClick();
        PhotoAlbumActivity albums = Robolectric.buildActivity(PhotoAlbumActivity.class,
                TestServer.started(wall, PhotoAlbumActivity.class)).setup().get();
        ListView folders = (ListView) albums.findViewById(R.id.list_photo_album);
        // The store still reports the Trip folder, which appears as row 1.
        assertEquals(folder.getAbsolutePath(), ((PhotoAlbumActivity.FolderItem) folders.getAdapter().getItem(1)).getPathName());
        folders.performItemClick(null, 1, 1);
        wallController.newIntent(TestServer.started(albums, PhotoWallActivity.class));
        // The wall shows nothing for that folder and stays open rather than finishing.
        assertEquals(0, grid.getAdapter().getCount());
        assertFalse(wall.isFinishing());
    }
}
