/*
 * Lets the user frame and type each image picked on the previous screen, then crops, uploads and
 * returns the images. loadData reads an ordered set of paths from the intent and builds one
 * ImageEditItem per path, index-aligned with imagePaths and the indicator. Switching images saves
 * the editor's matrix into the outgoing item before selectedIndex changes. On finish, confirmEdit
 * checks the types and uploadImages renders each item through its saved matrix, crops it to the
 * border frame, encodes it to Base64 and sends it on a background thread. Successful responses
 * collect in uploadedImages, and returnResults broadcasts them as JSON to the listening screens.
 */
package com.peltemex.travel.discovery.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.peltemex.travel.MainApplication;
import com.peltemex.travel.R;
import com.peltemex.travel.account.request.SellerUploadImageRequest;
import com.peltemex.travel.account.model.HttpResponseData_3712;
import com.peltemex.travel.account.model.UploadImageModel;
import com.peltemex.travel.async.AsyncProgressDialog;
import com.peltemex.travel.async.TaskCallbacks;
import com.peltemex.travel.async.TravelHttpTask;
import com.peltemex.travel.common.base.BaseActivity;
import com.peltemex.travel.common.base.CommonWebViewActivity;
import com.peltemex.travel.discovery.model.UploadTypeModel;
import com.peltemex.travel.trip.activity.PhotoAlbumActivity;
import com.peltemex.travel.trip.activity.PhotoWallActivity;
import com.peltemex.travel.trip.activity.PhotoWallPickActivity;
import com.peltemex.core.view.EditImageView;
import com.peltemex.travel.view.ImageSelectIndicator;
import com.peltemex.travel.view.UploadImageTypeSelectionView;
import com.peltemex.core.utils.BitmapUtils;
import com.peltemex.travel.constants.Constants;
import com.peltemex.core.utils.LogUtils;
import com.peltemex.core.utils.SPHelper;
import com.peltemex.utils.UiUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * 活动发布图片上传编辑
 */
public class ActivityImageEditActivity extends BaseActivity implements View.OnClickListener {

    private EditImageView editImageView;
    private View borderView;
    private HorizontalScrollView scrollView;
    private ImageSelectIndicator imageIndicator;
    private View backButton;
    private View rotateButton;
    private View finishButton;
    private View imageTypeContainer;
    private UploadImageTypeSelectionView imageTypeSelectionView;
    private View teachLayout;
    private ImageView teachImage;
    private View closeTeachButton;
    private View typeHintView;

    /**
     * Paths in the order they were selected; position i here is also editItems index i and
     * indicator position i.
     */
    private List<String> imagePaths;

    /**
     * Index of the image in the editor. saveMatrix and the type click listener both write to the
     * item at this index, so it may change only after the outgoing image's matrix has been saved.
     */
    private int selectedIndex = 0;

    private List<ImageEditItem> editItems;

    /**
     * Only appended to, never cleared, so successes from earlier retry rounds are kept and
     * returnResults sends all of them.
     */
    private List<UploadImageModel> uploadedImages = new ArrayList<UploadImageModel>();

    /**
     * Runs the delayed dismiss after a fully successful upload; onDestroy removes its pending
     * callbacks.
     */
    private Handler handler = new Handler();

