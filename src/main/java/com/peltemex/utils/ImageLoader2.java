/*
 * A stateless static facade over ImageLoaderUtils. The display overloads differ only in name and
 * either call displayImage (optionally with a default image) or, for display, displayAvatar. The
 * option builders return whatever DisplayImageOptions buildDisplayOptions produces. Nothing is
 * cached or held here, so callers that reuse options must keep the returned object themselves.
 */
package com.peltemex.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.peltemex.core.utils.ImageLoaderUtils;

/**
 * 图片加载入口，交给 core.utils.ImageLoaderUtils.
 */
public class ImageLoader2 {

    /**
     * A single size is used for both width and height, so size 80 asks for an 80 by 80 image.
     */
    public static void loadImage(ImageView imageView, String url, int size) {
        ImageLoaderUtils.displayImage(imageView, url, size, size);
    }

    public static void loadImage(ImageView imageView, String url, int width, int height) {
        ImageLoaderUtils.displayImage(imageView, url, width, height);
    }

    /**
     * The five-argument forms only add defaultImg at the end; the other arguments keep the same
     * order as in the four-argument call.
     */
    public static void loadImage(ImageView imageView, String url, int width, int height, int defaultImg) {
        ImageLoaderUtils.displayImage(imageView, url, width, height, defaultImg);
    }

    public static void load(ImageView imageView, String url, int width, int height) {
        ImageLoaderUtils.displayImage(imageView, url, width, height);
    }

    public static void load(ImageView imageView, String url, int width, int height, int defaultImg) {
        ImageLoaderUtils.displayImage(imageView, url, width, height, defaultImg);
    }

    public static void displayImage(ImageView imageView, String url, int width, int height) {
        ImageLoaderUtils.displayImage(imageView, url, width, height);
    }

    public static void loadImageWithDefault(ImageView imageView, String url, int width, int height, int defaultImg) {
        ImageLoaderUtils.displayImage(imageView, url, width, height, defaultImg);
    }

    /**
     * 圆形头像.
     */
    public static void display(ImageView imageView, String url, int size) {
        ImageLoaderUtils.displayAvatar(imageView, url, size);
    }

    /**
     * createOptions, createDisplayOptions and the two-int getDisplayOptions are the same call, and
     * each one goes to buildDisplayOptions again.
     */
    public static DisplayImageOptions createOptions(int width, int height) {
        return ImageLoaderUtils.buildDisplayOptions(width, height);
    }

    public static DisplayImageOptions createDisplayOptions(int width, int height) {
        return ImageLoaderUtils.buildDisplayOptions(width, height);
    }

    public static DisplayImageOptions getDisplayOptions(int width, int height) {
        return ImageLoaderUtils.buildDisplayOptions(width, height);
    }

    /**
     * corner is forwarded as a third int; the width and height keep their positions.
     */
    public static DisplayImageOptions createRoundOptions(int width, int height, int corner) {
        return ImageLoaderUtils.buildDisplayOptions(width, height, corner);
    }

    /**
     * The parameter called imageSize is a BitmapProcessor, not a size, and is passed on unchanged.
     */
    public static DisplayImageOptions buildOptions(BitmapProcessor imageSize) {
        return ImageLoaderUtils.buildDisplayOptions(imageSize);
    }

    /**
     * The processor, defaultImg and cacheInMemory are forwarded in this order to the
     * three-argument buildDisplayOptions.
     */
    public static DisplayImageOptions getDisplayOptions(BitmapProcessor imageSize, int defaultImg, boolean cacheInMemory) {
        return ImageLoaderUtils.buildDisplayOptions(imageSize, defaultImg, cacheInMemory);
    }
}
