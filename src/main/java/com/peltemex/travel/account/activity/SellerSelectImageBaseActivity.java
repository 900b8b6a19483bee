/*
 * Lets a seller pick one or more previously uploaded images, or add a new one from the camera or
 * gallery, and returns the checked images to the caller. onCreate reads the intent flags, sets the
 * list's choice mode and starts a fetch whose result goes to SellerImageFetchCallback; showImages
 * fills the adapter and the list view from a fetched list. A new photo goes from camera or gallery
 * through compression to SellerAddImageActivity, and the image that screen returns is added to
 * selectedImages before the list is fetched again. currentPhotoPath carries the photo's path from
 * openCamera through onActivityResult to startAddImageActivity.
 */
package com.peltemex.travel.account.activity;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peltemex.travel.R;
import com.peltemex.travel.account.adapter.SellerImageAdapter;
import com.peltemex.travel.account.model.HttpResponseData_3707;
import com.peltemex.travel.common.base.BaseActivity;
import com.peltemex.travel.model.UploadImageModel;
import com.peltemex.travel.utils.async.TravelHttpTask;
import com.peltemex.core.utils.BitmapUtils;
import com.peltemex.core.utils.StorageManager;
import com.peltemex.utils.UiUtils;

import java.io.File;
import java.util.ArrayList;

