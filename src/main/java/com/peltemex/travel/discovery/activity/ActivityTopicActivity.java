/*
 * Displays one topic from the launching intent as a banner, detail image, embedded video page,
 * text, and two nested lists of sub-topics and activities, plus a share button.
 * applyStatusBarPadding inflates the layout, finds the views and configures the web view. hasData
 * then fills them from the model, so it depends on those views already being found. Fullscreen
 * video from the web view is moved into a separate container, and back presses leave that mode
 * before leaving the screen. The web view follows the activity lifecycle through pause, resume and
 * teardown, and onStop logs the time spent on the screen keyed by topic id.
 */
package com.peltemex.travel.discovery.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltemex.travel.R;
import com.peltemex.travel.common.base.BaseActivityWrapper;
import com.peltemex.travel.common.base.BaseListAdapter;
import com.peltemex.travel.common.base.ViewHolderUtil;
import com.peltemex.travel.discovery.adapter.ActivityGroupAdapter;
import com.peltemex.travel.discovery.model.ActivityTopicModel;
import com.peltemex.travel.discovery.model.ImageAndTagWrapper;
import com.peltemex.travel.share.model.ShareModel;
import com.peltemex.travel.view.InScrollListView;
import com.peltemex.utils.Analytics;
import com.peltemex.utils.ImageLoader2;
import com.peltemex.utils.SizeUtils;
import com.peltemex.utils.UiUtils;
import com.peltemex.utils.UrlRouter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityTopicActivity extends BaseActivityWrapper {

    /**
     * Set in hasData and read again by onStop for the analytics topic id.
     */
    private ActivityTopicModel topicModel;

    /**
     * Recorded when the layout is built, so each stay time logged in onStop counts from screen
     * creation, not from the latest resume.
     */
    private long startTime;

    private TextView titleText, detailText;
    private ImageView detailImage, bannerImage;
    private WebView videoWebView;
    private View titleBar, shareButton;
    private View firstDivider, secondDivider;
    private FrameLayout fullscreenContainer;
    private InScrollListView topicListView, activityListView;

    private List<ShareModel> shareList;

    /**
     * customView is the video view currently shown fullscreen, or null when none is; both chrome
     * client callbacks and onBackPressed test it.
     */
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;

    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onHideCustomView() {
            // Hiding acts only while a fullscreen view exists, so repeated calls do nothing. The
            // web view is told first through its callback, then the container is hidden and
            // emptied and the reference cleared.
            if (customView != null) {
                customViewCallback.onCustomViewHidden();
                fullscreenContainer.setVisibility(View.GONE);
                fullscreenContainer.removeAllViews();
                customView = null;
            }
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // A second fullscreen request while one is active is refused at once through its own
            // callback, leaving the current view in place.
            if (customView != null) {
                callback.onCustomViewHidden();
            } else {
                fullscreenContainer.addView(view);
                customView = view;
                customViewCallback = callback;
                fullscreenContainer.setVisibility(View.VISIBLE);
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // One listener serves both header buttons and dispatches on view id; any other id is
            // ignored.
            switch (view.getId()) {
                case R.id.btn_back:
                    onBackPressed();
                    break;
                case R.id.btn_share:
                    // shareList is assigned in hasData; the share button is visible only when that
                    // list is non-empty.
                    UiUtils.share(getActivityContext(), shareList, ShareModel.ContentType.URL);
                    break;
                default:
                    break;
            }
        }
    };

    private void initWebView() {
        WebSettings webSetting = videoWebView.getSettings();
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        // Wide viewport with overview mode lets the loaded page scale to the view's width; plugins
        // and JavaScript are turned on for pages shown in this view.
        webSetting.setPluginState(WebSettings.PluginState.ON);
        webSetting.setJavaScriptEnabled(true);
        videoWebView.setWebChromeClient(webChromeClient);
        videoWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links followed inside the page are loaded in this same web view rather than
                // handed to another app.
                view.loadUrl(url);
                return false;
            }
        });
    }

    @Override
    protected void applyStatusBarPadding() {
        // This override builds the whole screen: the layout, view lookups, click listeners and web
        // view setup that hasData relies on.
        setContentView(R.layout.activity_activity_topic);

        startTime = System.currentTimeMillis();

        titleBar = findViewById(R.id.lay_title_bar);

        shareButton = findViewById(R.id.btn_share);
        shareButton.setOnClickListener(clickListener);
        // The back button view also serves as the title text, so hasData writes the topic title
        // into it and a tap on it goes back.
        titleText = (TextView) findViewById(R.id.btn_back);
        titleText.setOnClickListener(clickListener);
        detailText = (TextView) findViewById(R.id.tv_detail);
        bannerImage = (ImageView) findViewById(R.id.img_banner);
        detailImage = (ImageView) findViewById(R.id.img_detail);
        videoWebView = (WebView) findViewById(R.id.webview_detail_vedio);
        firstDivider = findViewById(R.id.divider_1);
        secondDivider = findViewById(R.id.divider_2);

        fullscreenContainer = (FrameLayout) findViewById(R.id.video_fullview);

        topicListView = (InScrollListView) findViewById(R.id.list_topics);
        activityListView = (InScrollListView) findViewById(R.id.list_activities);

        initWebView();
    }

    @Override
    protected boolean hasData() {
        // A missing topic extra is the only case that returns false; every other part of the model
        // is optional and just hides its view when absent.
        topicModel = (ActivityTopicModel) getIntent().getSerializableExtra("extra_topic");

        if (topicModel == null) {
            return false;
        }

        if (!TextUtils.isEmpty(topicModel.getTitle())) {
            titleText.setText(topicModel.getTitle());
        }

        LinearLayout.LayoutParams lp;

        int width = UiUtils.getScreenWidth(getActivityContext());

        if (!TextUtils.isEmpty(topicModel.getImgUrlForTitle())) {
            // Banner height keeps a 75:13 ratio to screen width with integer division; e.g. width
            // 1080 gives 1080*13/75 = 187.
            int height = width * 13 / 75;

            lp = (LinearLayout.LayoutParams) bannerImage.getLayoutParams();
            if (lp != null) {
                lp.width = width;
                lp.height = height;

                bannerImage.setLayoutParams(lp);
            }

            // The load uses the layout params just adjusted, so the image is fetched at the width
            // and height set above.
            ImageLoader2.load(bannerImage, topicModel.getImgUrlForTitle(), lp.width, lp.height);
            bannerImage.setVisibility(View.VISIBLE);
        } else {
            bannerImage.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(topicModel.getImgUrlForContent())) {
            // The detail image is 60% of screen width tall, truncated to int; width 1080 gives
            // 648.
            int height = (int) (width * 0.6);

            lp = (LinearLayout.LayoutParams) detailImage.getLayoutParams();
            if (lp != null) {
                lp.width = width;
                lp.height = height;

                detailImage.setLayoutParams(lp);
            }

            ImageLoader2.load(detailImage, topicModel.getImgUrlForContent(), lp.width, lp.height);
            detailImage.setVisibility(View.VISIBLE);
        } else {
            detailImage.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(topicModel.getVideoForContent())) {
            lp = (LinearLayout.LayoutParams) videoWebView.getLayoutParams();
            if (lp != null) {
                lp.width = width;
                // The video area keeps a 16:9 shape; width 1080 gives 1080*9/16 = 607 after
                // integer division.
                lp.height = width * 9 / 16;

                videoWebView.setLayoutParams(lp);
            }

            videoWebView.loadUrl(topicModel.getVideoForContent());
            videoWebView.setVisibility(View.VISIBLE);
        } else {
            videoWebView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(topicModel.getContent())) {
            detailText.setText(topicModel.getContent());
            detailText.setVisibility(View.VISIBLE);
            // The first divider follows the text's visibility so no separator shows when there is
            // no content.
            firstDivider.setVisibility(View.VISIBLE);
        } else {
            detailText.setVisibility(View.GONE);
            firstDivider.setVisibility(View.GONE);
        }

        // Each nested list gets an adapter only when it has items; otherwise it is hidden rather
        // than left empty.
        if (topicModel.getTopicModels() != null && topicModel.getTopicModels().size() > 0) {
            TopicItemAdapter topicItemAdapter = new TopicItemAdapter(getActivityContext());
            topicItemAdapter.setData(topicModel.getTopicModels());
            topicListView.setAdapter(topicItemAdapter);
        } else {
            topicListView.setVisibility(View.GONE);
        }

        if (topicModel.getActivityModels() != null && topicModel.getActivityModels().size() > 0) {
            ActivityGroupAdapter activityAdapter = new ActivityGroupAdapter(getActivityContext());
            activityAdapter.setData(topicModel.getActivityModels());
            activityListView.setAdapter(activityAdapter);
        } else {
            activityListView.setVisibility(View.GONE);
        }

        shareList = topicModel.getShareList();
        if (shareList == null || shareList.isEmpty()) {
            // INVISIBLE rather than GONE keeps the button's space in the title bar, so the header
            // layout does not shift when there is nothing to share.
            shareButton.setVisibility(View.INVISIBLE);
        } else {
            shareButton.setVisibility(View.VISIBLE);
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        // While a video is fullscreen, back only exits fullscreen; a second back then leaves the
        // activity.
        if (customView != null) {
            webChromeClient.onHideCustomView();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Teardown order: detach child views, load a blank page in place of the video, stop
        // loading, drop both clients so no callbacks reach this activity, then destroy the view
        // and release the references.
        videoWebView.removeAllViews();
        videoWebView.loadUrl("about:blank");
        videoWebView.stopLoading();
        videoWebView.setWebChromeClient(null);
        videoWebView.setWebViewClient(null);
        videoWebView.destroy();
        videoWebView = null;
        customViewCallback = null;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // pauseTimers affects every web view in the process, not only this one, and is paired with
        // resumeTimers in onResume.
        videoWebView.pauseTimers();
        videoWebView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoWebView.onResume();
        videoWebView.resumeTimers();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Elapsed time is measured from startTime; e.g. a screen built at 10,000 ms and stopped at
        // 25,000 ms logs 15,000.
        long currentTime = System.currentTimeMillis();

        Map<String, String> params = new HashMap<String, String>(2);

        params.put("topicId", topicModel.getTopicId());

        long time = currentTime - startTime;

        // The same event name is logged twice: once with the duration and once as a plain
        // occurrence with the same parameters.
        Analytics.logEvent(time, "android.topic.stay.time", params);
        Analytics.logEvent("android.topic.stay.time", params);
    }

    /**
     * Renders one image-with-caption entry of a sub-topic; each sub-topic row's inner list uses it
     * as its adapter.
     */
    private class ImageTagAdapter extends BaseListAdapter<ImageAndTagWrapper> {

        public ImageTagAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated only when no recycled view is passed; ViewHolderUtil then looks up
            // the children of whichever view is used.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_topic_content, null);
            }

            ImageView image = (ImageView) ViewHolderUtil.get(convertView, R.id.image);
            TextView text = (TextView) ViewHolderUtil.get(convertView, R.id.text);

            ImageAndTagWrapper content = (ImageAndTagWrapper) getItem(position);

            if (!TextUtils.isEmpty(content.getUrl())) {
                // The image is sized only when the size string parses; its height scales the
                // original shape to screen width, e.g. size 750x500 at width 1080 gives
                // 500*1080/750 = 720. When parsing yields null the image is still made visible but
                // nothing is loaded into it.
                int[] sizes = SizeUtils.parseSize(content.getSize());
                if (sizes != null) {
                    int width = UiUtils.getScreenWidth(mContext);
                    int height = sizes[1] * width / sizes[0];
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) image.getLayoutParams();
                    if (lp != null) {
                        lp.width = width;
                        lp.height = height;
                        image.setLayoutParams(lp);
                    }

                    ImageLoader2.load(image, content.getUrl(), width, height, R.drawable.bg_cover_mainpage);
                }
                image.setVisibility(View.VISIBLE);
            } else {
                image.setVisibility(View.GONE);
            }
            // Visibility is set in both branches so a recycled row never keeps the previous item's
            // state.
            if (!TextUtils.isEmpty(content.getDesc())) {
                text.setText(content.getDesc());
                text.setVisibility(View.VISIBLE);
            } else {
                text.setVisibility(View.GONE);
            }

            return convertView;
        }

    }

    /**
     * Renders one sub-topic row: an optional title, an optional link routed through UrlRouter, and
     * an inner list of image entries built with ImageTagAdapter.
     */
    private class TopicItemAdapter extends BaseListAdapter<ActivityTopicModel.TopicModel> {
        public TopicItemAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_activity_topic, null);
            }

            TextView title = (TextView) ViewHolderUtil.get(convertView, R.id.tv_title);
            TextView link = (TextView) ViewHolderUtil.get(convertView, R.id.tv_link);
            InScrollListView listView = (InScrollListView) ViewHolderUtil.get(convertView, R.id.list_content);

            ActivityTopicModel.TopicModel topicModel = (ActivityTopicModel.TopicModel) getItem(position);

            if (!TextUtils.isEmpty(topicModel.getTitle())) {
                title.setText(topicModel.getTitle());
                title.setVisibility(View.VISIBLE);
            } else {
                title.setVisibility(View.GONE);
            }
            final String url = topicModel.getLink();
            if (!TextUtils.isEmpty(url)) {
                // The listener is replaced on every bind, so a recycled row always routes to the
                // current item's link.
                link.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UrlRouter.getInstance().route(url);
                    }
                });
                link.setVisibility(View.VISIBLE);
            } else {
                link.setVisibility(View.GONE);
            }

            if (topicModel.getDetailList() != null && topicModel.getDetailList().size() > 0) {
                // A new inner adapter is created on each bind rather than reused from the recycled
                // row.
                ImageTagAdapter adapter = new ImageTagAdapter(getActivityContext());
                adapter.setData(topicModel.getDetailList());
                listView.setAdapter(adapter);
                listView.setVisibility(View.VISIBLE);
            } else {
                // The list is hidden for empty data and shown again when a recycled row is bound
                // to data.
                listView.setVisibility(View.GONE);
            }

            return convertView;
        }
    }
}
