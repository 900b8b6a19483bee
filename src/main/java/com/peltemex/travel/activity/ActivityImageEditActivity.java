/*
 * Lets the user crop, rotate and tag a batch of selected images, then uploads each crop and hands
 * the results to other screens. Image paths come from the intent, and each one has an
 * ImageEditState at the same index in imageStates, with currentIndex marking the image shown in
 * the editor. Switching images first saves the editor's matrix, so each crop survives later
 * switches. Finishing checks that every image has a type. uploadImages then renders each crop into
 * one shared buffer, posts it, and offers a retry for failures, while finishWithResults serializes
 * the successes to JSON, sends them to four activities and closes this one.
 */
package com.peltemex.travel.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.peltemex.core.task.HttpCallbacks;
import com.peltemex.core.utils.BitmapUtils;
import com.peltemex.core.utils.LogUtils;
import com.peltemex.core.utils.SPHelper;
import com.peltemex.core.view.EditImageView;
import com.peltemex.travel.MainApplication;
import com.peltemex.travel.R;
import com.peltemex.travel.constants.Constants;
import com.peltemex.travel.model.UploadImageModel;
import com.peltemex.travel.model.UploadTypeModel;
import com.peltemex.travel.utils.DialogUtils;
import com.peltemex.travel.utils.async.TravelHttpTask;
import com.peltemex.travel.utils.async.UploadingDialogTask;
import com.peltemex.travel.view.ImageSelectIndicator;
import com.peltemex.travel.view.UploadImageTypeSelectionView;
import com.peltemex.travel.trip.activity.PhotoAlbumActivity;
import com.peltemex.travel.trip.activity.PhotoWallActivity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * 活动图片编辑
 */
public class ActivityImageEditActivity extends BaseActivity implements View.OnClickListener {

    private EditImageView editImageView;
    /**
     * Marks the crop frame: its left, top, right and bottom become the editor's clip rect in
     * initData, and cropImageAt copies out the same region.
     */
    private View borderView;
    private HorizontalScrollView scrollView;
    private ImageSelectIndicator imageIndicator;
    private View backButton;
    private View rotateButton;
    private View finishButton;
    private View typeHintScrollView;
    private UploadImageTypeSelectionView typeSelectionView;
    private View teachLayout;
    private ImageView teachImage;
    private View closeTeachButton;
    private View typeHintView;
    /**
     * Parallel to imageStates: both lists have one entry per selected image, in selection order,
     * and every index used below refers to both.
     */
    private List<String> imagePaths;
    private List<ImageEditState> imageStates;
    /**
     * Index of the image in the editor; saveMatrix and the type selection listener write to the
     * state at this index, so it must change only after saveMatrix has run.
     */
    private int currentIndex = 0;
    /**
     * Shared type read from the application extras; when non-empty it is sent for every image and
     * the per-image types are ignored.
     */
    private String imageType;
    /**
     * Fills up across retries, so an image that uploaded on an earlier attempt is still returned
     * after a later attempt.
     */
    private List<UploadImageModel> uploadedImages = new ArrayList<>();
    /**
     * Used only for the delayed close after a full success; onDestroy clears its pending
     * callbacks.
     */
    private Handler handler = new Handler();

    /**
     * Per-image edit state. bitmap stays null until the image is shown or cropped, both matrices
     * stay null until saveMatrix runs, and type stays null until the user picks one.
     */
    static class ImageEditState {
        Bitmap bitmap;
        Matrix cropMatrix;
        Matrix savedMatrix;
        String type;
    }

    /**
     * 滚动图片选择
     * @param currIdx
     */
    private void scrollToItem(int currIdx) {
        // Adds the full width of every indicator item before the target and half the width of the
        // item just before it. With items 100 px wide and currIdx 3, that is 100 + 100 + 50 = 250.
        // Index 0 scrolls to 0.
        int scrollToX = 0;
        for (int i = 0; i < currIdx; i++) {
            if (i != currIdx - 1) {
                scrollToX += imageIndicator.getChildAt(i).getWidth();
            } else { //最后一个往中间移动
                scrollToX += imageIndicator.getChildAt(i).getWidth() / 2;
            }
        }
        scrollView.scrollTo(scrollToX, 0);
    }

