/*
 * Shows a grid of local photos and lets the user check up to a limit of them. initData needs a
 * caller class name from the launching intent. It then loads the newest pageSize images from
 * MediaStore into a PhotoWallAdapter and attaches the check and click listeners. initViews must
 * run first because initData writes to the finish button and the grid. Later intents reaching
 * onNewIntent switch the grid to one folder's files (code 100) or back to recent images (code
 * 200). Finish and cancel either open ActivityImageEditActivity or send message 451 with the
 * selected set, and incoming messages 106, 107 and 451 close the screen.
 */
package com.peltemex.travel.trip.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.TextView;

import com.peltemex.travel.MainApplication;
import com.peltemex.travel.R;
import com.peltemex.travel.activity.PhotoWallPickActivity;
import com.peltemex.travel.common.base.ActivityResultListener;
import com.peltemex.travel.common.base.BaseActivity;
import com.peltemex.travel.activity.ActivityImageEditActivity;
import com.peltemex.travel.adapter.PhotoWallAdapter;
import com.peltemex.travel.constants.Constants;
import com.peltemex.utils.UiUtils;
import com.peltemex.core.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * 选择相册后的照片墙显示页
 */
public class PhotoWallActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Number of newest images queryRecentImages returns for the default grid, both in initData and
     * when onNewIntent switches back with code 200.
     */
    private static int pageSize = 24;

    private TextView titleButton;
    private TextView previewButton;
    private TextView finishButton;
    private TextView selectCountView;
    private GridView photoGrid;

    /**
     * Owns both the list the grid shows and the set of checked paths; every listener in this class
     * reads one or the other through it.
     */
    private PhotoWallAdapter adapter; // 图片适配器
    private String className;// 发起选择的页面类名
    private boolean uploadImage = false;// 区别上传图片还是发送动弹

    /**
     * Read from the launching intent with a default of 0, so with no extra any first check already
     * exceeds the limit and is undone.
     */
    private int addLimit; // 限制选择数量

    /**
     * Folder loaded by the last code 100 intent; a later code 100 with the same path is ignored
     * unless firstCodeEvent is true again.
     */
    private String currentFolder = null;// 当前图片所在的文件夹
    /**
     * True before the first folder load and again after each switch back to recent images;
     * onNewIntent uses it to pair code 100 and code 200 events.
     */
    private boolean firstCodeEvent = true;
    /**
     * Cleared by the first openAlbum call, so the latest_count and latest_first_img extras are
     * sent at most once.
     */
    private boolean latestInfoPending = true; // 展示最新相册

    // 文件路径下的所有图片
    private ArrayList<String> listImagesInFolder(String folderPath) {
        // Null comes back when File.list gives null or no names; a folder that has names but no
        // image files yields an empty list instead.
        ArrayList<String> fileUrls = null;
        File file = new File(folderPath);
        String[] allFileName = file.list();
        if (null != allFileName && allFileName.length != 0) {
            fileUrls = new ArrayList<String>();
            // Walks the names from last to first, so the result is in the reverse of File.list
            // order; each kept entry is the folder joined to the name with the platform separator,
            // e.g. /sdcard/DCIM and a.jpg give /sdcard/DCIM/a.jpg.
            for (int i = allFileName.length - 1; i >= 0; i--) {
                if (FileUtils.isImageFile(allFileName[i])) {
                    fileUrls.add(folderPath + File.separator + allFileName[i]);
                }
            }
        }
        return fileUrls;
    }

    // 更新选中的图片数量
    private void updateSelectCount(int count) {
        // A positive count shows the badge and enables finish and preview at full opacity; zero
        // hides the badge and leaves both buttons unclickable at 0.7 alpha, the same state
        // initViews starts them in.
        if (count > 0) {
            selectCountView.setText(String.valueOf(count));
            selectCountView.setVisibility(View.VISIBLE);

            finishButton.setClickable(true);
            finishButton.setAlpha(1.0f);

            previewButton.setClickable(true);
            previewButton.setAlpha(1.0f);
        } else {
            selectCountView.setVisibility(View.INVISIBLE);

            finishButton.setClickable(false);
            finishButton.setAlpha(0.7f);

            previewButton.setClickable(false);
            previewButton.setAlpha(0.7f);
        }
    }

    // 重新加载图片列表
    private void reloadPhotos(int code, String folderPath) {
        // The adapter's own list is cleared and refilled in place, so the grid keeps its adapter
        // and only needs notifyDataSetChanged; the first notify empties the grid before the new
        // list is read.
        PhotoWallAdapter photoAdapter = adapter;
        List<String> photoUrls = photoAdapter.getData();

        photoUrls.clear();
        photoAdapter.notifyDataSetChanged();

        // Badge and buttons go back to the empty state while the list is rebuilt.
        updateSelectCount(0);

        // Code 100 loads the given folder and 200 the recent images; any other code leaves the
        // grid empty.
        if (code == 100) {
            String folderName = folderPath.substring(folderPath
                    .lastIndexOf(File.separator) + 1);
            ArrayList<String> fileUrls = listImagesInFolder(folderPath);
            // listImagesInFolder returns null for an empty or unreadable folder, so the result is
            // checked before addAll.
            if (fileUrls != null) {
                photoUrls.addAll(fileUrls);
            }
        } else if (code == 200) {
            ArrayList<String> fileUrls = queryRecentImages(pageSize);
            // queryRecentImages returns null when the query fails or finds nothing, so it is
            // checked the same way.
            if (fileUrls != null) {
                photoUrls.addAll(fileUrls);
            }
        }
        photoAdapter.notifyDataSetChanged();
        // Scrolls to the top only when something was loaded, so a refilled grid starts at its
        // first image.
        if (photoUrls.size() > 0) {
            photoGrid.smoothScrollToPosition(0);
        }
    }

    // 完成选择
    private void finishSelection(boolean cancel) {
        // Being a LinkedHashSet, the selection keeps the order in which paths were added by the
        // check listener.
        LinkedHashSet<String> selectedPhotoUrls = adapter.getSelected();

        // In upload mode cancel returns RESULT_CANCELED to the caller, while finish opens
        // ActivityImageEditActivity with the selected set and does not close this screen.
        if (uploadImage) {
            if (cancel) {
                setResult(RESULT_CANCELED);
                finish();
            } else {
                Intent intent = new Intent(this, ActivityImageEditActivity.class);
                intent.putExtra(Constants.IntentExtras.extraSelectImages,
                        selectedPhotoUrls);
                startActivity(intent);
            }
        } else {
            // Otherwise both finish and cancel send message 451 to the caller, PhotoAlbumActivity,
            // PhotoWallPickActivity and this class; cancel sends null extras and finish sends the
            // selected set. getMessageCallback finishes this screen on a 451.
            Bundle extras = null;
            if (!cancel) {
                extras = new Bundle();
                extras.putSerializable(Constants.IntentExtras.extraSelectImages,
                        selectedPhotoUrls);
            }
            String className = this.className, albumClassName = PhotoAlbumActivity.class
                    .getName(), pickClassName = PhotoWallPickActivity.class
                    .getName(), wallClassName = PhotoWallActivity.class
                    .getName();
            MainApplication.sendMessageToAll(new String[] { className, albumClassName,
                    pickClassName, wallClassName }, 451, extras);
        }
    }

    /**
     * Asks MediaStore for the DATA path of JPEG and PNG images sorted by DATE_MODIFIED ascending,
     * then reads from the last row backwards so the newest come first; e.g. with 30 matches and
     * limitSize 24 it returns the 24 most recently modified paths. Null is returned when the query
     * gives no cursor or no rows.
     */
    private ArrayList<String> queryRecentImages(int limitSize) {
        ArrayList<String> photoUrls = null;
        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver mContentResolver = getContentResolver();
        Cursor cursor = mContentResolver.query(mImageUri,
                new String[] { MediaStore.Images.Media.DATA },
                MediaStore.Images.Media.MIME_TYPE + "=? or "
                        + MediaStore.Images.Media.MIME_TYPE + "=? or "
                        + MediaStore.Images.Media.MIME_TYPE + "=?",
                new String[] { "image/jpg", "image/jpeg", "image/png" },
                MediaStore.Images.Media.DATE_MODIFIED);
        if (cursor != null) {
            if (cursor.moveToLast()) {
                photoUrls = new ArrayList<String>();
                // The do-while stores the row moveToLast positioned on before testing the limit,
                // so even limitSize 0 returns one path.
                do {
                    String path = cursor.getString(0);
                    photoUrls.add(path);
                } while (photoUrls.size() < limitSize && cursor.moveToPrevious());
            }
            // The cursor is closed whenever the query returned one, including when no row matched.
            cursor.close();
        }
        return photoUrls;
    }

    /**
     * Finish and preview start unclickable and dimmed because nothing is selected yet;
     * updateSelectCount changes them from then on.
     */
    private void initViews() {
        titleButton = (TextView) findViewById(R.id.btn_title);
        titleButton.setOnClickListener(this);

        findViewById(R.id.btn_cancel).setOnClickListener(this);

        previewButton = (TextView) findViewById(R.id.btn_preview);
        previewButton.setOnClickListener(this);
        previewButton.setClickable(false);
        previewButton.setAlpha(0.7f);

        finishButton = (TextView) findViewById(R.id.btn_finish);
        finishButton.setOnClickListener(this);
        finishButton.setClickable(false);
        finishButton.setAlpha(0.7f);

        selectCountView = (TextView) findViewById(R.id.tv_select_count);

        photoGrid = (GridView) findViewById(R.id.grid_photo_wall);
    }

    /**
     * Returns false when the intent has no class name, which makes onCreate show a hint and close.
     * Otherwise it reads upload mode and the limit, loads recent images and installs an adapter
     * whose listeners enforce the limit and open the pager.
     */
    private boolean initData() {
        String className = getIntent().getStringExtra("intent_extra_class_name");
        if (!TextUtils.isEmpty(className)) {
            uploadImage = getIntent().getBooleanExtra(
                    "intent_extra_upload_image", false);
            if (uploadImage) {
                // Upload mode relabels the finish button as a next step, since finishing there
                // opens the image editor.
                finishButton.setText(R.string.next_step);
            }
            addLimit = getIntent().getIntExtra("intent_extra_add_limit", 0);
            this.className = className;

            ArrayList<String> photoUrls = queryRecentImages(pageSize);

            CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                        boolean isChecked) {
                    // Each check box carries its photo path as its tag; the selected set is
                    // changed first and its new size then compared with addLimit.
                    String photoUrl = (String) buttonView.getTag();
                    LinkedHashSet<String> selectedPhotoUrls = adapter.getSelected();

                    if (!isChecked) {
                        selectedPhotoUrls.remove(photoUrl);
                    } else {
                        selectedPhotoUrls.add(photoUrl);
                    }

                    int count = selectedPhotoUrls.size();
                    // Over the limit the box is set back and the path removed. setChecked calls
                    // this listener again with false, which removes the path and shows the count
                    // at the limit; e.g. with addLimit 9 a tenth check shows the toast and leaves
                    // 9 selected.
                    if (count > addLimit) {
                        UiUtils.showToast(
                                getActivityContext(),
                                getString(R.string.add_limited_images_at_most,
                                        addLimit));
                        buttonView.setChecked(isChecked ? false : true);
                        selectedPhotoUrls.remove(photoUrl);
                    } else {
                        updateSelectCount(count);
                    }
                }
            };

            // Tapping a photo opens PhotoWallPickActivity on the whole grid list, starting at that
            // photo, together with the selection, the limit and the caller's class name; request
            // code 1 makes onActivityResult redraw the grid on return.
            View.OnClickListener clickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivityContext(),
                            PhotoWallPickActivity.class);
                    intent.putExtra("intent_extra_images",
                            (ArrayList<String>) adapter.getData());
                    intent.putExtra("intent_extra_current_image", (String) v.getTag());
                    intent.putExtra(Constants.IntentExtras.extraSelectImages,
                            adapter.getSelected());
                    intent.putExtra("intent_extra_add_limit", addLimit);
                    intent.putExtra("intent_extra_class_name",
                            PhotoWallActivity.this.className);
                    if (uploadImage) {
                        intent.putExtra("intent_extra_upload_image", true);
                    }
                    PhotoWallActivity.this.startActivityForResult(intent, 1);
                }
            };
            // Both listeners are attached before the data is set and before the grid gets the
            // adapter; the initial data is the recent image list, which may be null.
            adapter = new PhotoWallAdapter(this);
            adapter.setCheckListener(checkedListener);
            adapter.setClickListener(clickListener);
            adapter.setData(photoUrls);
            photoGrid.setAdapter(adapter);
            return true;
        }
        return false;
    }

    /**
     * 106 closes with RESULT_OK and 107 with RESULT_CANCELED; 451, the code this screen and
     * PhotoWallPickActivity send on completion, closes without setting a result.
     */
    @Override
    public ActivityResultListener getMessageCallback() {
        return new ActivityResultListener() {

            @Override
            public void onMessage(int resultCode, Bundle extra) {
                if (resultCode == 106) {
                    setResult(RESULT_OK);
                    finish();
                } else if (resultCode == 107) {
                    setResult(RESULT_CANCELED);
                    finish();
                } else if (resultCode == 451) {
                    finish();
                }
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent intent) {
        // Request code 1 is used by both the photo pager and the preview; returning from either
        // only redraws the grid, whatever the result code.
        if (requestCode == 1) {
            adapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Finish and cancel share finishSelection with the cancel flag set accordingly, and the
        // title button opens the album list.
        case R.id.btn_finish:
            finishSelection(false);
            break;
        case R.id.btn_title:
            openAlbum();
            break;
        case R.id.btn_cancel:
            finishSelection(true);
            break;
        case R.id.btn_preview:
            openPreview();
            break;
        default:
            break;
        }
    }

    // 打开相册
    private void openAlbum() {
        // Opening the album list drops the current selection and resets the badge before another
        // folder may replace the grid.
        adapter.clearSelected();
        adapter.notifyDataSetChanged();
        updateSelectCount(0);
        Intent intent = new Intent(this, PhotoAlbumActivity.class);
        // REORDER_TO_FRONT brings an existing PhotoAlbumActivity forward instead of stacking a new
        // one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        if (uploadImage) {
            intent.putExtra("intent_extra_upload_image", true);
        }
        // Only on the first call does the album screen get the grid's size and first path; e.g.
        // with 24 recent images shown it sends latest_count 24 and the newest path as
        // latest_first_img.
        if (latestInfoPending) {
            List<String> tmpImages = adapter.getData();
            if (tmpImages != null && tmpImages.size() > 0) {
                intent.putExtra("latest_count", tmpImages.size());
                intent.putExtra("latest_first_img", tmpImages.get(0));
            }
            latestInfoPending = false;
        }
        intent.putExtra("intent_extra_class_name", className);
        startActivity(intent);
    }

    // 打开选中的图片预览
    private void openPreview() {
        Intent intent = new Intent(getActivityContext(),
                PhotoWallPickActivity.class);
        // Preview mode makes the pager show only the selected photos, so no full list or current
        // image is passed.
        intent.putExtra("intent_extra_preview", true);
        intent.putExtra(Constants.IntentExtras.extraSelectImages, adapter.getSelected());
        intent.putExtra("intent_extra_class_name", className);
        if (uploadImage) {
            intent.putExtra("intent_extra_upload_image", true);
        }
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run before initData, which sets the finish button text and the grid
        // adapter.
        setContentView(R.layout.activity_photo_wall);

        initViews();// 实例化控件

        if (!initData()) {
            UiUtils.showToast(this, R.string.no_data_tips);
            finish();
            return;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Code 100 carries a folderPath to show and code 200 asks for the recent images again; a
        // missing code reads as -1 and is ignored.
        int code = intent.getIntExtra("code", -1);
        if (code == 100) {
            String path = intent.getStringExtra("folderPath");
            // A folder loads when it is the first since start or since the last 200, or when its
            // path differs; e.g. 100 /a, 100 /a, 200, 100 /a reloads on the first, third and
            // fourth events.
            if (firstCodeEvent
                    || (path != null && !path.equals(currentFolder))) {
                currentFolder = path;
                reloadPhotos(100, currentFolder);
                firstCodeEvent = false;
            }
        } else if (code == 200) {
            // Recent images are reloaded only after a folder was shown, so a 200 arriving before
            // any 100 keeps the grid that initData loaded.
            if (!firstCodeEvent) {
                reloadPhotos(200, null);
                firstCodeEvent = true;
            }
        }
    }
}