    // 指定时所有图片都使用此类型上传
    private String imageType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_edit);

        // Views must be bound before loadData, which sets their visibility and layout.
        initViews();

        // With no images the screen closes right away; loadData returns false before it touches
        // the views or the global values.
        if(!loadData()) {
            UiUtils.showToast(this, R.string.no_data_tips);
            finish();
        }
    }

    protected void initViews() {
        editImageView = (EditImageView) findViewById(R.id.img_edit);
        borderView = findViewById(R.id.view_border);
        scrollView = (HorizontalScrollView) findViewById(R.id.scroll_view);
        imageIndicator = (ImageSelectIndicator) findViewById(R.id.indicator_images);
        backButton = findViewById(R.id.btn_back);
        rotateButton = findViewById(R.id.btn_rotate);
        finishButton = findViewById(R.id.btn_finish);
        imageTypeContainer = findViewById(R.id.sv_image_type);
        imageTypeSelectionView = (UploadImageTypeSelectionView) findViewById(R.id.uitsv_image_type);
        teachLayout = findViewById(R.id.rl_teach);  // 拍摄教程
        teachImage = (ImageView) findViewById(R.id.img_teach);
        closeTeachButton = findViewById(R.id.btn_close_teach);
        typeHintView = findViewById(R.id.btn_type_hint);

        backButton.setOnClickListener(this);
        rotateButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        closeTeachButton.setOnClickListener(this);
    }

    protected boolean loadData() {
        // Unchecked cast; the extra is null when the caller didn't supply it, and that is treated
        // like an empty set.
        LinkedHashSet<String> source = (LinkedHashSet<String>) getIntent().getSerializableExtra(Constants.IntentExtras.extraSelectImages);

        if(source == null || source.isEmpty()) {
            return false;
        } else {
            // 已指定图片类型时隐藏图片类型选择控件
            String imgType = (String) MainApplication.getGlobalValue("key_image_type");

            if(TextUtils.isEmpty(imgType)) {
                imageTypeContainer.setVisibility(View.VISIBLE);
            } else {
                imageTypeContainer.setVisibility(View.INVISIBLE);
                typeHintView.setVisibility(View.INVISIBLE);
            }

            // A non-empty value makes confirmEdit skip the per-image type check and makes every
            // upload send this type.
            imageType = imgType;

            float canvasHeightRatio = 0f;   // 画布高宽比例
            String editType = (String) MainApplication.getGlobalValue("key_edit_type");

            // Only edit types "2" and "1" enable editing. Any other value, null included, disables
            // editing, hides rotate and leaves the ratio at 0. The border then gets height 0, and
            // renderItem uploads the decoded image uncropped.
            if("2".equalsIgnoreCase(editType)) {
                editImageView.setEditModeEnabled(true);
                // 编辑模式下可以编辑图片
                // 画布高宽比 3:4
                canvasHeightRatio = 3F / 4F;
            } else if("1".equalsIgnoreCase(editType)) {
                // 编辑模式下可以编辑图片
                // 画布高宽比 1:1
                editImageView.setEditModeEnabled(true);
                canvasHeightRatio = 1F / 1F;
            } else {
                editImageView.setEditModeEnabled(false);
                rotateButton.setVisibility(View.INVISIBLE);
            }

            // The border frame spans the screen width with height = ratio × width, e.g. 1080 px
            // wide at 3/4 gives 810 px and at 1/1 gives 1080 px.
            ViewGroup.LayoutParams oriLP = borderView.getLayoutParams();

            if(oriLP != null) {
                // Assumes the border's parent is a LinearLayout; any other parameter type would
                // throw ClassCastException here.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) oriLP;
                lp.width = UiUtils.getScreenWidth(this);
                lp.height = (int) (canvasHeightRatio * lp.width);
                borderView.setLayoutParams(lp);
            }

            // 检测是否需要显示教程
            boolean openTeach = SPHelper.getBool(Constants.ConfigKeys.configTravel,
                    "FIELD_UPLOAD_OPEN_TEACH", true);

            // The flag defaults to true and is written false as soon as the tutorial is shown, so
            // it appears only the first time.
            if(openTeach) {
                teachLayout.setVisibility(View.VISIBLE);
                Bitmap teachBmp = BitmapUtils.decodeResource(R.drawable.tishi_xhdpi, UiUtils.getScreenWidth(this) - UiUtils.dipToPx(this, 60.0F));
                teachImage.setImageBitmap(teachBmp);
                SPHelper.setBool(Constants.ConfigKeys.configTravel, "FIELD_UPLOAD_OPEN_TEACH", false);
            } else {
                teachLayout.setVisibility(View.GONE);
            }

            // 加载图片数据源
            imagePaths = new ArrayList<String>();
            // The set is a LinkedHashSet, so iteration keeps the selection order, duplicates are
            // already gone, and the indices stay stable.
            for (String item : source) {
                imagePaths.add(item);
            }

            imageIndicator.setDataSource(imagePaths);

            imageIndicator.setOnItemClickListener(new ImageSelectIndicator.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Any tap on the indicator dismisses the "choose a type" hint raised by
                    // promptUnselectedType.
                    typeHintView.setVisibility(View.INVISIBLE);

                    // The current matrix must be saved before selectImage overwrites
                    // selectedIndex. Reversing the two calls would store the old image's framing
                    // on the new item.
                    if(selectedIndex != position) {
                        saveMatrix();
                        selectImage(position);
                    }
                }
            });

            editItems = new ArrayList<ActivityImageEditActivity.ImageEditItem>();

            // 为每张图片构建编辑数据
            int imageCount = imagePaths.size();

            // Items start empty; bitmaps are decoded lazily by showImage or renderItem, and type
            // stays null until the user picks one.
            for(int i=0; i<imageCount; i++) {
                ImageEditItem item = new ImageEditItem();
                item.bitmap = null;
                item.drawMatrix = null;
                item.matrix = null;
                editItems.add(item);
            }

            // 图片上传的类型
            List<UploadTypeModel> models = (List<UploadTypeModel>) SPHelper.getSerializableObj(
            		Constants.ConfigKeys.configTravel,
            		"FIELD_UPLOAD_TYPE");

            // When no types have been stored, the four built-in codes 3, 1, 2 and 4 are offered in
            // that display order.
            if(models == null) {
            	models = new ArrayList<UploadTypeModel>();
            }

            if(models.isEmpty()) {
                UploadTypeModel imageType1 = new UploadTypeModel();
                imageType1.setType("3");
                imageType1.setName(getString(R.string.caipin));
                UploadTypeModel imageType2 = new UploadTypeModel();
                imageType2.setType("1");
                imageType2.setName(getString(R.string.changdi));
                UploadTypeModel imageType3 = new UploadTypeModel();
                imageType3.setType("2");
                imageType3.setName(getString(R.string.zhuren));
                UploadTypeModel imageType4 = new UploadTypeModel();
                imageType4.setType("4");
                imageType4.setName(getString(R.string.qita));
                models.add(imageType1);
                models.add(imageType2);
                models.add(imageType3);
                models.add(imageType4);
            }

            imageTypeSelectionView.setTypes(models, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The type code comes from the tag on the clicked view and is stored on the
                    // currently selected item only.
                    String type = (String) v.getTag();
                    imageTypeSelectionView.setSelectedType(type);
                    typeHintView.setVisibility(View.INVISIBLE);
                    editItems.get(selectedIndex).type = type;
                }
            });

            // Posted so it runs after layout, when the border's position is known. The same
            // left/top offsets later crop the rendered bitmap in renderItem.
            editImageView.post(new Runnable() {
                @Override
                public void run() {
                    RectF imageRect = new RectF();
                    imageRect.left = borderView.getLeft();
                    imageRect.top = borderView.getTop();
                    imageRect.right = borderView.getRight();
                    imageRect.bottom = borderView.getBottom();

                    editImageView.setClipRect(imageRect);

                    // 初始显示第一张图片
                    showImage(0);
                }
            });

            return true;
        }
    }

    @Override
    public void onBackPressed() {
        // Reports cancellation to the caller, whether triggered by the system back key or by the
        // back button below.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_rotate:
                // Rotation is applied to the editor view only; it is stored into the item when
                // saveMatrix next runs.
                editImageView.rotate(90.0F);
                break;
            case R.id.btn_finish:
                confirmEdit();
                break;
            case R.id.btn_close_teach:
                teachLayout.setVisibility(View.GONE);
                break;

            default:
        }
    }

    /**
     * Sums the full widths of the children before position - 1 plus half the width of child
     * position - 1. With three 100 px children and position 3 that is 100 + 100 + 50 = 250;
     * position 0 scrolls to 0.
     */
    private void scrollIndicatorTo(int position) {
        int scrollX = 0;

        for (int i = 0; i < position; i++) {
            if (i != position - 1) {
                scrollX += imageIndicator.getChildAt(i).getWidth();
            } else {
                scrollX += imageIndicator.getChildAt(i).getWidth() / 2;
            }
        }
        scrollView.scrollTo(scrollX, 0);
    }

    /**
     * Also restores that image's stored type into the selector; the value is null if none was
     * chosen yet.
     */
    private void selectImage(int index) {
        selectedIndex = index;
        showImage(index);
        scrollIndicatorTo(index);

        String type = editItems.get(index).type;
        imageTypeSelectionView.setSelectedType(type);
    }

    /**
     * Decodes at most screen-width and caches the result, re-decoding only if the cached bitmap is
     * missing or recycled. A null matrix is passed for images never saved.
     */
    private void showImage(int index) {
        Bitmap bm = editItems.get(index).bitmap;

        if(bm == null || bm.isRecycled()) {
            editItems.get(index).bitmap = BitmapUtils.decodeFile(imagePaths.get(index), true, UiUtils.getScreenWidth(this));
        }

        editImageView.setImage(editItems.get(index).bitmap, editItems.get(index).matrix);
    }

    /**
     * Both matrices receive a copy of the editor's current draw matrix through Matrix.set, so
     * later edits in the view don't change them. matrix restores the framing in showImage, and
     * drawMatrix is used by renderItem.
     */
    private void saveMatrix() {
        if(editItems.get(selectedIndex).matrix == null) {
            editItems.get(selectedIndex).matrix = new Matrix();
        }

        if(editItems.get(selectedIndex).drawMatrix == null) {
            editItems.get(selectedIndex).drawMatrix = new Matrix();
        }

        editItems.get(selectedIndex).matrix.set(editImageView.getImageDrawMatrix());
        editItems.get(selectedIndex).drawMatrix.set((editImageView.getImageDrawMatrix()));

        LogUtils.logDebug("save %d image的matrix为：%s",selectedIndex, editImageView.getImageDrawMatrix().toShortString());
    }

    private void confirmEdit() {
        // Saves the visible image first, so its latest framing is rendered; other images keep what
        // was saved when the user left them.
        saveMatrix();

        if(!TextUtils.isEmpty(imageType)) {
            // 使用全部默认类型
        } else {
            // 未指定类型时需要验证每张图片都已选择类型
            boolean find = promptUnselectedType();

            if(find) {
                return;
            }
        }

        final int size = editItems.size();

        // Every image is uploaded in the first round, e.g. three images give {0, 1, 2}.
        int[] position = new int[size];

        for(int i=0; i<size; i++) {
            position[i] = i;
        }

        uploadImages(position);
    }

    /**
     * 提示有图片没有选择类型
     * @return : false : 没有没有选择的类型, true, 有没有选择的类型
     */
    private boolean promptUnselectedType() {
        // Finds only the first image with no type, in list order; the user is sent there one image
        // at a time.
        int failedPosition = -1;

        // 有图片类型没有选定则弹出提示
        int size = editItems.size();

        for(int i=0; i<size; i++) {
            if(editItems.get(i).type==null) {
                failedPosition = i;
                break;
            }
        }

        if (failedPosition != -1) {
            // 找到没有类型的图片
            if(selectedIndex != failedPosition) {
                imageIndicator.setImageSelected(failedPosition);
                selectImage(failedPosition);
            }

            typeHintView.setVisibility(View.VISIBLE);
            // Clearing first restarts the slide-in when the hint is already showing from an
            // earlier attempt.
            typeHintView.clearAnimation();
            Animation animation = AnimationUtils.loadAnimation(getActivityContext(), R.anim.slide_in_from_top_self);
            typeHintView.startAnimation(animation);

            return true;
        } else {
            return false;
        }
    }

    /**
     * 上传图片
     * @param index : 需要上传的图片下标
     */
    private void uploadImages(final int[] index) {
        // The array is shared with the listeners below; an upload sets its slot to -1, so the
        // unchanged entries mark the failures.
        if (index == null || index.length == 0) {
            return;
        }

        final AsyncProgressDialog dialog = new AsyncProgressDialog<Void>(getActivityContext());
        dialog.setMessage(getString(R.string.hint_uploading_image));
        dialog.setIcons(R.drawable.pic_shangchuan_xhdpi, R.drawable.zhuanquan_shangchuan_xhdpi);
        dialog.setOnFinishedBackgroundListener(new TaskCallbacks.OnBackgroundFinishedListener<Object>() {

            @Override
            public void onBackground(Object data) {
                String accountId = (String) MainApplication.getGlobalValue("key_account_id");

                Bitmap newBmp = null;

                try {
                    // One bitmap the size of the editor view is reused as the drawing surface for
                    // every image and recycled after the loop.
                    newBmp = Bitmap.createBitmap(editImageView.getWidth(), editImageView.getHeight(), Bitmap.Config.ARGB_8888);

                    if (null == newBmp) {
                        return;
                    }
                } catch (OutOfMemoryError e) {
                    // If allocation fails, the loop never runs, so no slot is set to -1.
                    return;
                }

                Canvas canvas = new Canvas(newBmp);
                int length = index.length;

                for (int i = 0; i < length; i++) {
                    // Progress shows the 1-based count in this round, e.g. "2/5".
                    String progressText = (i + 1) + "/" + length;
                    dialog.setProgressText(progressText);

                    int imageIndex = index[i];

                    Bitmap bmp = renderItem(imageIndex, canvas, newBmp);

                    // The third argument is true whenever renderItem returned something other than
                    // the cached decoded bitmap, i.e. a cropped copy or null.
                    String imageBase64 = BitmapUtils.compressToBase64(bmp, 750, editItems.get(imageIndex).bitmap!=bmp);

                    // An empty encoding skips the request and leaves the slot unchanged, so the
                    // image counts as failed.
                    if(!TextUtils.isEmpty(imageBase64)) {
                        SellerUploadImageRequest model = new SellerUploadImageRequest();

                        TravelHttpTask task = TravelHttpTask.createInstance(
                                getActivityContext(), "SellerUploadImage", model,
                                false);

                        String type = null;

                        // 外面传过来的类型优先使用
                        if(TextUtils.isEmpty(imageType)) {
                            // 构造图片类型, 发布活动类型取值 ：1 场地图、2主人图、3餐品图、4其他
                            type = String.valueOf(editItems.get(index[i]).type);
                        } else {
                            // A type supplied from outside takes precedence over the per-image
                            // choice.
                            type = imageType;
                        }

                        task.putParameter("type", type);
                        task.putParameter("title", "");
                        task.putParameter("desc", "");
                        task.putParameter("image", imageBase64);

                        if(!TextUtils.isEmpty(accountId)) {
                            task.putParameter("accountid", accountId);
                        }

                        // Synchronous call on the background thread; only a non-null response with
                        // code 1 counts as success. The response type is itself an
                        // UploadImageModel, so it is stored as returned, tagged with the type
                        // sent.
                        HttpResponseData_3712 response = (HttpResponseData_3712) task.manualExcute();

                        if(response != null && response.getCode() == 1) {
                            response.setType(type);
                            uploadedImages.add(response);
                            index[i] = -1;  // 已成功上传的图片不要再上传
                        }
                    }
                }

                if(!newBmp.isRecycled()) {
                    newBmp.recycle();
                }
            }
        });

        dialog.setOnFinishedListener(new TaskCallbacks.OnFinishedListener<Object>() {
            @Override
            public void onFinished(Object data) {
                int length = index.length;

                int failedTimes = 0;

                // Counts slots not set to -1, e.g. {-1, 1, -1, 3} gives failedTimes = 2 of length
                // 4.
                for(int position : index) {
                    if(position != -1) {
                        failedTimes ++;
                    }
                }

                if(failedTimes == 0) {
                    // 全部成功
                    String hint = getString(R.string.hint_upload_image_success);
                    dialog.setMessage(hint);
                    dialog.setIcons(R.drawable.trans, R.drawable.chenggong_shangchuan_xhdpi);

                    // The success state stays visible for 500 ms before the dialog closes and the
                    // results are returned.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            returnResults();
                        }
                    }, 500);
                } else if(failedTimes == length) {
                    // 全部失败
                    String hint = getString(R.string.hint_upload_result, (length-failedTimes), failedTimes);
                    dialog.setMessage(hint);
                    dialog.setIcons(R.drawable.trans, R.drawable.yichang_xhdpi);

                    dialog.setButtons(getString(R.string.cancel),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            },
                            getString(R.string.continue_upload),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    // Retries with the same array; in this branch every slot still
                                    // holds its image index.
                                    uploadImages(index);
                                }
                            });
                } else {
                    // 部分失败
                    String hint = getString(R.string.hint_upload_result, (length-failedTimes), failedTimes);
                    dialog.setMessage(hint);
                    dialog.setIcons(R.drawable.trans, R.drawable.yichang_xhdpi);
                    final int finalFailedTimes = failedTimes;
                    dialog.setButtons( getString(R.string.ignore),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    returnResults();
                                }
                            },
                            getString(R.string.continue_upload),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();

                                    // Compacts the failed indices, e.g. {-1, 1, -1, 3} becomes {1,
                                    // 3}, so the next round's progress counts only those.
                                    int newLength = finalFailedTimes;
                                    int[] newIndex = new int[newLength];
                                    int newIns = 0;

                                    for(int position : index) {
                                        if(position != -1) {
                                            newIndex[newIns++] = position;
                                        }
                                    }

                                    uploadImages(newIndex);
                                }
                            });
                }
            }
        });

        dialog.execute();
    }

    private void returnResults() {
        // With nothing uploaded, the method returns without setting a result or finishing, so the
        // screen stays open.
        if(uploadedImages == null || uploadedImages.isEmpty()) {
            // 无图片信息返回
            return;
        }

        setResult(RESULT_OK);
        // Gson writes the private field names of ImageUploadGsonModel as the JSON keys.
        List<ImageUploadGsonModel> entities = new ArrayList<ImageUploadGsonModel>();

        for (UploadImageModel model : uploadedImages) {
            ImageUploadGsonModel ent = new ImageUploadGsonModel();
            ent.id = model.getId();
            ent.fullUrl = model.getUrl();
            ent.thumbUrlFull = model.getUrlThumb();
            ent.type = model.getType();
            entities.add(ent);
        }

        Gson gson = new Gson();
        String imagesJsonArray = gson.toJson(entities);
        Bundle data = new Bundle();
        data.putString(Constants.IntentExtras.extraUploadImages, imagesJsonArray);
        // 传递结果给相关页面
        MainApplication.notifyActivityResult(new String[]{
                CommonWebViewActivity.class.getName(),
                PhotoWallActivity.class.getName(),
                PhotoAlbumActivity.class.getName(),
                PhotoWallPickActivity.class.getName()
        }, 106, data);

        finish();
    }

    /**
     * 按边框区域渲染并裁剪图片
     * @param index 图片下标
     * @param canvas 画布
     * @param newBmp 画布bitmap
     * @return 裁剪后的图片, 出错时为 null
     */
    public Bitmap renderItem(int index, Canvas canvas, Bitmap newBmp) {
        try {
            // Decodes and caches the bitmap if needed, so images never shown can still be
            // uploaded.
            Bitmap curBmp = editItems.get(index).bitmap;
            if (curBmp == null || curBmp.isRecycled()) {
                curBmp = BitmapUtils.decodeFile(imagePaths.get(index), true, UiUtils.getScreenWidth(this));
                editItems.get(index).bitmap = curBmp;
            }
            Bitmap retBmp = curBmp;

            // 边框尚未布局(尺寸为0)时不裁剪
            if (borderView.getWidth() != 0 && borderView.getHeight() != 0) {
                // drawMatrix is filled only by saveMatrix. confirmEdit calls saveMatrix only for
                // the selected image, so an image never shown keeps a null matrix and is drawn
                // untransformed. The same canvas is reused, so it is cleared first to keep an
                // earlier image's pixels from showing through where this one doesn't cover.
                newBmp.eraseColor(Color.TRANSPARENT);
                Matrix drawMatrix = editItems.get(index).drawMatrix;
                canvas.drawBitmap(editItems.get(index).bitmap, drawMatrix != null ? drawMatrix : new Matrix(), null);

                // 按边框区域裁剪
                retBmp = Bitmap.createBitmap(newBmp, borderView.getLeft(), borderView.getTop(), borderView.getWidth(), borderView.getHeight());
            }

            return retBmp;
        } catch (Exception e) {
            // Every failure path returns null, and the caller then gets an empty or failed
            // encoding for this image.
            LogUtils.logException(e);
        } catch (OutOfMemoryError e) {
            LogUtils.logWarn("内存溢出");
        }

        return null;
    }

    @Override
    protected void onDestroy() {
        if(handler != null) {
            // Removes a pending delayed dismiss, so returnResults does not run on a destroyed
            // screen.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }

    /**
     * Read only through Gson reflection when returnResults serializes the list; the field names
     * become the JSON keys.
     */
    static class ImageUploadGsonModel {
        private String id;
        private String fullUrl;
        private String thumbUrlFull;
        private String type;
    }

    /**
     * Per-image editing state at the same index as imagePaths; type is null until the user picks
     * one.
     */
    static class ImageEditItem {
        String type;
        Bitmap bitmap;
        Matrix matrix;
        Matrix drawMatrix;
    }

}