    /**
     * imageIndices holds indices into imageStates. Each entry that uploads is overwritten with -1
     * in place, and the finish listener reads the same array to count failures and build the retry
     * list.
     */
    private void uploadImages(final int[] imageIndices) {
        if (imageIndices == null || imageIndices.length == 0) {
            return;
        }
        final UploadingDialogTask<Object> uploadingTask = new UploadingDialogTask<>(getActivityContext());
        uploadingTask.setDesc(getString(R.string.hint_uploading_image));
        uploadingTask.setProgressImages(R.drawable.pic_shangchuan_xhdpi, R.drawable.zhuanquan_shangchuan_xhdpi);
        uploadingTask.setOnFinishedBackgroundListener(new HttpCallbacks.BackgroundFinishListener<Object>() {
            @Override
            public void onBackgroundFinished(Object data) {
                // The account id is optional and is sent only when present.
                String accountId = (String) MainApplication.getExtra("key_account_id");
                Bitmap mainBmp;
                try {
                    // One buffer the size of the editor is reused for the whole batch. If it
                    // cannot be allocated, no entry is marked, so the finish listener treats every
                    // image as failed.
                    mainBmp = Bitmap.createBitmap(editImageView.getWidth(), editImageView.getHeight(), Bitmap.Config.ARGB_8888);
                    if (mainBmp == null) {
                        return;
                    }
                } catch (OutOfMemoryError e) {
                    return;
                }


                Canvas canvas = new Canvas(mainBmp);

                int totalImages = imageIndices.length;
                int fileIndex;
                for (int i = 0; i < totalImages; i++) {
                    // Shows progress in the dialog title, for example "2/5" while the second of
                    // five images is processed.
                    uploadingTask.setTitle((i+1) + "/" + totalImages);
                    fileIndex = imageIndices[i];

                    /** 每次都是重新生成一张图片，也就是重新裁剪 */
                    Bitmap clipped = cropImageAt(fileIndex, canvas, mainBmp);
                    // When the border has no size, cropImageAt hands back the cached decoded
                    // bitmap itself. It is then not recycled, so it stays usable in the editor.
                    boolean recycle = imageStates.get(fileIndex).bitmap != clipped;

                    String imageStr = BitmapUtils.saveThumbnailScaled(getActivityContext(), clipped, 750, recycle);
                    // An empty result skips the request and leaves the index unmarked, so the
                    // image counts as a failure.
                    if (!TextUtils.isEmpty(imageStr)) {

                        final TravelHttpTask imgTask = TravelHttpTask.createInstance(getActivityContext(), "SellerUploadImage", false);

                        String typeStr;
                        // Per-image types are used only when no shared type was supplied;
                        // finishEditing blocks the upload while any per-image type is still null
                        // in that case.
                        if (!TextUtils.isEmpty(imageType)) {
                            typeStr = imageType;
                        } else { //没有统一的类型，使用各自自己的
                            typeStr = String.valueOf(imageStates.get(imageIndices[i]).type);
                        }
                        imgTask.putParameter("type", typeStr);
                        imgTask.putParameter("title", "");
                        imgTask.putParameter("desc", "");
                        imgTask.putParameter("image", imageStr);
                        if (!TextUtils.isEmpty(accountId)) {
                            imgTask.putParameter("accountid", accountId);
                        }

                        // The result is read on the spot; only a non-null model with code 1 counts
                        // as success, and it keeps the type that was sent so finishWithResults can
                        // report it.
                        final UploadImageModel model = (UploadImageModel) imgTask.manualExcute(UploadImageModel.class);
                        if (model != null && model.getCode() == 1) {
                            model.setType(typeStr);
                            uploadedImages.add(model);
                            imageIndices[i] = -1; //将已上传过的标志一下
                        }
                    }

                }
                // The shared buffer is recycled after the loop; bitmaps cut from it by
                // createBitmap are separate objects handed to saveThumbnailScaled.
                if (!mainBmp.isRecycled()) {
                    mainBmp.recycle();
                }
            }
        });
        uploadingTask.setOnFinishedListener(new HttpCallbacks.OnFinishedListener<Object>() {
                    @Override
                    public void onFinished(Object data) {
                        // Every entry not yet set to -1 is a failure. For example, five images
                        // with two successes give failCount 3, which takes the partial-failure
                        // branch.
                        int totalCount = imageIndices.length, failCount = 0;
                        for (int i : imageIndices) {
                            if (i != -1) {
                                failCount++;
                            }
                        }
                        if (failCount == 0) {
                            final String desc = getString(R.string.hint_upload_image_success);
                            uploadingTask.setDesc(desc);
                            uploadingTask.setProgressImages(R.drawable.trans, R.drawable.chenggong_shangchuan_xhdpi);
                            // The success icon stays up for 500 ms before the dialog closes and
                            // the results are returned.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    uploadingTask.dismissDialog();
                                    finishWithResults();
                                }
                            }, 500);
                        } else {
                            // With nothing uploaded, no entry was marked, so a retry can pass the
                            // same array unchanged.
                            if (failCount == totalCount) {
                                uploadingTask.setDesc(getString(R.string.hint_upload_result, totalCount - failCount, failCount));
                                uploadingTask.setProgressImages(R.drawable.trans, R.drawable.yichang_xhdpi);
                                uploadingTask.showButtons(getString(R.string.cancel), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        uploadingTask.dismissDialog();
                                    }
                                }, getString(R.string.continue_upload), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        uploadingTask.dismissDialog();
                                        uploadImages(imageIndices);
                                    }
                                });
                            } else {
                                uploadingTask.setDesc(getString(R.string.hint_upload_result, totalCount - failCount, failCount));
                                uploadingTask.setProgressImages(R.drawable.trans, R.drawable.yichang_xhdpi);
                                // Captured so the retry array can be sized before it is filled.
                                final int remainingNumber = failCount;
                                uploadingTask.showButtons(getString(R.string.ignore), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        uploadingTask.dismissDialog();
                                        finishWithResults(); //忽略也需要把已经上传成功的返回到之前页面
                                    }
                                }, getString(R.string.continue_upload), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        uploadingTask.dismissDialog();
                                        // Keeps only the unmarked indices in their original order.
                                        // For example, {-1, 3, -1, 5} gives {3, 5}, and that
                                        // shorter array becomes the next batch.
                                        int[] remainingFileIndices = new int[remainingNumber];
                                        int i = 0;
                                        for (int fileIndex : imageIndices) {
                                            if (fileIndex != -1) {
                                                remainingFileIndices[i++] = fileIndex;
                                            }
                                        }
                                        uploadImages(remainingFileIndices);
                                    }
                                });
                            }
                        }
                    }
                }
        );

        uploadingTask.execute();
    }

    /**
     * Updates the editor, the scroll position and the type selector to the image at index. Callers
     * must call saveMatrix first, or the old image's current transform is lost.
     */
    private void selectImage(int index) {
        currentIndex = index;
        showImage(index);
        scrollToItem(index);
        String type = imageStates.get(index).type;
        typeSelectionView.setSelectedType(type);
    }

    /**
     * Decodes the file, sampled to the screen width, only when no usable bitmap is cached, and
     * stores it for later crops. The saved matrix is null for an image never saved.
     */
    private void showImage(int imageIndex) {
        Bitmap bitmap = imageStates.get(imageIndex).bitmap;
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = BitmapUtils.decodeFileSampled(imagePaths.get(imageIndex), true, DialogUtils.getScreenWidth(this));
            imageStates.get(imageIndex).bitmap = bitmap;
        }
        editImageView.setImage(imageStates.get(imageIndex).bitmap, imageStates.get(imageIndex).savedMatrix);
    }

    /**
     * Copies the editor's draw matrix into both matrices of the current image: savedMatrix
     * restores the view in showImage, and cropMatrix positions the bitmap in cropImageAt.
     */
    private void saveMatrix() {
        if (imageStates.get(currentIndex).savedMatrix == null) {
            imageStates.get(currentIndex).savedMatrix = new Matrix();
        }
        if (imageStates.get(currentIndex).cropMatrix == null) {
            imageStates.get(currentIndex).cropMatrix = new Matrix();
        }
        imageStates.get(currentIndex).savedMatrix.set(editImageView.getImageDrawMatrix());
        imageStates.get(currentIndex).cropMatrix.set(editImageView.getImageDrawMatrix());
        LogUtils.logVerbose("save %d image的matrix为：%s", currentIndex, editImageView.getImageDrawMatrix().toShortString());
    }

    /**
     * The current image is saved first because only switching images saves the others. Both
     * branches upload every index, but without a shared type the upload waits until no image lacks
     * a type.
     */
    private void finishEditing() {
        saveMatrix();
        if (TextUtils.isEmpty(imageType)) { //如果没有设置统一的类型，则显示提示并打开第一张未设置类型的图片
            boolean hasShown = showTypeHintIfUnset();
            if (!hasShown) {
                int totalCount = imageStates.size();
                int[] indices = new int[totalCount];
                for (int i = 0; i < totalCount; i++) {
                    indices[i] = i;
                }
                uploadImages(indices);
            }
        } else {
            int totalCount = imageStates.size();
            int[] indices = new int[totalCount];
            for (int i = 0; i < totalCount; i++) {
                indices[i] = i;
            }
            uploadImages(indices);
        }
    }

    /**
     * Finds the first image whose type is null and switches to it if needed; finishEditing has
     * already saved the current matrix, so that switch loses nothing. Returns true when the hint
     * is shown and the upload must wait.
     */
    private boolean showTypeHintIfUnset() {
        int unsetFile = -1, totalCount = imageStates.size();
        for (int i = 0; i < totalCount; i++) {
            if (imageStates.get(i).type == null) {
                unsetFile = i;
                break;
            }
        }
        if (unsetFile != -1) {
            if (currentIndex != unsetFile) {
                imageIndicator.setImageSelected(unsetFile);
                selectImage(unsetFile);
            }
            typeHintView.setVisibility(View.VISIBLE);
            typeHintView.clearAnimation();
            typeHintView.startAnimation(AnimationUtils.loadAnimation(getActivityContext(), R.anim.slide_in_from_top_self));
            return true;
        }
        return false;
    }

    /**
     * When nothing has uploaded, it returns before setResult and finish, so the activity stays
     * open.
     */
    private void finishWithResults() {
        if (uploadedImages == null || uploadedImages.isEmpty()) {
            return;
        }
        setResult(Activity.RESULT_OK);
        List<UploadedImage> images = new ArrayList<>();
        for (UploadImageModel each : uploadedImages) {
            UploadedImage image = new UploadedImage();
            image.id = each.getId();
            image.url = each.getUrl();
            image.urlThumb = each.getUrlThumb();
            image.type = each.getType();
            images.add(image);
        }
        Bundle data = new Bundle();
        data.putString(Constants.IntentExtras.extraUploadImages, new Gson().toJson(images));
        // The Gson JSON of UploadedImage objects goes out as message 106 to the four listed
        // activity classes before this one finishes.
        MainApplication.sendMessageToAll(new String[]{CommonWebViewActivity.class.getName(), PhotoWallActivity.class.getName(), PhotoAlbumActivity.class.getName(), PhotoWallPickActivity.class.getName()},
                106, data);
        finish();
    }

    /**
     * Draws the image with its crop matrix into the shared buffer through canvas, then copies the
     * border's region into a new bitmap. It returns null on any exception or out-of-memory error.
     */
    public Bitmap cropImageAt(int which, Canvas canvas, Bitmap mainBitmap) {
        Bitmap ret = null;
        try {
            ret = imageStates.get(which).bitmap;
            if (ret == null || ret.isRecycled()) {
                // An image that was never shown has not been decoded yet.
                ret = BitmapUtils.decodeFileSampled(imagePaths.get(which), true, DialogUtils.getScreenWidth(this));
                imageStates.get(which).bitmap = ret;
            }
            // An edit type other than "1" or "2" gives the border a height of 0, so the whole
            // decoded image is returned uncropped.
            if (borderView.getWidth() == 0 || borderView.getHeight() == 0) {
                return ret;
            }
            // The buffer is shared by the whole batch, so it is cleared first to keep an earlier
            // image's pixels from showing where this one doesn't cover.
            mainBitmap.eraseColor(Color.TRANSPARENT);
            Matrix cropMatrix = imageStates.get(which).cropMatrix;
            // An image never saved through saveMatrix is drawn with an identity matrix, meaning at
            // its decoded size from the buffer's top-left.
            canvas.drawBitmap(ret, cropMatrix != null ? cropMatrix : new Matrix(), null);
            ret = Bitmap.createBitmap(mainBitmap, borderView.getLeft(), borderView.getTop(), borderView.getWidth(), borderView.getHeight());
        } catch (Exception e) {
            LogUtils.logException(e);
            ret = null;
        } catch (OutOfMemoryError outOfMemoryError) {
            LogUtils.logDebug("内存溢出");
            ret = null;
        }
        return ret;
    }

    /**
     * Binds the views and routes the four buttons to onClick; it must run before initData, which
     * uses these fields.
     */
    protected void initViews() {
        editImageView = (EditImageView) findViewById(R.id.img_edit);
        borderView = findViewById(R.id.view_border);
        scrollView = (HorizontalScrollView) findViewById(R.id.scroll_view);
        imageIndicator = (ImageSelectIndicator) findViewById(R.id.indicator_images);
        backButton = findViewById(R.id.btn_back);
        rotateButton = findViewById(R.id.btn_rotate);
        finishButton = findViewById(R.id.btn_finish);
        typeHintScrollView = findViewById(R.id.sv_image_type);
        typeSelectionView = (UploadImageTypeSelectionView) findViewById(R.id.uitsv_image_type);
        teachLayout = findViewById(R.id.rl_teach);
        teachImage = (ImageView) findViewById(R.id.img_teach);
        closeTeachButton = findViewById(R.id.btn_close_teach);
        typeHintView = findViewById(R.id.btn_type_hint);

        backButton.setOnClickListener(this);
        rotateButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        closeTeachButton.setOnClickListener(this);
    }

    /**
     * Returns false when the intent carries no selected images, and onCreate then shows an alert
     * and finishes. Otherwise it sets up the type hint, the crop frame, the first-use guide, the
     * indicator, the per-image states and the type choices.
     */
    protected boolean initData() {
        /** 选择好了的图片 */
        LinkedHashSet<String> selectedImages = (LinkedHashSet<String>) getIntent().getSerializableExtra(Constants.IntentExtras.extraSelectImages);

        if (selectedImages == null || selectedImages.isEmpty()) {
            return false;
        }

        // A missing or empty shared type shows the per-image type selector; a given type hides it
        // and the hint.
        String typeStr = (String) MainApplication.getExtra("key_image_type");
        if (TextUtils.isEmpty(typeStr)) {
            typeHintScrollView.setVisibility(View.VISIBLE);
        } else {
            typeHintScrollView.setVisibility(View.INVISIBLE);
            typeHintView.setVisibility(View.INVISIBLE);
        }
        imageType = typeStr;

        /** 设置图片裁剪的类型 */
        String editType = (String) MainApplication.getExtra("key_edit_type");
        // The border height is this ratio times the screen width. On a 1080 px screen, type "2"
        // gives 810 px and type "1" gives 1080 px; any other type leaves 0, turns edit mode off
        // and hides rotation.
        float offsetPercent = 0; //裁剪框高度与宽度的比例
        if ("2".equals(editType)) {
            editImageView.setEditModeEnabled(true);
            offsetPercent = 0.75f;
        } else if ("1".equals(editType)) {
            editImageView.setEditModeEnabled(true);
            offsetPercent = 1f;
        } else {
            editImageView.setEditModeEnabled(false);
            rotateButton.setVisibility(View.INVISIBLE);
        }

        LinearLayout.LayoutParams borderLp = (LinearLayout.LayoutParams) borderView.getLayoutParams();
        if (borderLp != null) {
            borderLp.width = DialogUtils.getScreenWidth(this);
            borderLp.height = (int) (offsetPercent * borderLp.width);
            borderView.setLayoutParams(borderLp);
        }

        // The guide is shown once: the flag is cleared as soon as it is displayed, so later
        // launches skip it. Its image is scaled to the screen width minus 60 dp.
        boolean shouldTeach = SPHelper.getBool(Constants.ConfigKeys.configTravel, "FIELD_UPLOAD_OPEN_TEACH", true);
        if (shouldTeach) {
            teachLayout.setVisibility(View.VISIBLE);
            int imageWidth = DialogUtils.getScreenWidth(this) - DialogUtils.dpToPx(this, 60f), scaleWidth = imageWidth;
            Bitmap teachBitmap = BitmapUtils.decodeResourceScaled(getActivityContext(), R.drawable.tishi_xhdpi, scaleWidth);
            teachImage.setImageBitmap(teachBitmap);
            SPHelper.setBool(Constants.ConfigKeys.configTravel, "FIELD_UPLOAD_OPEN_TEACH", false);
        } else {
            teachLayout.setVisibility(View.GONE);
        }


        // A LinkedHashSet iterates in insertion order, so indicator positions match the order in
        // which images were selected.
        imagePaths = new ArrayList<>();
        for (String path : selectedImages) {
            imagePaths.add(path);
        }
        imageIndicator.setDataSource(imagePaths);
        imageIndicator.setOnItemClickListener(new ImageSelectIndicator.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Any tap hides the type hint; the matrix is saved only when the selection
                // actually changes.
                typeHintView.setVisibility(View.INVISIBLE);
                if (currentIndex != position) {
                    saveMatrix();
                    selectImage(position);
                }
            }
        });

        imageStates = new ArrayList<>();
        int totalImages = imagePaths.size();
        ImageEditState state;
        for (int i = 0; i < totalImages; i++) {
            state = new ImageEditState();
            state.bitmap = null;
            state.cropMatrix = null;
            state.savedMatrix = null;
            imageStates.add(state);
        }

        // Uses the type list stored in preferences, or these four built-in types with codes "3",
        // "1", "2" and "4" when none is stored.
        ArrayList<UploadTypeModel> typeModels = (ArrayList<UploadTypeModel>) SPHelper.getSerializableObj(Constants.ConfigKeys.configTravel, "FIELD_UPLOAD_TYPE");
        if (typeModels == null) {
            typeModels = new ArrayList<>();
        }
        if (typeModels.isEmpty()) {
            UploadTypeModel caipin = new UploadTypeModel();
            caipin.setType("3");
            caipin.setName(getString(R.string.caipin));

            UploadTypeModel changdi = new UploadTypeModel();
            changdi.setType("1");
            changdi.setName(getString(R.string.changdi));

            UploadTypeModel zhuren = new UploadTypeModel();
            zhuren.setType("2");
            zhuren.setName(getString(R.string.zhuren));

            UploadTypeModel others = new UploadTypeModel();
            others.setType("4");
            others.setName(getString(R.string.qita));

            typeModels.add(caipin);
            typeModels.add(changdi);
            typeModels.add(zhuren);
            typeModels.add(others);
        }

        typeSelectionView.setItems(typeModels, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each item's tag holds its type code, which is stored on the image in the editor.
                String selectedType = (String) v.getTag();
                typeSelectionView.setSelectedType(selectedType);
                typeHintView.setVisibility(View.INVISIBLE);
                imageStates.get(currentIndex).type = selectedType;
            }
        });

        // Posted so it runs after layout, when the border has real bounds; the first image is then
        // shown with that clip rect, matching the initial currentIndex of 0.
        editImageView.post(new Runnable() {
            @Override
            public void run() {
                RectF rect = new RectF();
                rect.left = borderView.getLeft();
                rect.top = borderView.getTop();
                rect.right = borderView.getRight();
                rect.bottom = borderView.getBottom();
                editImageView.setClipRect(rect);
                showImage(0);
            }
        });
        return true;
    }

    @Override
    public void onBackPressed() {
        // Marks the result as cancelled; the back button goes through here too.
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_rotate:
                // Rotates the editor's image by a quarter turn; saveMatrix later captures the
                // result.
                editImageView.rotate(90f);
                break;
            case R.id.btn_finish:
                finishEditing();
                break;
            case R.id.btn_close_teach:
                teachLayout.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_edit);
        initViews();

        // initData runs after initViews because it reads the bound views.
        boolean success = initData();
        if (!success) {
            DialogUtils.showAlertResId(this, R.string.no_data_tips);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Drops the pending delayed close so finishWithResults cannot run after the activity
            // is destroyed.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }

    /**
     * Plain holder turned into JSON by Gson in finishWithResults, so its field names become the
     * JSON keys the receiving activities read.
     */
    static class UploadedImage {
        private String id;
        private String url;
        private String urlThumb;
        private String type;
    }
}