public class SellerSelectImageBaseActivity extends BaseActivity implements
        View.OnClickListener {

    private TextView titleView;
    View emptyView;

    private TextView emptyHintText;
    private ImageView emptyImage;
    ListView imageList;
    View pickButton;
    /**
     * Set from the intent in onCreate; it chooses the title text, the fetch's type parameter and
     * the extra_type passed to SellerAddImageActivity.
     */
    boolean fromCaipin;
    SellerImageAdapter imageAdapter;
    /**
     * Images to show as checked: seeded from the intent, and extended with each image returned by
     * SellerAddImageActivity.
     */
    ArrayList<UploadImageModel> selectedImages;
    View confirmButton;
    /**
     * The list last given to the adapter by showImages, so its indexes match the list view's
     * positions, which the confirm handler relies on.
     */
    ArrayList<UploadImageModel> imageModels;

    /**
     * Path of the photo being added: set in openCamera before the capture, then replaced by the
     * compressed file's path in onActivityResult.
     */
    String currentPhotoPath;

    // Starts the camera; the photo is written to a temporary file in the "camera" folder.
    static void openCamera(SellerSelectImageBaseActivity activity) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File cameraDir = new File(StorageManager.getStorage(activity, true).getRootPath(), "camera");
        if (!cameraDir.exists()) {
            cameraDir.mkdirs();
        }
        // The current time in milliseconds gives each capture its own file name, so an earlier
        // temporary photo is not overwritten.
        File photoFile = new File(cameraDir, "tmp_img_"
                + String.valueOf(System.currentTimeMillis()) + ".jpg");
        Uri photoUri = Uri.fromFile(photoFile);
        // Stored before launching so that case 0 of onActivityResult can find the file the camera
        // writes to EXTRA_OUTPUT.
        activity.currentPhotoPath = photoFile.getPath();
        if (photoUri != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            intent.putExtra("return-data", true);
            intent.putExtra("orientation", 0);
        }
        // Request code 0 routes the result to the camera branch of onActivityResult.
        activity.startActivityForResult(intent, 0);
    }

    /**
     * Shows either the list or the empty view. On the non-empty path, each image in selectedImages
     * is checked at its position in the new list, which ArrayList.indexOf finds by equals.
     */
    static void showImages(SellerSelectImageBaseActivity activity,
                           ArrayList<UploadImageModel> images) {
        if (images != null && !images.isEmpty()) {
            activity.imageAdapter.setImages(images);
            activity.imageAdapter.notifyDataSetChanged();
            if (activity.selectedImages != null) {
                for (UploadImageModel model : activity.selectedImages) {
                    activity.imageList.setItemChecked(images.indexOf(model), true);
                }
            }
            // Set only on the non-empty path; the empty path disables the confirm button instead.
            activity.imageModels = images;
            activity.pickButton.setVisibility(View.VISIBLE);
            activity.imageList.setVisibility(View.VISIBLE);
            activity.emptyView.setVisibility(View.GONE);
            activity.confirmButton.setEnabled(true);
            return;
        }
        activity.pickButton.setVisibility(View.INVISIBLE);
        activity.imageList.setVisibility(View.GONE);
        activity.emptyView.setVisibility(View.VISIBLE);
        activity.confirmButton.setEnabled(false);
    }

    /**
     * The refresh flag and this activity are handed to SellerImageFetchCallback. The request's
     * type parameter is "3" in caipin mode and "1" otherwise.
     */
    private void loadUploadImages(boolean refresh) {

        TravelHttpTask<HttpResponseData_3707> request = TravelHttpTask.createInstance(this,
                "FetchSellerUploadImage");
        request.putParameter("type",
                fromCaipin ? String.valueOf(3) : String.valueOf(1));
        request.setOnFinishedListener(new SellerImageFetchCallback(this, refresh));
        request.execute(HttpResponseData_3707.class);

    }


    /**
     * Opens SellerAddImageActivity for the local file at currentPhotoPath with request code 2, so
     * its result arrives as case 2 in onActivityResult; the extras mark the image as local and as
     * a new addition.
     */
    private void startAddImageActivity() {
        Intent intent = new Intent(this, SellerAddImageActivity.class);
        UploadImageModel tempImageModel = new UploadImageModel();
        tempImageModel.setUrl(currentPhotoPath);
        intent.putExtra("extra_type", fromCaipin);
        intent.putExtra("extra_image", tempImageModel);
        intent.putExtra("extra_from_local", true);
        intent.putExtra("extra_for_add", true);
        startActivityForResult(intent, 2);
    }

    /**
     * Any app that handles ACTION_GET_CONTENT for images may answer; request code 1 brings the
     * chosen Uri back to onActivityResult.
     */
    static void openGallery(SellerSelectImageBaseActivity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for all three request codes.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    if (currentPhotoPath != null) {
                        // The path returned by compressFile replaces the original, so
                        // SellerAddImageActivity receives the compressed copy.
                        currentPhotoPath = BitmapUtils.compressFile(this, currentPhotoPath,
                                640);
                        startAddImageActivity();
                    } else {
                        UiUtils.showMessage(this,
                                getString(R.string.activity_pick_photo_from_camera_failed));
                    }
                    break;
                case 1:
                    Uri selectedImage = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};

                    // Resolves the content Uri to a file path through the MediaStore DATA column;
                    // a null cursor is reported with the same failure message as the camera
                    // branch.
                    Cursor cursor = managedQuery(selectedImage, filePathColumn,
                            null, null, null);
                    if (cursor != null) {
                        int columnIndex = cursor
                                .getColumnIndexOrThrow(filePathColumn[0]);
                        cursor.moveToFirst();
                        currentPhotoPath = BitmapUtils.compressFile(this,
                                cursor.getString(columnIndex), 640);
                        startAddImageActivity();
                    } else {
                        UiUtils.showMessage(this,
                                getString(R.string.activity_pick_photo_from_camera_failed));
                    }
                    break;
                case 2:
                    UploadImageModel imageModel = (UploadImageModel) data
                            .getSerializableExtra("intent_extra_image_list");
                    // selectedImages is null when the caller passed no selection, so it is created
                    // when the first image is added.
                    if (selectedImages == null) {
                        selectedImages = new ArrayList<UploadImageModel>();
                    }
                    selectedImages.add(imageModel);
                    // Refetches with refresh false; the new image is now in selectedImages, which
                    // showImages marks as checked.
                    loadUploadImages(false);
                    break;
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_imageview_text_confirm:
                ArrayList<UploadImageModel> imageModelsList = new ArrayList<UploadImageModel>();
                // Checked positions index imageModels directly. Example: with three images and
                // positions 0 and 2 checked, the result holds images 0 and 2 in that order.
                for (int i = 0; imageModels != null && i < imageModels.size(); i++) {
                    if (imageList.getCheckedItemPositions().get(i)) {
                        imageModelsList.add(imageModels.get(i));
                    }
                }
                if (imageModelsList.isEmpty()) {
                    UiUtils.showMessage(this, R.string.activity_choice_pls);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("intent_extra_image_list", imageModelsList);
                    // The caller receives an ArrayList of UploadImageModel under
                    // intent_extra_image_list, the same key under which SellerAddImageActivity
                    // returns its single image.
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            case R.id.actionbar_imageview_text_back:
                finish();
                break;
            // Both upload buttons open the same picker dialog, and the dialog is passed to each
            // option's listener.
            case R.id.seller_select_image_upload_image_button:
            case R.id.seller_select_image_upload_image_button2:
                View view1 = View.inflate(this,
                        R.layout.seller_upload_image_picker_layout, null);
                final Dialog dialog1 = UiUtils.showCustomDialog(this, view1);
                view1.findViewById(R.id.seller_upload_image_picker_from_gallery)
                        .setOnClickListener(
                                new PhotoGalleryOnClick(this, dialog1));
                view1.findViewById(R.id.seller_upload_image_picker_from_camera)
                        .setOnClickListener(
                                new PhotoCameraOnClick(this, dialog1));
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seller_select_image);
        titleView = (TextView) findViewById(R.id.actionbar_imageview_text_back);
        titleView.setOnClickListener(this);
        pickButton = findViewById(R.id.seller_select_image_upload_image_button);
        pickButton.setOnClickListener(this);
        imageList = (ListView) findViewById(R.id.seller_select_image_list_view);
        emptyView = findViewById(R.id.empty_view);
        emptyView.setOnClickListener(this);
        findViewById(R.id.seller_select_image_upload_image_button2)
                .setOnClickListener(this);
        emptyHintText = (TextView) findViewById(R.id.empty_view_text);
        emptyImage = (ImageView) findViewById(R.id.empty_view_image);

        confirmButton = findViewById(R.id.actionbar_imageview_text_confirm);
        confirmButton.setOnClickListener(this);
        boolean multiple = getIntent().getBooleanExtra(
                "intent_extra_choice_multiple", false);
        fromCaipin = getIntent()
                .getBooleanExtra("intent_extra_from_caipin", false);
        if (fromCaipin) {
            titleView.setText(R.string.seller_activity_select_caipin);
        } else {
            titleView.setText(R.string.seller_activity_select_image);
        }
        // Runs after the caipin title is set, so this flag's title wins when both flags are set.
        if (getIntent().getBooleanExtra("intent_extra_choose_caipin", false)) {
            titleView.setText(R.string.activity_choose_caipin);
            emptyHintText.setText(R.string.activity_upload_caipin);
            emptyImage.setImageResource(R.drawable.seller_upload_caipin);
        }
        if (multiple) {
            imageList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        } else {
            imageList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        }
        imageAdapter = new SellerImageAdapter(this);
        imageList.setAdapter(imageAdapter);
        // May be null when the caller sends no selection; showImages and case 2 of
        // onActivityResult both handle null.
        selectedImages = (ArrayList<UploadImageModel>) getIntent()
                .getSerializableExtra("intent_extra_selected_images");
        // Fetched once on create; later fetches follow an added image.
        loadUploadImages(true);
    }
}
