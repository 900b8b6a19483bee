/*
 * An in-memory SQLite table stands in for the media provider under the "media" authority, so app
 * code that resolves gallery uris reads rows the test wrote. install marks external storage
 * mounted, registers the provider and keeps the instance in a static field. add then writes a real
 * PNG file and inserts its row through that instance's database, so install must run first in each
 * test. uri(n) builds a content uri whose last segment is a row id, and query reads a numeric last
 * segment back as _id. Because each install creates a fresh table, ids run 1, 2, 3 in the order
 * add is called.
 */
package com.peltemex.travel;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** Test support: the device's image media store ("media" provider), a table of images the test puts there as files. */
public final class TestMediaStore extends ContentProvider {

    /**
     * Created in onCreate, one database per provider instance; add writes to it directly and query
     * reads from it.
     */
    private SQLiteDatabase db;
    /**
     * Set by install; add dereferences it, so add before install throws a NullPointerException.
     */
    private static TestMediaStore current;

    /** Registers an empty media store for this test, on mounted external storage. */
    public static void install() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        current = Robolectric.setupContentProvider(TestMediaStore.class, "media");
    }

    /** The content uri of the n-th image put there (1 = first), as a gallery picker returns it. */
    public static Uri uri(int n) {
        // For example n = 2 gives the images uri ending in "/2"; query reads that "2" as the _id.
        return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(n));
    }

    /** Writes a PNG of the colour into folder/name under the app's external files and lists it, modified at the given second. */
    public static String add(String folder, String name, int color, long modified) throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), folder);
        // The result is ignored, so a folder that already exists is fine.
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        // A colour of 0 is replaced by red, so passing 0 still gives a visible 64 x 48 image.
        bitmap.eraseColor(color == 0 ? Color.RED : color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, file.getPath());
        row.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        row.put(MediaStore.Images.Media.DATE_MODIFIED, modified);
        // This goes around insert(), so the row gets the next rowid: the first add is row 1, which
        // matches uri(1).
        current.db.insert("images", null, row);
        return file.getPath();
    }

    @Override
    public boolean onCreate() {
        // A null path gives a database held only in memory, empty on every new provider.
        db = SQLiteDatabase.create(null);
        db.execSQL("create table images (_id integer primary key, _data text, mime_type text, date_modified integer)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // A numeric last segment wins over the caller's selection: ".../images/1" becomes "_id=?"
        // with "1" and ignores selectionArgs; any other uri falls through to the caller's own
        // filter.
        String id = uri.getLastPathSegment();
        if (id != null && id.matches("\\d+")) {
            return db.query("images", projection, "_id=?", new String[]{id}, null, null, sortOrder);
        }
        return db.query("images", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        // Every uri is reported as PNG, matching the only files add writes.
        return "image/png";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The new row id is appended to the given uri; SQLiteDatabase.insert returns -1 on
        // failure, which would give a uri ending in "/-1".
        return Uri.withAppendedPath(uri, String.valueOf(db.insert("images", null, values)));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // The uri is not consulted, so a null selection deletes every row.
        return db.delete("images", selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // As with delete, the uri is not used, and the selection alone picks the rows.
        return db.update("images", values, selection, selectionArgs);
    }
}
