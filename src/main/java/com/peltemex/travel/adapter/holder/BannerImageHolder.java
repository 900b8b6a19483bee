/*
 * Creates one fixed-size, center-cropped ImageView per banner page and loads each page's URL into
 * it with the given corner radius.
 */
package com.peltemex.travel.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.peltemex.core.utils.ImageLoaderUtils;
import com.peltemex.travel.model.ImageAndTagWrapper;

/**
 * Page holder for the convenientbanner library: createView creates the page view once, UpdateUI
 * fills it for each position.
 */
public class BannerImageHolder implements Holder<ImageAndTagWrapper> {
    private int width;
    private int height;
    private int cornerRadius;
    /**
     * Set by createView and reused by UpdateUI, so createView must run first; each holder serves
     * one page view.
     */
    private ImageView imageView;

    /**
     * Leaves cornerRadius at 0, so images load without rounding.
     */
    public BannerImageHolder(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public BannerImageHolder(int width, int height, int cornerRadius) {
        this.width = width;
        this.height = height;
        this.cornerRadius = cornerRadius;
    }

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        ImageLoaderUtils.setViewSize(imageView, width, height);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, ImageAndTagWrapper data) {
        ImageLoaderUtils.displayCachedImage(data.getUrl(), imageView, cornerRadius);
    }
}
