/*
 * Shows full-screen images in a ViewPager with a check box for the image on screen, editing a
 * selected set read from the launching intent. In browse mode the pager holds the full list passed
 * in, opens at the given image and enforces a selection limit; in preview mode it holds only the
 * selected images and has no limit. Finishing either opens ActivityImageEditActivity and returns
 * RESULT_OK or sends message 451 with the selection, and a 451 received through getMessageCallback
 * closes the screen. Tapping an image toggles the title and bottom bars.
 */
package com.peltemex.travel.trip.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltemex.travel.MainApplication;
import com.peltemex.travel.R;
import com.peltemex.travel.common.base.ActivityResultListener;
import com.peltemex.travel.common.base.BaseActivity;
import com.peltemex.travel.discovery.activity.ActivityImageEditActivity;
import com.peltemex.travel.image.ImageScaleProcessor;
import com.peltemex.core.view.ViewPagerWithScaledImage;
import com.peltemex.travel.constants.Constants;
import com.peltemex.utils.UiUtils;
import com.peltemex.core.view.photoview.library.PhotoView;
import com.peltemex.core.view.photoview.library.PhotoViewAttacher;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * 相册中从小缩略图大图预览中选中图片
 */
public class PhotoWallPickActivity extends BaseActivity implements View.OnClickListener {


    private View titleBar;
    private View backButton;
    private CheckBox imageCheckBox;

    private View bottomBar;
    private TextView finishButton;
    private TextView selectCountView;

    /**
     * True while the bars are hidden: it starts false with them shown, and each tap on an image
     * flips it along with the bars' visibility.
     */
    private boolean barsVisible;

    private String className;
    private boolean uploadImage = false;// 区别上传图片还是编辑图片
    private ViewPagerWithScaledImage viewPager;
    
    private int addLimit; // 限制选择数量
    /**
     * Starts empty and receives the intent's selected paths in initData; the check box listener
     * and the finish button edit it, and confirmSelection sends it on.
     */
    private LinkedHashSet<String> selectedImages = new LinkedHashSet<String>();
    
    /**
     * Pager list: the intent's full list in browse mode, or the selected set's paths in set order
     * in preview mode.
     */
    private ArrayList<String> imagePaths;
    private PhotoPagerAdapter pagerAdapter;
    private boolean previewMode; // 是否是预览

    /**
     * Only the count badge changes here; the finish button stays enabled at any count.
     */
    private void updateSelectCount(int count) {
        if (count > 0) {
            selectCountView.setText(String.valueOf(count));
            selectCountView.setVisibility(View.VISIBLE);
        } else {
            selectCountView.setVisibility(View.INVISIBLE);
        }
    }

    private void initViews() {
        titleBar = findViewById(R.id.rl_title);
        backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);

        imageCheckBox = (CheckBox) findViewById(R.id.cb_image);

