/*
 * Lets the user edit an activity's cover image, title, introduction text and a grid of wall
 * images, then checks them and starts SubmitActivityTask. onCreate copies the activity passed in
 * the intent into the views and sorts the wall images into caipinImages and changdiImages using an
 * image list from the same intent. Camera, gallery, multi-select and single-image editor screens
 * are launched with request codes 0, 1, 2 or 3, and 5. onActivityResult routes each result back
 * into coverImageModel or the three image lists. onCreate appends an entry with id -1 as the last
 * wall item, and multi-select results are inserted just before it.
 */
package com.peltemex.travel.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltemex.travel.R;
import com.peltemex.travel.account.model.HttpResponseData_3705;
import com.peltemex.travel.account.model.HttpResponseData_3707;
import com.peltemex.core.image.ImageSize;
import com.peltemex.core.utils.StorageManager;
import com.peltemex.travel.common.base.BaseActivity;
import com.peltemex.travel.model.UploadImageModel;
import com.peltemex.core.view.InScrollGridView;
import com.peltemex.utils.ActivityNavigator;
import com.peltemex.utils.UiUtils.OnCardSelectedListener;
import com.peltemex.travel.constants.Constants;
import com.peltemex.core.utils.BitmapUtils;
import com.peltemex.utils.UiUtils;
import com.peltemex.core.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class CreateActivityIntroduceActivity extends BaseActivity implements View.OnClickListener {

    private View backButton;
    private ImageView coverImage;
    private View coverRemoveButton;
    private View coverAddButton;
    private View coverContainer;
    EditText titleInput;
    private InScrollGridView imageGrid;

    EditText introduceInput;
    private TextView submitButton;

    // 当前的活动
    HttpResponseData_3705 activityData;

    // 封面
    UploadImageModel coverImageModel;

    // 正在编辑的墙上照片索引
    int pendingIndex;
    /**
     * Path of the camera target file while a capture is pending, then of the compressed cover file
     * once case 0 or 1 of onActivityResult has run.
     */
    String imagePath;

    /**
     * Step completion flags taken from the intent; onCreate reads entries 1 to 3 to choose the
     * submit button label.
     */
    boolean[] finishStatus;

    /**
     * Backing list of the grid adapter, holding every wall image plus the trailing entry with id
     * -1; onCreate puts each wall image into at most one of the two category lists below.
     */
    ArrayList<UploadImageModel> wallImages = new ArrayList<UploadImageModel>(); // 照片墙

    ArrayList<UploadImageModel> caipinImages = new ArrayList<UploadImageModel>(); // 标注为菜品图片的数据

    ArrayList<UploadImageModel> changdiImages = new ArrayList<UploadImageModel>(); // 标注为场地的图片数据

    ImageGridAdapter imageAdapter = null;

    private DisplayImageOptions defaultDisplayOptions = null;
    private DisplayImageOptions coverDisplayOptions = null;

    /**
     * Shared by both chooser dialogs; its two slots are overwritten with the labels of whichever
     * dialog is being shown.
     */
    String[] chooserItems = new String[2];

    /**
     * Receives the choice made in the cover dialog opened by showImageChooser(false).
     */
    private OnCardSelectedListener coverChooserListener = new CoverChooserListener(this);

    /**
     * Receives the choice made in the wall-image dialog opened by showImageChooser(true).
     */
    private OnCardSelectedListener wallChooserListener = new WallChooserListener(this);

    // 拍照作为封面，照片先写入缓存目录下的 camera 文件夹
    static void takeCoverPhoto(CreateActivityIntroduceActivity activity) {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        File dir = new File(StorageManager.getStorage(activity, true).getRootPath(), "camera");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The name includes the current time in milliseconds, so each capture gets its own file in
        // the camera folder.
        File photoFile = new File(dir, "tmp_img_" + String.valueOf(System.currentTimeMillis()) + ".jpg");
        Uri uri = Uri.fromFile(photoFile);
        // The path is stored before launching so that case 0 of onActivityResult can compress this
        // file and then delete it.
        activity.imagePath = photoFile.getPath();
        if (uri != null) {
            intent.putExtra("output", uri);
        }
        // Request code 0 routes the result to the camera branch of onActivityResult.
        activity.startActivityForResult(intent, 0);
    }

    /**
     * Removes the wall item at index from whichever category list holds it, then from the grid. If
     * the item is in neither list, the changdiImages removal finds nothing and leaves that list
     * unchanged.
     */
    static void removeWallImage(CreateActivityIntroduceActivity activity, int index) {
        if (activity.caipinImages.contains(activity.wallImages.get(index))) {
            activity.caipinImages.remove(activity.wallImages.get(index));
        } else {
            activity.changdiImages.remove(activity.wallImages.get(index));
        }
        // Index removal comes after the category cleanup, because the lookups above read
        // wallImages.get(index) first.
        activity.wallImages.remove(index);
        activity.imageAdapter.notifyDataSetChanged();
    }

    /**
     * Opens the multi-select screen for one category and passes that category's current images as
     * the preselection. Request code 2 marks a caipin result and 3 a changdi result, and this code
     * decides which list onActivityResult replaces.
     */
    static void selectWallImages(CreateActivityIntroduceActivity activity, boolean fromCaipin) {
        Intent intent = new Intent(activity, SellerSelectImageBaseActivity.class);
        intent.putExtra("intent_extra_choice_multiple", true);
        intent.putExtra("intent_extra_from_caipin", fromCaipin);
        ArrayList<UploadImageModel> selected = new ArrayList<UploadImageModel>();
        if (fromCaipin) {
            selected.addAll(activity.caipinImages);
        } else {
            selected.addAll(activity.changdiImages);
        }
        intent.putExtra("intent_extra_selected_images", selected);
        if (fromCaipin) {
            activity.startActivityForResult(intent, 2);
        } else {
            activity.startActivityForResult(intent, 3);
        }
    }

    /**
     * Shows a two-item dialog: for the cover, take a photo or choose one; for a wall image,
     * replace it or delete it. The chosen index goes to the matching listener field.
     */
    final void showImageChooser(boolean forWallImage) {
        if (!forWallImage) {
            String title = getString(R.string.select_image_way);
            chooserItems[0] = getString(R.string.take_photo);
            chooserItems[1] = getString(R.string.choose_photo);
            UiUtils.showChoiceDialog(this, title, Arrays.asList(chooserItems), -1, coverChooserListener);
        } else {
            String title = getString(R.string.select_a_operation_for_this_photo);
            chooserItems[0] = getString(R.string.replace_with_another_photo);
            chooserItems[1] = getString(R.string.delete_this_photo);
            UiUtils.showChoiceDialog(this, title, Arrays.asList(chooserItems), -1, wallChooserListener);
        }
    }

    /**
     * Request code 1 sends the picked content Uri to the gallery branch of onActivityResult, which
     * resolves it to a file path.
     */
    static void pickCoverFromGallery(CreateActivityIntroduceActivity activity) {
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.setType("image/*");
        activity.startActivityForResult(intent, 1);
    }

    /**
     * Stores the grid slot being edited in pendingIndex, so the result under request code 5
     * replaces that slot. extra_type is true when the image belongs to caipinImages.
     */
    static void editWallImage(CreateActivityIntroduceActivity activity, int index) {
        activity.pendingIndex = index;
        Intent intent = new Intent(activity, SellerAddImageActivity.class);
        intent.putExtra("extra_type", activity.caipinImages.contains(activity.wallImages.get(index)));
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_image", activity.wallImages.get(index));
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 5);
    }

    /**
     * INVISIBLE rather than GONE keeps the space of hidden views, so the cover area keeps its size
     * while the add and remove buttons swap.
     */
    private void setCoverVisible(boolean visible) {
        if (visible) {
            coverRemoveButton.setVisibility(View.VISIBLE);
            coverAddButton.setVisibility(View.INVISIBLE);
            coverImage.setVisibility(View.VISIBLE);
        } else {
            coverAddButton.setVisibility(View.VISIBLE);
            coverRemoveButton.setVisibility(View.INVISIBLE);
            coverImage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Package-level static entry that opens the replace-or-delete dialog for a wall image, given
     * only the activity reference.
     */
    static void showWallImageChooser(CreateActivityIntroduceActivity activity) {
        activity.showImageChooser(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_activity_introduce);

        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(this);
        coverImage = (ImageView) findViewById(R.id.imgSellerActivityCover);
        coverRemoveButton = findViewById(R.id.imgSellerCoverRemove);
        coverContainer = findViewById(R.id.sellAcIntroduceCoverLayout);
        coverRemoveButton.setOnClickListener(this);
        coverAddButton = findViewById(R.id.imgSellerCoverAdd);
        coverAddButton.setOnClickListener(this);
        titleInput = (EditText) findViewById(R.id.edtSellActTitle);
        imageGrid = (InScrollGridView) findViewById(R.id.gridActivityImages);
        introduceInput = (EditText) findViewById(R.id.editActDesc);
        submitButton = (TextView) findViewById(R.id.txtActivityIntroduceConfirm);
        submitButton.setOnClickListener(this);

        boolean canShow = false;

        finishStatus = getIntent().getBooleanArrayExtra("intent_extra_finish_status");


        activityData = (HttpResponseData_3705) getIntent().getSerializableExtra(
                "intent_extra_activity");
        if (activityData != null && finishStatus != null) {
            // Only entries 1 to 3 are checked, because index 0 is skipped. If any of them is false
            // the button reads next; for example, {true, true, false, true} gives next, while all
            // true keeps the layout's label. The array needs at least four entries, or the loop
            // throws.
            for (int i = 0; i < 4; i++) {
                if (i != 0 && finishStatus[i] == false) {
                    submitButton.setText(R.string.next);
                    break;
                }
            }

            // Edit mode overrides whatever label was chosen above with finish.
            if (getIntent().hasExtra(Constants.INTENT_EXTRA_EDIT_MODE)) {
                submitButton.setText(R.string.finish);
            }

            defaultDisplayOptions = new DisplayImageOptions.Builder()
                    .build();

            final int screenWidth = UiUtils.getScreenWidth(this);
            // The cover box uses a 16:9 ratio with integer division; for example, a 1080 pixel
            // wide screen gives 1080 * 9 / 16 = 607.
            final int coverHeight = screenWidth * 9 / 16;
            coverDisplayOptions = ImageLoaderUtils.buildDisplayOptions(new ImageSize(screenWidth, coverHeight),
                    R.drawable.default_cover_evi, true);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, coverHeight);
            coverContainer.setLayoutParams(params);
            ImageLoader.getInstance().displayImage(activityData.getCoverUrl(), coverImage, coverDisplayOptions);
            // The cover stays visible only when the activity already has a cover URL; otherwise
            // the add button is shown instead.
            if (!TextUtils.isEmpty(activityData.getCoverUrl())) {
                setCoverVisible(true);
            } else {
                setCoverVisible(false);
            }
            // On first creation the model starts with the activity's existing cover URL, which may
            // be empty and then fails the submit check.
            if (coverImageModel == null) {
                coverImageModel = new UploadImageModel();
                coverImageModel.setUrl(activityData.getCoverUrl());
            }
            titleInput.setText(activityData.getName());
            introduceInput.setText(activityData.getIntroduce());
            if (activityData.getWallImages() != null) {
                wallImages.addAll(activityData.getWallImages());
            }

            HttpResponseData_3707 imageList = (HttpResponseData_3707) getIntent().getSerializableExtra(
                    "intent_extra_image_list");
            // Each wall image goes into the first list that contains it, compared by equals. An
            // image found in neither list stays only in wallImages.
            if (imageList != null) {
                ArrayList<UploadImageModel> caipinList = imageList.getCaipinImageList();
                ArrayList<UploadImageModel> changdiList = imageList.getChangdiImageList();

                for (UploadImageModel m : wallImages) {
                    if (caipinList != null && caipinList.contains(m)) {
                        caipinImages.add(m);
                    } else if (changdiList != null && changdiList.contains(m)) {
                        changdiImages.add(m);
                    }

                }

            }

            // The entry with id -1 goes last, and the inserts in cases 2 and 3 of onActivityResult
            // use size() - 1 to stay in front of it.
            UploadImageModel addMore = new UploadImageModel();
            addMore.setId("-1");
            wallImages.add(addMore);
            // Cell width splits the screen into four columns after taking away three 8dp gaps; for
            // example, 1080 px wide with 8dp as 24 px gives (1080 - 72) / 4 = 252.
            imageAdapter = new ImageGridAdapter(this, this,
                    (UiUtils.getScreenWidth(this) - UiUtils.dipToPx(this, 8.0F) * 3) / 4);
            imageAdapter.setData(wallImages);
            imageGrid.setAdapter(imageAdapter);
            canShow = true;
        }
        // Missing activity data or a missing finish status leaves canShow false, so the screen
        // shows a toast and closes.
        if (!canShow) {
            UiUtils.showToast(this, R.string.load_failed_please_retry);
            finish();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results change nothing, which also keeps the data reads below from
        // running on an empty result.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 0: {
                // imagePath was set by takeCoverPhoto. compressFile returns a new path, the
                // original capture is deleted, and imagePath then points at the compressed copy.
                if (imagePath != null) {
                    String reviewPath = BitmapUtils.compressFile(this, imagePath, 640);
                    File file = new File(imagePath);
                    if (file.exists()) {
                        file.delete();
                    }
                    coverImageModel = new UploadImageModel();
                    coverImageModel.setId("-1");
                    coverImageModel.setUrl(reviewPath);
                    setCoverVisible(true);
                    ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(reviewPath), coverImage,
                            defaultDisplayOptions);
                    imagePath = reviewPath;
                } else {
                    UiUtils.showToast(this, getString(R.string.load_image_error));
                }
                break;
            }
            case 1: {
                // The first row of the DATA column for the picked Uri gives the file path, which
                // is compressed and becomes the new cover model.
                Uri uri = data.getData();
                Cursor cursor = managedQuery(uri, new String[]{MediaStore.Images.Media.DATA}, null,
                        null, null);
                if (cursor != null) {
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    imagePath = cursor.getString(column_index);
                    imagePath = BitmapUtils.compressFile(this, imagePath, 640);
                    coverImageModel = new UploadImageModel();
                    coverImageModel.setId("-1");
                    coverImageModel.setUrl(imagePath);
                    ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(imagePath), coverImage,
                            defaultDisplayOptions);
                    setCoverVisible(true);
                } else {
                    UiUtils.showToast(this, getString(R.string.load_image_error));
                }
                break;
            }
            case 2: {
                ArrayList<UploadImageModel> list = (ArrayList<UploadImageModel>) data
                        .getSerializableExtra("intent_extra_image_list");
                // Old caipin entries leave the grid, the new selection goes in before the trailing
                // entry, and caipinImages becomes that selection. For example, [A, B, +] with A as
                // caipin and result [C, D] becomes [B, C, D, +].
                wallImages.removeAll(caipinImages);
                wallImages.addAll(wallImages.size() - 1, list);
                caipinImages.clear();
                caipinImages.addAll(list);
                imageAdapter.notifyDataSetChanged();
                break;
            }
            case 3: {
                ArrayList<UploadImageModel> list = (ArrayList<UploadImageModel>) data
                        .getSerializableExtra("intent_extra_image_list");
                // Same replacement as case 2, applied to changdiImages.
                wallImages.removeAll(changdiImages);
                wallImages.addAll(wallImages.size() - 1, list);
                changdiImages.clear();
                changdiImages.addAll(list);
                imageAdapter.notifyDataSetChanged();
                break;
            }
            case 4: {
                ArrayList<UploadImageModel> list = (ArrayList<UploadImageModel>) data
                        .getSerializableExtra("intent_extra_image_list");

                // Only the first returned image becomes the cover, and it is shown as present only
                // if its URL is non-empty.
                coverImageModel = list.get(0);
                ImageLoader.getInstance().displayImage(list.get(0).getUrl(), coverImage,
                        coverDisplayOptions);
                setCoverVisible(!TextUtils.isEmpty(list.get(0).getUrl()));
                break;
            }
            case 5: {
                UploadImageModel model = (UploadImageModel) data
                        .getSerializableExtra("intent_extra_image_list");
                // The edited model replaces the old one in whichever category list held it,
                // appended at that list's end, and takes the same slot in the grid.
                if (caipinImages.remove(wallImages.get(pendingIndex))) {
                    caipinImages.add(model);
                } else if (changdiImages.remove(wallImages.get(pendingIndex))) {
                    changdiImages.add(model);
                }
                wallImages.set(pendingIndex, model);
                imageAdapter.notifyDataSetChanged();
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // In edit mode the screen only closes; otherwise ActivityNavigator.openActivityMain
        // receives the current activity data before the default back handling runs.
        if (getIntent().hasExtra(Constants.INTENT_EXTRA_EDIT_MODE)) {
            finish();
        } else {
            ActivityNavigator.openActivityMain(this, activityData);
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgSellerCoverRemove:
                setCoverVisible(false);
                coverImageModel = null;
                break;
            case R.id.imgSellerCoverAdd:
                showImageChooser(false);
                break;
            case R.id.txtActivityIntroduceConfirm: {
                // Checks run in order and stop at the first failure: cover URL, title,
                // introduction, then wall images. The count leaves out the trailing entry, so 3
                // entries means 2 images and passes.
                if (coverImageModel == null || TextUtils.isEmpty(coverImageModel.getUrl())) {
                    UiUtils.showToast(this, getString(R.string.please_add_a_cover_image));
                } else if (TextUtils.isEmpty(titleInput.getText().toString())) {
                    UiUtils.showToast(this, getString(R.string.please_add_title));
                } else if (TextUtils.isEmpty(introduceInput.getText().toString())) {
                    UiUtils.showToast(this, getString(R.string.please_add_introduce));
                } else if (wallImages == null || wallImages.size() - 1 < 2) {
                    UiUtils.showToast(this, getString(R.string.please_add_at_least_two_wall_image));
                } else {
                    new SubmitActivityTask(this).execute();
                }
                break;
            }
            case R.id.back: {
                // The back view uses the same edit-mode handling as the system back key.
                onBackPressed();
            }
            default: {
                break;
            }
        }
    }
}
