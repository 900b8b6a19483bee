/*
 * Shows a full-screen, swipeable gallery of images passed in the launching intent, with a page
 * indicator, title and description for the current image, or a save and share bar instead when the
 * intent asks for it. onCreate binds the views, then initData drops images without a URL, fills
 * the labels and builds a pager adapter that repeats the list so swiping wraps around. Every pager
 * position maps to a list index modulo the list size, and the page listener, the save path and the
 * share path all use that same mapping. Tapping an image closes the screen and returns the pager
 * position when the caller supplied a starting index.
 */
package com.peltemex.travel.discovery.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltemex.travel.MainApplication;
import com.peltemex.travel.R;
import com.peltemex.travel.common.base.BaseActivity;
import com.peltemex.travel.model.BaseImg;
import com.peltemex.travel.share.model.ShareItem;
import com.peltemex.travel.model.ShareModel;
import com.peltemex.core.view.ViewPagerWithScaledImage;
import com.peltemex.core.utils.StringUtils;
import com.peltemex.utils.UiUtils;
import com.peltemex.core.view.photoview.library.PhotoView;
import com.peltemex.core.view.photoview.library.PhotoViewAttacher;
import com.peltemex.core.utils.FileUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class ActivityImagesShowActivity extends BaseActivity implements View.OnClickListener {

    private TextView indicatorLabel;
    private TextView indicatorText;
    private TextView descLabel;
    private TextView titleLabel;
    private ViewPagerWithScaledImage viewPager;
    /**
     * Holds only images whose URL is non-empty; stays null when the intent carries none, which
     * initData reports as failure.
     */
    private ArrayList<BaseImg> imageList;

    private View descIndicatorLayout;
    private View saveShareLayout;

    /**
     * Filled with three entries by initShareItems once the gallery has been set up.
     */
    private List<ShareItem> shareItemList = new ArrayList<>();
    /**
     * Rebuilt by buildShareModels just before each share dialog opens, so it describes the image
     * shown at that moment.
     */
    private List<ShareModel> shareModels = new ArrayList<>();
    /**
     * True while a save is in flight; set in saveImage and cleared by each terminal load callback.
     */
    private boolean saving = false;

    /**
     * Replaces any previous models with three, one per share channel, all pointing at the same
     * image URL.
     */
    private void buildShareModels(String imageUrl) {
        shareModels.clear();
        ShareModel weixin = new ShareModel();
        weixin.setImageUrl(imageUrl);
        weixin.setType(ShareModel.ShareType.WEIXIN);
        shareModels.add(weixin);

        ShareModel friend = new ShareModel();
        friend.setImageUrl(imageUrl);
        friend.setType(ShareModel.ShareType.FRIENDCIRCLE);
        shareModels.add(friend);

        ShareModel weibo = new ShareModel();
        weibo.setImageUrl(imageUrl);
        weibo.setType(ShareModel.ShareType.WEIBO);
        shareModels.add(weibo);
    }

    /**
     * Reads the start index and image list from the intent and wires up the pager; returns false
     * when no image with a URL remains, and the caller then shows a message and finishes. The
     * layout fields must already be bound by initViews.
     */
    private boolean initData() {
        int currentIndex = getIntent().getIntExtra("intent_extra_current_item", 0);
        ArrayList<BaseImg> intentList = (ArrayList<BaseImg>) getIntent().getSerializableExtra("intent_extra_image_list");
        if (intentList != null) {
            for (BaseImg iurl : intentList) {
                // Entries with a null or empty URL are skipped, so list indices shift when any are
                // dropped.
                if (!TextUtils.isEmpty(iurl.getUrl())) {
                    if (imageList == null) {
                        imageList = new ArrayList<>();
                    }
                    imageList.add(iurl);
                }
            }
        }
        if (imageList != null && !imageList.isEmpty()) {
            // With the save/share extra, the save and share bar replaces the description and
            // indicator block.
            if (getIntent().getBooleanExtra("intent_extra_save_share", false)) {
                saveShareLayout.setVisibility(View.VISIBLE);
                descIndicatorLayout.setVisibility(View.GONE);
            } else {
                saveShareLayout.setVisibility(View.GONE);
                descIndicatorLayout.setVisibility(View.VISIBLE);
            }
            // Wraps a start index past the end, e.g. index 7 with 5 images gives 2, and the labels
            // read 3/5.
            int realIndex = currentIndex % imageList.size();
            indicatorLabel.setText((realIndex + 1) + "/" + imageList.size());
            indicatorText.setText((realIndex + 1) + "/" + imageList.size());
            String desc = imageList.get(realIndex).getDesc();
            if (TextUtils.isEmpty(desc)) {
                descLabel.setVisibility(View.GONE);
            } else {
                descLabel.setText(desc);
                descLabel.setVisibility(View.VISIBLE);
            }
            String title = imageList.get(realIndex).getName();
            if (TextUtils.isEmpty(title)) {
                titleLabel.setVisibility(View.GONE);
            } else {
                titleLabel.setText(title);
                titleLabel.setVisibility(View.VISIBLE);
            }
            PagerAdapter adapter = new PagerAdapter() {
                // Loaded images are also kept in the image loader's disk cache.
                DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).build();
                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    container.removeView((View) object);
                    if (imageList != null && imageList.size() > 3) {
                        container.removeView((View) object);
                    }
                }

                @Override
                public int getCount() {
                    // With more than one image the count is effectively unbounded, so the user can
                    // keep swiping in either direction; a single image gives one page with no
                    // wrapping.
                    return imageList == null ? 0 : imageList.size() > 1 ? Integer.MAX_VALUE : imageList.size();
                }

                @Override
                public boolean isViewFromObject(View view, Object o) {
                    return view == o;
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    // Each page is a fresh layout holding the zoomable image and a spinner; it is
                    // added to the container and also returned as the page key, which
                    // isViewFromObject compares by identity.
                    final View layoutView = View.inflate(container.getContext(), R.layout.image_with_loading, null);
                    PhotoView photoView = (PhotoView) layoutView.findViewById(R.id.img);
                    photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                        @Override
                        public void onViewTap(View view, float x, float y) {
                            // The result carries the raw pager position, e.g. 502 rather than 2
                            // for the third of 5 images, so a list index comes from it modulo the
                            // list size.
                            if (getIntent().hasExtra("intent_extra_current_item")) {
                                Intent intent = getIntent();
                                Bundle intentExtras = intent.getExtras();
                                intentExtras.putInt("intent_extra_current_item", viewPager.getCurrentItem());
                                intent.putExtras(intentExtras);
                                setResult(Activity.RESULT_OK, intent);
                            }
                            ActivityImagesShowActivity.this.finish();
                            // Replaces the default close animation with a zoom-out on the leaving
                            // screen.
                            overridePendingTransition(0, R.anim.zoom_out);
                        }
                    });
                    container.addView(layoutView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    final ImageView loadingView = (ImageView) layoutView.findViewById(R.id.loading);
                    Animation rotateInner = AnimationUtils.loadAnimation(container.getContext(), R.anim.loading_inner_progress);
                    rotateInner.setInterpolator(new LinearInterpolator());
                    // The spinner turns at constant speed until a load callback stops it.
                    loadingView.startAnimation(rotateInner);
                    // The pager position is reduced modulo the list size, so positions 500 and 505
                    // with 5 images both show the first image.
                    ImageLoader.getInstance().displayImage(imageList.get(position % imageList.size()).getUrl(), photoView, displayOptions, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            // On failure or cancellation the spinner stays visible but is switched
                            // to a fixed drawable.
                            loadingView.clearAnimation();
                            loadingView.setImageResource(R.drawable.queshengtu_icon);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            loadingView.clearAnimation();
                            // Only a successful load hides the spinner, leaving the loaded image
                            // in view.
                            loadingView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            loadingView.clearAnimation();
                            loadingView.setImageResource(R.drawable.queshengtu_icon);
                        }
                    });
                    return layoutView;
                }
            };
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {
                }

                @Override
                public void onPageSelected(int i) {
                    // Uses the same modulo mapping as the start position, so the indicator counts
                    // from 1 to size over and over while the user swipes.
                    int realIndex = i % imageList.size();
                    indicatorLabel.setText((realIndex + 1) + "/" + imageList.size());
                    indicatorText.setText((realIndex + 1) + "/" + imageList.size());
                    // As on the first display, empty titles and descriptions hide their label.
                    String pageTitle = imageList.get(realIndex).getName();
                    titleLabel.setText(pageTitle);
                    titleLabel.setVisibility(TextUtils.isEmpty(pageTitle) ? View.GONE : View.VISIBLE);
                    String pageDesc = imageList.get(realIndex).getDesc();
                    descLabel.setText(pageDesc);
                    descLabel.setVisibility(TextUtils.isEmpty(pageDesc) ? View.GONE : View.VISIBLE);
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                }
            });
            viewPager.setAdapter(adapter);
            // Starting 100 full cycles in leaves room to swipe backwards; with 5 images and start
            // index 2 the pager opens on position 502.
            viewPager.setCurrentItem(imageList.size() * 100 + currentIndex % imageList.size());
            // Reached only on the success path, so a screen with no images leaves the share item
            // list empty.
            initShareItems();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Binds the layout's views; both buttons route to onClick, which dispatches by view id.
     */
    private void initViews() {
        indicatorLabel = (TextView) findViewById(R.id.label_indicator);
        indicatorText = (TextView) findViewById(R.id.tv_indicator);
        descLabel = (TextView) findViewById(R.id.label_desc);
        titleLabel = (TextView) findViewById(R.id.label_title);
        viewPager = (ViewPagerWithScaledImage) findViewById(R.id.viewpager);
        descIndicatorLayout = findViewById(R.id.ll_image_desc_indicator);
        saveShareLayout = findViewById(R.id.ll_image_save_share);
        findViewById(R.id.btn_save).setOnClickListener(this);
        findViewById(R.id.btn_share).setOnClickListener(this);
    }

    /**
     * Appends three items with types 0, 1 and 2, all with status 1; a second call would append
     * three more instead of replacing them.
     */
    private void initShareItems() {
        ShareItem atmp = new ShareItem();
        atmp.setStatus(1);
        atmp.setType(0);
        shareItemList.add(atmp);

        atmp = new ShareItem();
        atmp.setStatus(1);
        atmp.setType(1);
        shareItemList.add(atmp);

        atmp = new ShareItem();
        atmp.setStatus(1);
        atmp.setType(2);
        shareItemList.add(atmp);
    }

    private void shareImage() {
        // Finds the image under the current pager position with the same modulo mapping as the
        // page listener.
        String url = imageList.get(viewPager.getCurrentItem() % imageList.size()).getUrl();
        buildShareModels(url);
        // Stores the share kind in the application-wide extras before the dialog opens.
        MainApplication.putExtra("key_share_type", "img");
        UiUtils.showShareDialog(getActivityContext(), shareModels, ShareModel.ContentType.IMAGE);
    }

    /**
     * Loads the current image and writes it through FileUtils.saveBitmapToCamera under a file name
     * derived from its URL, showing a tip for each outcome.
     */
    private void saveImage() {
        // A second tap while a save is in flight does nothing.
        if (!saving) {
            saving = true;
            final String url = imageList.get(viewPager.getCurrentItem() % imageList.size()).getUrl();
            // Loads asynchronously; the saving flag blocks re-entry until a callback clears it.
            ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    UiUtils.showTip(getActivityContext(), R.string.hint_image_load_failed);
                    saving = false;
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    UiUtils.showTip(getActivityContext(), R.string.hint_image_load_failed);
                    saving = false;
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    // A completed load that yields no bitmap is reported the same way as a failed
                    // load.
                    if (bitmap == null) {
                        UiUtils.showTip(getActivityContext(), R.string.hint_image_load_failed);
                    } else {
                        // 0: saved, 1: already exists, 2: failed
                        switch (FileUtils.saveBitmapToCamera(getActivityContext(), StringUtils.toFileName(url), bitmap)) {
                            case 0:
                                UiUtils.showTip(getActivityContext(), R.string.hint_image_load_success);
                                break;
                            case 1:
                                UiUtils.showTip(getActivityContext(), R.string.hint_image_has_exist);
                                break;
                            case 2:
                                UiUtils.showTip(getActivityContext(), R.string.hint_image_load_failed);
                                break;
                        }
                    }
                    // Cleared after every completion outcome, including a result code outside 0 to
                    // 2 that shows no tip.
                    saving = false;
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_share:
                shareImage();
                break;
            case R.id.btn_save:
                saveImage();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag is added before the window content is created, which hides the
        // status bar for the gallery.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_images);
        // Views must be bound before initData, which writes to them.
        initViews();
        if (!initData()) {
            UiUtils.showMessage(this, getString(R.string.have_no_image));
            finish();
        }
    }
}
