/*
 * Lists image folders for a photo picker. The first row is a "latest images" entry built from
 * intent extras, followed by one row per folder that holds a jpg, jpeg or png image in MediaStore,
 * ordered by each folder's most recently modified image. Tapping a row reopens PhotoWallActivity,
 * passing code 200 for the latest row, or code 100 together with the folder path. Back either
 * sends catalog 107 to PhotoWallActivity and finishes, or broadcasts 451 to the caller and the
 * picker screens, including this one, whose callback finishes on 451. className and uploadImage
 * come from the launch intent and are refreshed in onNewIntent.
 */
package com.peltemex.travel.trip.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peltemex.travel.MainApplication;
import com.peltemex.travel.R;
import com.peltemex.travel.activity.PhotoWallPickActivity;
import com.peltemex.travel.common.base.ActivityResultListener;
import com.peltemex.travel.common.base.BaseActivity;
import com.peltemex.core.adapter.BaseListAdapter;
import com.peltemex.core.utils.StorageManager;
import com.peltemex.utils.ImageLoader2;
import com.peltemex.core.utils.LogUtils;
import com.peltemex.utils.UiUtils;
import com.peltemex.core.utils.FileUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class PhotoAlbumActivity extends BaseActivity {
    /**
     * Name of the launching class, included as the first target of the 451 broadcast.
     */
    private String className;
    /**
     * Chooses which of the two back paths handleBack takes.
     */
    private boolean uploadImage = false;

    @Override
    public ActivityResultListener getMessageCallback() {
        return new ActivityResultListener() {
            @Override
            public void onMessage(int catalog, Bundle bundle) {
                // Catalogs 106 and 451 both close this screen.
                if (catalog == 106) {
                    finish();
                } else if (catalog == 451) {
                    finish();
                }
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_album);
        // If storage is unavailable, the layout stays up with no list and no back handler bound.
        if (!StorageManager.isStorageAvailable(this, 1)) {
            UiUtils.showToast(this, R.string.sdcard_is_not_available);
            return;
        }
        Intent intent = getIntent();
        // Without latest_count the screen stays empty; the rest of the setup needs that extra for
        // the first row.
        if (!intent.hasExtra("latest_count")) {
            return;
        } else {
            this.className = intent.getStringExtra("intent_extra_class_name");
            this.uploadImage = intent.getBooleanExtra("intent_extra_upload_image", false);
        }
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleBack();
            }
        });
        final ListView view = (ListView) findViewById(R.id.list_photo_album);
        final List<FolderItem> folders = new ArrayList<FolderItem>();
        folders.add(new FolderItem(getResources().getString(R.string.latest_image),
                intent.getIntExtra("latest_count", -1), intent.getStringExtra("latest_first_img")));
        // May return null when the query yields no cursor or no rows, in which case only the
        // latest row is shown.
        List<FolderItem> otherFolders = this.queryFolders();
        if (otherFolders != null && otherFolders.size() > 0) {
            folders.addAll(otherFolders);
        }
        AlbumAdapter albumAdapter = new AlbumAdapter(this);
        albumAdapter.setData(folders);
        view.setAdapter(albumAdapter);
        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(PhotoAlbumActivity.this, PhotoWallActivity.class);
                // Brings an existing PhotoWallActivity instance to the front rather than stacking
                // a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // Row 0 is always the latest-images entry added before the queried folders.
                if (position == 0) {
                    intent.putExtra("code", 200);
                } else {
                    intent.putExtra("code", 100);
                    intent.putExtra("folderPath", folders.get(position).getPathName());
                }
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // The back key is routed through handleBack and consumed, so the default finish does not
        // run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    private void handleBack() {
        if (this.uploadImage) {
            MainApplication.sendMessageTo(PhotoWallActivity.class.getName(), 107, null);
            finish();
        } else {
            // This screen is not finished directly here; it closes when its own callback receives
            // the 451 it is sent.
            MainApplication.sendMessageToAll(new String[]{this.className, PhotoAlbumActivity.class.getName(),
                    PhotoWallPickActivity.class.getName(), PhotoWallActivity.class.getName()}, 451, null);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.logDebug("onNewIntent call");
        this.className = intent.getStringExtra("intent_extra_class_name");
        this.uploadImage = intent.getBooleanExtra("intent_extra_upload_image", false);
    }

    /**
     * The query sorts by DATE_MODIFIED and the cursor is walked from last to first, so each folder
     * is added when its newest image is reached. Example: images a/1, b/2, a/3 from newest to
     * oldest give folders [a, b]; the second a is filtered out by filterPaths.
     */
    private ArrayList<FolderItem> queryFolders() {
        ArrayList<FolderItem> items = null;
        String selection = MediaStore.Images.Media.MIME_TYPE + "=? or "
                + MediaStore.Images.Media.MIME_TYPE + "=? or "
                + MediaStore.Images.Media.MIME_TYPE + "=?";
        Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver contentResolver = getContentResolver();
        Cursor cursor = contentResolver.query(imageUri, new String[]{MediaStore.Images.Media.DATA}, selection,
                new String[]{"image/jpg", "image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED);
        if (cursor != null) {
            if (cursor.moveToLast()) {
                HashSet<String> filterPaths = new HashSet<String>();
                items = new ArrayList<FolderItem>();
                do {
                    String path = cursor.getString(0);
                    File parentFile = new File(path).getParentFile();
                    String parentPath = parentFile.getAbsolutePath();
                    if (!filterPaths.contains(parentPath)) {
                        items.add(new FolderItem(parentPath, countImages(parentFile), findLatestImagePath(parentFile)));
                        filterPaths.add(parentPath);
                    }
                } while (cursor.moveToPrevious());
            }
            cursor.close();
        }
        return items;
    }

    /**
     * Counts image files by name directly on disk, not through MediaStore, so the count can
     * include files that the MIME filter in the query excluded.
     */
    private int countImages(File folder) {
        int count = 0;
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                if (FileUtils.isImageFile(file.getName())) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Returns the last image file in listFiles order, or null when there is none or the folder
     * cannot be listed. File.listFiles does not guarantee any sort order.
     */
    private String findLatestImagePath(File folder) {
        String path = null;
        File[] files = folder.listFiles();
        if (files != null) {
            for (int index = files.length - 1; index >= 0; index--) {
                File file = files[index];
                if (FileUtils.isImageFile(file.getName())) {
                    path = file.getAbsolutePath();
                    break;
                }
            }
        }
        return path;
    }

    class AlbumAdapter extends BaseListAdapter<FolderItem> {
        private DisplayImageOptions imageOptions;

        public AlbumAdapter(Context context) {
            super(context);
            // Thumbnails are decoded at the user-icon dimension, square.
            int size = context.getResources().getDimensionPixelSize(R.dimen.size_user_icon);
            this.imageOptions = ImageLoader2.getDisplayOptions(size, size);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(this.context).inflate(R.layout.lv_item_photo_album, null);
                holder = new ViewHolder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.img);
                holder.descView = (TextView) convertView.findViewById(R.id.tv_desc);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String path = getItem(position).getFirstImagePath();
            holder.imageView.setTag(path);
            // The path is wrapped in the loader's file scheme so the local file is loaded as a
            // URI.
            ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(path), holder.imageView, this.imageOptions);
            holder.descView.setText(formatLabel(getItem(position)));
            return convertView;
        }

        /**
         * Uses the last path segment plus the count. Example: "/sdcard/DCIM/Camera" with 12 images
         * gives "Camera(12)". The latest row's label has no separator, so lastIndexOf gives -1 and
         * the whole label is kept.
         */
        private String formatLabel(FolderItem item) {
            String path = item.getPathName();
            path = path.substring(path.lastIndexOf(File.separator) + 1);
            path += "(" + item.getFileCount() + ")";
            return path;
        }

        private class ViewHolder {
            ImageView imageView;
            TextView descView;
        }
    }

    class FolderItem {
        private String pathName;
        private int fileCount;
        private String firstImagePath;

        public FolderItem(String pathName, int fileCount, String firstImagePath) {
            this.pathName = pathName;
            this.fileCount = fileCount;
            this.firstImagePath = firstImagePath;
        }

        public String getPathName() {
            return pathName;
        }

        public int getFileCount() {
            return fileCount;
        }

        public String getFirstImagePath() {
            return firstImagePath;
        }

        @Override
        public String toString() {
            return "SelectImgGVItem{" +
                    "pathName='" + pathName + '\'' +
                    ", fileCount=" + fileCount +
                    ", firstImagePath='" + firstImagePath + '\'' +
                    '}';
        }
    }
}
