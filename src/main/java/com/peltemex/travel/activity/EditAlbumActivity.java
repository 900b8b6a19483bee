/*
 * Shows a user's photo album as a grid and lets the user add photos by camera or picker, delete
 * them in edit mode, or only view them when opened read-only. The images list holds the grid
 * entries in order. When the screen is editable, its last entry is an empty wrapper that
 * AlbumImageAdapter draws as the add cell. Upload and delete callbacks change images, then call
 * notifyDataSetChanged and updateEditButton so the grid and edit button match the new count. One
 * picked image goes through uploadImage. Several go through uploadImages, which uploads them one
 * by one on a background thread and then offers a retry for those that failed.
 */
package com.peltemex.travel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;

import com.peltemex.core.adapter.BaseListAdapter;
import com.peltemex.core.image.ImageSize;
import com.peltemex.core.task.HttpCallbacks;
import com.peltemex.core.utils.BitmapUtils;
import com.peltemex.core.utils.FileUtils;
import com.peltemex.core.utils.ImageLoaderUtils;
import com.peltemex.travel.MainApplication;
import com.peltemex.travel.R;
import com.peltemex.travel.callback.BundleCallback;
import com.peltemex.travel.callback.IntentCallback;
import com.peltemex.travel.constants.Constants;
import com.peltemex.travel.model.BindUserModel;
import com.peltemex.travel.model.EmptyBaseModel;
import com.peltemex.travel.model.ImageAndTagWrapper;
import com.peltemex.travel.model.ImageSingleModel;
import com.peltemex.travel.parser.EmptyModelParser;
import com.peltemex.travel.utils.ActivityLauncher;
import com.peltemex.travel.utils.DialogUtils;
import com.peltemex.travel.utils.async.TravelHttpTask;
import com.peltemex.travel.utils.async.UploadingDialogTask;
import com.peltemex.travel.discovery.activity.ActivityImagesShowActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class EditAlbumActivity extends BaseActivity implements View.OnClickListener{


    private GridView albumGrid;
    /**
     * Grid entries in display order. When editable, the last entry is always the add placeholder,
     * so every insert goes at size()-1, and a size above 1 means at least one real photo exists.
     */
    private List<ImageAndTagWrapper> images;
    private AlbumImageAdapter adapter;
    private ImageView editButton;
    /**
     * Whether remove buttons are showing. The edit button in onClick toggles it and hands it to
     * the adapter.
     */
    private boolean editing;
    private boolean readOnly;
    /**
     * Created while the activity is being constructed, so its posts run on the main thread. The
     * batch upload loop uses it to touch images and the adapter.
     */
    private Handler handler = new Handler();


    /**
     * 上传单张照片
     */
    private void uploadImage(String path) {
        // No progress dialog is shown here. The request runs asynchronously, and its result only
        // reaches onFinished.
        TravelHttpTask uploadTask = TravelHttpTask.createInstance(getActivityContext(), "UploadPhotoAlbumImage");
        uploadTask.putParameter("userid", BindUserModel.getStoredUserId());
        uploadTask.putParameter("image", path);
        uploadTask.setOnFinishedListener(new HttpCallbacks.OnFinishedListener<ImageSingleModel>() {
            @Override
            public void onFinished(ImageSingleModel output) {
                // A response that fails handleResponse leaves the list and grid unchanged.
                if (DialogUtils.handleResponse(getActivityContext(), output)) {
                    DialogUtils.showAlertResId(getActivityContext(), R.string.add_success);
                    // Inserting at size()-1 keeps the add placeholder last. With only the
                    // placeholder present (size 1), the new photo goes to index 0.
                    images.add(images.size()-1, output.img);
                    adapter.notifyDataSetChanged();
                    // Passing false restores the edit icon and shows the button, since the list
                    // now holds a real photo plus the placeholder.
                    updateEditButton(false);
                }
            }
        });
        uploadTask.execute(ImageSingleModel.class);
    }


    /**
     * 批量上传, 上传结束后会弹窗提示结果
     */
    private void uploadImages(final List<String> paths) {
        // A null or empty list does nothing, and no dialog opens.
        if (paths != null && !paths.isEmpty()) {
            // Indexes into paths of the uploads that failed, added in ascending order by the
            // background loop.
            final List<Integer> failedIndexes = new ArrayList<Integer>(paths.size());
            final UploadingDialogTask dialogTask = new UploadingDialogTask(getActivityContext());
            dialogTask.setDesc(getString(R.string.hint_uploading_image));
            dialogTask.setProgressImages(R.drawable.pic_shangchuan_xhdpi,
                    R.drawable.zhuanquan_shangchuan_xhdpi);
            dialogTask.setOnFinishedBackgroundListener(new HttpCallbacks.BackgroundFinishListener<Object>() {
                @Override
                public void onBackgroundFinished(Object input) {
                    // Runs off the main thread: uploads are sequential, and each uploaded image is
                    // added to images on the main thread through handler.
                    int imageCount = paths.size();
                    String userId = BindUserModel.getStoredUserId();
                    for (int i = 0; i < imageCount; i++) {
                        // Progress title for the dialog. The third of five images shows "3/5".
                        String title = (i+1) + "/" + imageCount;
                        dialogTask.setTitle(title);
                        TravelHttpTask uploadTask = TravelHttpTask.createInstance(getActivityContext(), "UploadPhotoAlbumImage");
                        uploadTask.putParameter("userid", userId);
                        uploadTask.putParameter("image", paths.get(i));
                        // manualExcute returns the parsed result directly, so each upload finishes
                        // before the next one starts.
                        ImageSingleModel result = (ImageSingleModel) uploadTask.manualExcute(ImageSingleModel.class);
                        // Only code 1 counts as success. A null result or any other code records
                        // the index for retry.
                        if (result != null && result.getCode() == 1) {
                            // Copied into a final local so the posted Runnable can add it to
                            // images on the main thread.
                            final ImageAndTagWrapper uploaded = result.img;
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    images.add(images.size()-1, uploaded);
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }
                        else {
                            failedIndexes.add(i);
                        }
                    }
                }
            });
            dialogTask.setOnFinishedListener(new HttpCallbacks.OnFinishedListener<Object>() {
                @Override
                public void onFinished(Object input) {
                    int imageCount = paths.size();
                    int failedCount = failedIndexes.size();
                    List<String> failedPaths = new ArrayList<String>(failedCount);
                    for (int i = 0; i < failedCount; i++) {
                        // Keep only the failed paths so a retry uploads just those.
                        failedPaths.add(paths.get(failedIndexes.get(i)));
                    }
                    // paths is changed in place, so the continue button's uploadImages(paths)
                    // retries only the failures. Example: five paths where indexes 1 and 3 fail
                    // leave paths holding those two, and the message reports 3 succeeded and 2
                    // failed.
                    paths.clear();
                    paths.addAll(failedPaths);
                    // The album may have just gained its first photos, so the edit button's
                    // visibility is recalculated.
                    updateEditButton(editing);
                    if (failedCount == 0) {
                        // Every upload succeeded: a success icon is shown, then after 500 ms the
                        // dialog closes and the grid is redrawn.
                        String desc = getString(R.string.hint_upload_image_success);
                        dialogTask.setDesc(desc);
                        dialogTask.setProgressImages(R.drawable.trans, R.drawable.chenggong_shangchuan_xhdpi);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dialogTask.dismissDialog();
                                adapter.notifyDataSetChanged();
                            }
                        }, 500);
                    }
                    else if (failedCount == imageCount) {
                        // Every upload failed, so no photo was added. Cancel only closes the
                        // dialog, and continue retries the whole list.
                        String desc = getString(R.string.hint_upload_result, (imageCount-failedCount), failedCount);
                        dialogTask.setDesc(desc);
                        dialogTask.setProgressImages(R.drawable.trans, R.drawable.yichang_xhdpi);
                        dialogTask.showButtons(getString(R.string.cancel),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialogTask.dismissDialog();
                                    }
                                },
                                getString(R.string.continue_upload),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialogTask.dismissDialog();
                                        uploadImages(paths);
                                    }
                                });
                    }
                    else {
                        // Some uploads succeeded. Ignore closes the dialog and redraws the grid
                        // with the photos already added, and continue retries only the failed
                        // paths.
                        String desc = getString(R.string.hint_upload_result, (imageCount-failedCount), failedCount);
                        dialogTask.setDesc(desc);
                        dialogTask.setProgressImages(R.drawable.trans, R.drawable.yichang_xhdpi);
                        dialogTask.showButtons(getString(R.string.ignore),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialogTask.dismissDialog();
                                        adapter.notifyDataSetChanged();
                                    }
                                },
                                getString(R.string.continue_upload),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialogTask.dismissDialog();
                                        uploadImages(paths);
                                    }
                                });
                    }
                }
            });
            dialogTask.execute();
        }
    }


    /**
     * Binds images to square cells. getView chooses, per item, between a read-only thumbnail, an
     * uploaded photo with an optional remove button, and the add cell.
     */
    class AlbumImageAdapter extends BaseListAdapter<ImageAndTagWrapper>{
        /**
         * Caches a cell's child views in the convertView tag, so recycled cells skip findViewById.
         */
        class AlbumItemHolder {
            View rootLayout;
            View removeButton;
            ImageView addButton;
            ImageView image;
        }

        /**
         * Side length in pixels of each square cell, computed once in the constructor.
         */
        private int itemSize;
        private DisplayImageOptions displayOptions;
        private List<String> menuItems;
        /**
         * When true, uploaded photos show their remove button and the add cell is hidden.
         */
        private boolean editMode;


        public AlbumImageAdapter(Context context) {
            super(context);
            // Integer division of the screen width less the 10 dp margin. With a 1080 px screen
            // and dpToPx returning 30, this gives (1080-30)/4 = 262.
            itemSize = (DialogUtils.getScreenWidth(context) - DialogUtils.dpToPx(context, 10.0F))/4;
            displayOptions = ImageLoaderUtils.buildDisplayOptions(
                    new ImageSize(itemSize, itemSize, 0), R.drawable.tupian_upload, false);
            // Order matters: onItemSelected treats index 0 as the camera and index 1 as the album.
            menuItems = new ArrayList<String>();
            menuItems.add(getString(R.string.image_from_camera));
            menuItems.add(getString(R.string.image_from_album));
        }


        /**
         * 删除相应的照片
         */
        private void deleteImage(final String imageId, final int position) {
            // The server delete runs first. The local list only changes after the response passes
            // handleResponse.
            TravelHttpTask task = TravelHttpTask.createInstance(
                    getActivityContext(), "DeletePhotoAlbumImage", new EmptyModelParser());
            task.putParameter("userid", BindUserModel.getStoredUserId());
            task.putParameter("imageid", imageId);
            task.setOnFinishedListener(new HttpCallbacks.OnFinishedListener<EmptyBaseModel>() {
                @Override
                public void onFinished(EmptyBaseModel output) {
                    if (DialogUtils.handleResponse(getActivityContext(), output)) {
                        // Matches by id rather than by the passed position, so the right entry is
                        // removed even if the list shifted while the request ran. Only the first
                        // match is removed.
                        for (int i = 0; i < images.size(); i++) {
                            if (TextUtils.equals(imageId, images.get(i).getId())) {
                                images.remove(i);
                                break;
                            }
                        }
                        // A size of 1 or less means only the add placeholder (or nothing) remains.
                        // Remove buttons are turned off and the edit button is hidden.
                        if (images.size() <= 1) {
                            setEditMode(false);
                            updateEditButton(false);
                        }
                        notifyDataSetChanged();
                    }
                }
            });
            task.execute();
        }


        public void setEditMode(boolean editMode) {
            this.editMode = editMode;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AlbumItemHolder holder = null;
            // Inflates and sets up a new cell only when there is no recycled view to reuse.
            if (convertView == null) {
                holder = new AlbumItemHolder();
                convertView = getInflater().inflate(R.layout.grid_item_image_wall, null);
                // Forces each cell to an itemSize square.
                convertView.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
                holder.rootLayout = convertView.findViewById(R.id.fl_root);
                holder.addButton = (ImageView) convertView.findViewById(R.id.btn_add);
                holder.addButton.setImageResource(R.drawable.jia_small);
                holder.removeButton = convertView.findViewById(R.id.btn_remove);
                holder.image = (ImageView) convertView.findViewById(R.id.img);
                convertView.setTag(holder);
            }
            else {
                holder = (AlbumItemHolder) convertView.getTag();
            }
            final ImageAndTagWrapper item = getItem(position);
            // Listeners are set on every bind, not only on inflation, because a recycled cell must
            // capture the current item and position.
            holder.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtils.showMenuChoiceDialog(context,
                            context.getString(R.string.add_image),
                            menuItems, -1,
                            new DialogUtils.ItemSelectCallback() {
                                @Override
                                public void onItemSelected(int which) {
                                    switch (which) {
                                        case 0:
                                            // Camera: the photo is written to a fresh temp path.
                                            // On a successful result it is compressed and sent
                                            // through the single-image upload.
                                            final String imagePath = FileUtils.createTempImagePath(getActivityContext());
                                            ActivityLauncher.startActivityForResult(MainApplication.getCurrentActivity(),
                                                    ActivityLauncher.createIntent(imagePath),
                                                    2001,
                                                    new IntentCallback() {
                                                        @Override
                                                        public void onActivityResult(boolean resultOK, Intent data) {
                                                            if (resultOK) {
                                                                String localPath = BitmapUtils.compressFile(getActivityContext(), imagePath, 640);
                                                                uploadImage(localPath);
                                                            }
                                                        }
                                                    });
                                            break;
                                        case 1:
                                            ActivityLauncher.startActivity(MainApplication.getCurrentActivity(),
                                                    ActivityLauncher.createIntent(getActivityContext(),
                                                            EditAlbumActivity.class.getName(),
                                                            9));
                                            break;
                                    }
                                }
                            });
                }
            });
            holder.removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteImage(item.getId(), position);
                }
            });
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the viewer when read-only, or when the list has at least two entries.
                    // When editable, that means at least one real photo beside the placeholder,
                    // and the passed list includes the placeholder.
                    if (readOnly || images.size() >= 2) {
                        Intent intent = new Intent(context, ActivityImagesShowActivity.class);
                        intent.putExtra("intent_extra_current_item", position);
                        intent.putExtra("intent_extra_image_list", (ArrayList)images);
                        context.startActivity(intent);
                        overridePendingTransition(R.anim.zoom_in, R.anim.visible_out);
                    }
                }
            });

            // Reset on every bind, because a recycled cell may have been hidden earlier as the add
            // cell in edit mode.
            holder.rootLayout.setVisibility(View.VISIBLE);
            // Read-only cells always show the thumbnail and never show the add or remove buttons.
            if (readOnly) {
                holder.addButton.setVisibility(View.INVISIBLE);
                ImageLoader.getInstance().displayImage(item.getThumb(), holder.image, displayOptions);
                holder.image.setVisibility(View.VISIBLE);
                holder.removeButton.setVisibility(View.INVISIBLE);
            }
            else if (!TextUtils.isEmpty(item.getId())) {
                // An item with a non-empty id is an uploaded photo.
                holder.addButton.setVisibility(View.INVISIBLE);
                ImageLoader.getInstance().displayImage(item.getThumb(), holder.image, displayOptions);
                holder.image.setVisibility(View.VISIBLE);
                if (editMode) {
                    holder.removeButton.setVisibility(View.VISIBLE);
                }
                else {
                    holder.removeButton.setVisibility(View.INVISIBLE);
                }
            }
            else {
                // An empty id marks the add placeholder. In edit mode it is hidden with INVISIBLE,
                // which keeps its grid slot.
                if (!editMode) {
                    holder.rootLayout.setVisibility(View.VISIBLE);
                }
                else {
                    holder.rootLayout.setVisibility(View.INVISIBLE);
                }
                holder.addButton.setVisibility(View.VISIBLE);
                holder.image.setVisibility(View.INVISIBLE);
                holder.removeButton.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }
    }



    @Override
    public BundleCallback createMessageListener() {
        return new BundleCallback() {
            @Override
            public void onBundleResult(int requestCode, Bundle bundle) {
                switch (requestCode) {
                    // Selected paths arrive as a LinkedHashSet, so copying them keeps the
                    // selection order. A null bundle or an empty set is ignored.
                    case 451:
                        if (bundle != null) {
                            LinkedHashSet<String> set = (LinkedHashSet<String>)
                                    bundle.getSerializable(Constants.IntentExtras.extraSelectImages);
                            if (set != null && !set.isEmpty()) {
                                int imageCount = set.size();
                                List<String> paths = new ArrayList<String>(imageCount);
                                for (String path : set) {
                                    paths.add(path);
                                }
                                // A single image uses the dialog-free upload. Two or more use the
                                // batch upload with its progress dialog and retry.
                                if (imageCount == 1) {
                                    uploadImage(paths.get(0));
                                }
                                else {
                                    uploadImages(paths);
                                }
                            }
                        }
                        break;
                }
            }
        };
    }


    @Override
    public void onBackPressed() {
        // Sets RESULT_OK every time the screen is left this way, including through the back button
        // handled in onClick.
        setResult(RESULT_OK);
        super.onBackPressed();
    }


    /**
     * true swaps in the confirm icon and leaves visibility alone. false restores the edit icon and
     * shows the button only when images holds more than one entry.
     */
    private void updateEditButton(boolean isSave) {
        if (isSave) {
            editButton.setImageResource(R.drawable.queding_xhdpi);
        }
        else {
            editButton.setImageResource(R.drawable.bianji_xhdpi);
            if (images.size() > 1) {
                editButton.setVisibility(View.VISIBLE);
            }
            else {
                editButton.setVisibility(View.INVISIBLE);
            }
        }
    }


    private void initViews() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        albumGrid = (GridView) findViewById(R.id.gv_album);
        editButton = (ImageView) findViewById(R.id.btn_edit);
        editButton.setOnClickListener(this);
    }


    @SuppressWarnings("unchecked")
    private void readIntentExtras() {
        ArrayList<ImageAndTagWrapper> list = (ArrayList<ImageAndTagWrapper>) getIntent()
                .getSerializableExtra("extra_image");
        boolean isReadOnly = getIntent().getBooleanExtra("extra_read_only", false);
        // Read-only with no list shows an alert and closes the screen. Read-only with an empty
        // list shows an empty grid.
        if (isReadOnly && list == null) {
            DialogUtils.showAlertResId(getActivityContext(), R.string.no_data_tips);
            finish();
        }
        else {
            images = new ArrayList<ImageAndTagWrapper>();
            if (list != null && !list.isEmpty()) {
                images.addAll(list);
            }
            else {
                // No incoming photos, so there is nothing to edit yet.
                editButton.setVisibility(View.INVISIBLE);
            }
            // Only the editable grid gets the trailing placeholder. A read-only list holds only
            // real photos.
            if (!isReadOnly) {
                // trailing empty item is shown as the add button
                ImageAndTagWrapper wrapper = new ImageAndTagWrapper();
                images.add(wrapper);
            }
            adapter = new AlbumImageAdapter(this);
            adapter.setData(images);
            adapter.setEditMode(false);
            albumGrid.setAdapter(adapter);

            editing = false;
            if (!isReadOnly) {
                updateEditButton(editing);
            }
            else {
                // Read-only screens never show the edit button.
                editButton.setVisibility(View.INVISIBLE);
            }
            readOnly = isReadOnly;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_album);
        initViews();
        // Views are looked up first, because readIntentExtras uses them.
        readIntentExtras();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_edit:
                // Flips edit mode, swaps the icon between edit and confirm, and redraws every cell
                // so remove buttons and the add cell update.
                editing = !editing;
                updateEditButton(editing);
                adapter.setEditMode(editing);
                adapter.notifyDataSetChanged();
                break;
        }
    }
}
