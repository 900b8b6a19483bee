/*
 * Lays out and fills a looping ad banner from an ADModel. bind works out the page and container
 * heights from the screen width and the model's size ratios. With a background image, the banner
 * sits 72 dp down over that image, and the pager shows neighbouring pages at its sides. Pages come
 * from BannerImageHolder, clicks go to HLInnerLinkManager, and more than one image starts auto
 * turning through setAutoTurning. Because bind returns early while the banner is turning,
 * setAutoTurning(false) has to run before a new model can be applied.
 */
package com.peltemex.travel.adapter.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.peltemex.core.utils.AnalyticsHelper;
import com.peltemex.core.utils.ImageLoaderUtils;
import com.peltemex.core.utils.LogUtils;
import com.peltemex.travel.R;
import com.peltemex.travel.model.ADModel;
import com.peltemex.travel.model.ImageAndTagWrapper;
import com.peltemex.travel.utils.DialogUtils;
import com.peltemex.travel.utils.HLInnerLinkManager;

import java.util.ArrayList;

public class AdBannerViewHolder extends RecyclerView.ViewHolder {
    private ConvenientBanner<ImageAndTagWrapper> banner;
    private ImageView backgroundImage;

    private Context context;

    public AdBannerViewHolder(View itemView, Context context) {
        super(itemView);
        banner = (ConvenientBanner) itemView.findViewById(R.id.cb);
        backgroundImage = (ImageView) itemView.findViewById(R.id.iv_banner_bg);
        this.context = context;
    }

    public void bind(final ADModel model) {
        // Returns early while the banner reports isTurning() true, so a running banner is not rebuilt on
        // every rebind.
        if (model == null || (banner != null && banner.isTurning())) {
            return;
        }

        final int screenWidth = DialogUtils.getScreenWidth(context);
        int imageHeight;
        int imageCornerRadius;
        int bgImageHeight;
        if (TextUtils.isEmpty(model.bgImg)) {
            // Full-width banner with the model's ratio, using integer math: 1080 * 400 / 750 =
            // 576. A model.width of zero throws ArithmeticException.
            imageHeight = screenWidth * model.height / model.width;
            imageCornerRadius = 0;
            bgImageHeight = imageHeight;
        } else {
            // The 30 dp margins narrow the pages, which use the imgList ratio. If dpToPx returns
            // 90 and 72, then 990 * 2 / 3 = 660 and the container is 732.
            imageHeight = (screenWidth - DialogUtils.dpToPx(context, 30.0f)) * model.imgListHeight / model.imgListWidth;
            bgImageHeight = DialogUtils.dpToPx(context, 24.0f) + imageHeight;
            imageCornerRadius = 14;
            int bgImageWidth = screenWidth;
            // The background is drawn at full width with the model.width/height ratio, independent
            // of the page height.
            int scaledBgImageHeight = screenWidth * model.height / model.width;
            ImageLoaderUtils.displayImageWithDefault(backgroundImage, model.bgImg, bgImageWidth, scaledBgImageHeight);
        }

        if (model.adImgList != null && model.adImgList.size() > 0) {
            // The cast needs the banner's parent to be a FrameLayout.
            FrameLayout.LayoutParams frameLayoutLayoutParams = (FrameLayout.LayoutParams) banner.getLayoutParams();
            if (frameLayoutLayoutParams != null) {
                frameLayoutLayoutParams.width = screenWidth;
                frameLayoutLayoutParams.height = bgImageHeight;
                if (!TextUtils.isEmpty(model.bgImg)) {
                    frameLayoutLayoutParams.topMargin = DialogUtils.dpToPx(context, 72.0f);
                }
                banner.setLayoutParams(frameLayoutLayoutParams);
            }

            // Only the background-image branch adds the 24 dp offset, so this runs there when that
            // offset is nonzero. The pager is inset 15 dp on each side, and clipping is turned off
            // on it and its parent, so neighbouring pages show in the margins; the offscreen limit
            // of 3 keeps those pages alive.
            if (bgImageHeight != imageHeight) {
                RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) banner.getViewPager().getLayoutParams();
                relativeLayoutParams.width = screenWidth;
                relativeLayoutParams.height = imageHeight;
                relativeLayoutParams.leftMargin = DialogUtils.dpToPx(context, 15.0f);
                relativeLayoutParams.rightMargin = DialogUtils.dpToPx(context, 15.0f);
                banner.getViewPager().setPageMargin(DialogUtils.dpToPx(context, 15.0f));
                banner.getViewPager().setOffscreenPageLimit(3);
                banner.getViewPager().setClipChildren(false);
                ((RelativeLayout) banner.getViewPager().getParent()).setClipChildren(false);
            }

            final ArrayList<ImageAndTagWrapper> adImgList = model.adImgList;
            final int cornerRadius = imageCornerRadius;
            final int bannerImgHeight = imageHeight;
            ConvenientBanner bannerView = banner.setPages(new CBViewHolderCreator() {
                        @Override
                        public BannerImageHolder createHolder() {
                            // Each page is 20 dp narrower than the screen and uses the page height
                            // and corner radius from above: 0 without a background, 14 with one.
                            return new BannerImageHolder(screenWidth - DialogUtils.dpToPx(AdBannerViewHolder.this.context, 20.0f), bannerImgHeight, cornerRadius);
                        }
                    }, adImgList)
                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                    .setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            //添加埋点，该事件为轮播图的查看统计
                            AnalyticsHelper.logEvent("android.activity.detail.picture.click");

                            // position indexes adImgList, the same list passed to setPages.
                            String link = adImgList.get(position).getLink();
                            HLInnerLinkManager.getInstance().handleLink(link);
                        }
                    });

            // A single image gets no indicator, no looping and no auto turning. Otherwise the two
            // indicator drawables are set and the pages turn every 3000 ms.
            if (adImgList == null || adImgList.size() != 1) {
                bannerView.setPageIndicator(new int[]{R.drawable.shape_indicator, R.drawable.shape_indicator_selected});
                setAutoTurning(true);
            } else {
                banner.setCanLoop(false);
            }
            banner.setVisibility(View.VISIBLE);
        } else {
            // An empty or null list hides the banner, though any background image is still loaded
            // above.
            banner.setVisibility(View.GONE);
        }

    }

    /**
     * startTurning takes the paging interval in milliseconds.
     */
    public void setAutoTurning(boolean enable) {
        if (enable) {
            banner.startTurning(3000L);
            LogUtils.logDebug("convenientBanner startTurning");
        } else {
            banner.stopTurning();
            LogUtils.logDebug("convenientBanner stopTurning");
        }
    }
}