        bottomBar = findViewById(R.id.rl_bottom);
        // Returning true for ACTION_DOWN makes the title bar take the rest of the gesture, so it
        // is not passed on to other views.
        titleBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                return motionEvent.getAction() == MotionEvent.ACTION_DOWN;
            }
        });
        // The click listener makes the bottom bar clickable so it consumes taps; onClick has no
        // case for its id, so they do nothing.
        bottomBar.setOnClickListener(this);

        finishButton = (TextView) findViewById(R.id.btn_finish);
        finishButton.setOnClickListener(this);

        selectCountView = (TextView) findViewById(R.id.tv_select_count);

        viewPager = (ViewPagerWithScaledImage) findViewById(R.id.viewpager);
    }

    /**
     * Needs a non-empty caller class name, plus a non-empty selection in preview mode or a
     * non-empty image list in browse mode; otherwise it returns false and onCreate closes the
     * screen with a hint.
     */
    private boolean initData() {
        String className = getIntent().getStringExtra("intent_extra_class_name");
        if (!TextUtils.isEmpty(className)) {
            this.className = className;
            uploadImage = getIntent().getBooleanExtra(
                    "intent_extra_upload_image", false);
            if (uploadImage) {
                finishButton.setText(R.string.next_step);
            }
            previewMode = getIntent().getBooleanExtra(
                    "intent_extra_preview", false);
            // The selection arrives as a serialized LinkedHashSet and is added into the field's
            // own set rather than kept as the intent's object.
            LinkedHashSet<String> selectedPhotoUrls = (LinkedHashSet<String>) getIntent()
                    .getSerializableExtra(Constants.IntentExtras.extraSelectImages);
            if (selectedPhotoUrls != null) {
                selectedImages.addAll(selectedPhotoUrls);
            }
            // Default 0 matters only in browse mode, where with no extra any check exceeds the
            // limit.
            addLimit = getIntent().getIntExtra("intent_extra_add_limit", 0);
            String currentUrl = getIntent().getStringExtra(
                    "intent_extra_current_image");
            ArrayList<String> allUrls = getIntent().getStringArrayListExtra(
                    "intent_extra_images");
            // Preview copies the set into the pager list in set order, so the first selected image
            // is the first page.
            if (previewMode) {
                if (selectedImages != null && !selectedImages.isEmpty()) {
                    if (imagePaths == null) {
                        imagePaths = new ArrayList<String>();
                    }
                    for (String url : selectedImages) {
                        imagePaths.add(url);
                    }
                } else {
                    return false;
                }
            } else {
                if (allUrls == null || allUrls.isEmpty()) {
                    return false;
                }
                imagePaths = allUrls;
            }

            pagerAdapter = new PhotoPagerAdapter(PhotoWallPickActivity.this,
                    imagePaths);
            viewPager.setAdapter(pagerAdapter);
            if (!previewMode) {
                // Opens on the page whose path equals intent_extra_current_image, falling back to
                // the first page when none matches or the extra is missing.
                int index = 0;
                int size = imagePaths.size();
                for (int i = 0; i < size; i++) {
                    if (TextUtils.equals(currentUrl, imagePaths.get(i))) {
                        index = i;
                        break;
                    }
                }
                viewPager.setCurrentItem(index);
                // The initial check state is set before the listener below is attached, so it adds
                // or removes nothing.
                imageCheckBox.setChecked(selectedImages.contains(currentUrl));
            } else {
                // In preview every page is a selected image, so the box starts checked.
                imageCheckBox.setChecked(true);
            }
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int i) {

                }

                @Override
                public void onPageScrolled(int i, float v, int i2) {

                }

                @Override
                public void onPageSelected(int i) {
                    // On each page change the box shows whether that page's path is in the set.
                    imageCheckBox.setChecked(selectedImages.contains(imagePaths
                            .get(i)));
                }
            });
            imageCheckBox
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                boolean isChecked) {

                            // The path comes from the pager's current page, and the set is changed
                            // before its size is checked.
                            String photoUrl = imagePaths.get(viewPager
                                    .getCurrentItem());
                            if (isChecked) {
                                selectedImages.add(photoUrl);
                            } else {
                                selectedImages.remove(photoUrl);
                            }

                            int count = selectedImages.size();
                            // The limit applies only in browse mode; over it the box is set back
                            // and the path removed, e.g. with addLimit 3 and 3 selected a fourth
                            // check leaves 3. In preview, unchecking just drops the path from the
                            // set while the page stays in the pager, so it can be checked again.
                            if (!previewMode && count > addLimit) {
                                UiUtils.showToast(
                                        getActivityContext(),
                                        getString(
                                                R.string.add_limited_images_at_most,
                                                addLimit));
                                buttonView.setChecked(isChecked ? false : true);
                                selectedImages.remove(photoUrl);
                            } else {
                                pagerAdapter.notifyDataSetChanged();
                                updateSelectCount(count);
                            }
                        }
                    });
            // The badge starts at the size of the set passed in.
            updateSelectCount(selectedImages.size());
            return true;
        }
        return false;
    }

    // 完成选择
    private void finishWithResult() {
        // Returns RESULT_OK with an empty intent; the back button uses this too, and the grid
        // screen only redraws on request code 1 whatever the result.
        setResult(RESULT_OK, new Intent());
        finish();
    }

    // 确认选择
    private void confirmSelection() {
        // Upload mode opens the editor full screen with the selection, then closes with RESULT_OK.
        if (uploadImage) { // 上传图片的时候
            Intent intent = new Intent(this, ActivityImageEditActivity.class);
            intent.putExtra(Constants.IntentExtras.extraFullscreen, true);
            intent.putExtra(Constants.IntentExtras.extraSelectImages, selectedImages);
            startActivity(intent);
            finishWithResult();

        } else { // 发送动弹图片
            // Otherwise the selection goes out as message 451 to the caller, PhotoAlbumActivity,
            // PhotoWallActivity and this class; this method does not finish the screen itself,
            // getMessageCallback does on a 451.
            Bundle extras = new Bundle();
            extras.putSerializable(Constants.IntentExtras.extraSelectImages,
                    selectedImages);
            String className = this.className, albumClassName = PhotoAlbumActivity.class
                    .getName(), wallClassName = PhotoWallActivity.class
                    .getName(), pickClassName = PhotoWallPickActivity.class
                    .getName();
            MainApplication.sendMessage(new String[] { className, albumClassName,
                    wallClassName, pickClassName }, 451, extras);

        }

    }

    // 接受消息
    @Override
    public ActivityResultListener getMessageCallback() {
        return new ActivityResultListener() {

            @Override
            public void onMessage(int resultCode, Bundle extra) {
                if (resultCode == 451) {
                    finish();
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_back:
            finishWithResult();
            break;
        case R.id.btn_finish:
            // Finishing includes the image on screen only when its box is checked.
            if (imageCheckBox.isChecked()) {
                this.selectedImages.add(imagePaths.get(viewPager.getCurrentItem()));
            }
            confirmSelection();
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag is added before super.onCreate and setContentView, so the window is
        // full screen from the start.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_photo);

        initViews();

        if (!initData()) {
            UiUtils.showToast(this, R.string.no_data_tips);
            finish();
            return;
        }
    }

    /**
     * Pager adapter whose pages are PhotoView instances built on demand; each page object is the
     * view itself, which isViewFromObject and destroyItem rely on.
     */
    class PhotoPagerAdapter extends PagerAdapter {

        private Context context;
        private ArrayList<String> photoPaths;
        private DisplayImageOptions displayOptions;

        public PhotoPagerAdapter(Context context,
                ArrayList<String> photoPaths) {
            this.context = context;
            this.photoPaths = photoPaths;

            // Shared display options: images are cached in memory and on disk, scaled by
            // ImageScaleProcessor with the screen width, and the same placeholder drawable shows
            // while loading, for an empty path and on failure.
            displayOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .preProcessor(new ImageScaleProcessor(UiUtils.getScreenWidth(getActivityContext()), true))
                    .showImageForEmptyUri(R.drawable.queshengtu_icon)
                    .showImageOnLoading(R.drawable.queshengtu_icon)
                    .showImageOnFail(R.drawable.queshengtu_icon).build();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return photoPaths == null ? 0 : photoPaths.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView imageView = new PhotoView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            imageView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {

                @Override
                public void onViewTap(View view, float v, float v1) {
                    if (barsVisible) {
                        barsVisible = false;
                        titleBar.setVisibility(View.VISIBLE);
                        bottomBar.setVisibility(View.VISIBLE);
                    } else {
                        barsVisible = true;
                        titleBar.setVisibility(View.INVISIBLE);
                        bottomBar.setVisibility(View.INVISIBLE);
                    }
                }
            });
            // Each page fills the pager and is added to the container before loading starts; the
            // path is wrapped with the file scheme so ImageLoader reads it from local storage.
            container.addView(imageView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            ImageLoader.getInstance().displayImage(
                    ImageDownloader.Scheme.FILE.wrap(photoPaths.get(position)), imageView,
                    displayOptions);
            return imageView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
