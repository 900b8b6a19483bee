/*
 * Builds Universal Image Loader DisplayImageOptions and uses them to show images in ImageViews,
 * with a placeholder drawable for loading, failure and empty URIs. Most overloads funnel into
 * buildDisplayOptions(BitmapProcessor, int, boolean, boolean), which passes an ImageSize as the
 * pre-processor that sizes the bitmap and may add a rounded or fade-in displayer. The
 * displayCachedImage path instead reuses options kept in a static map keyed by placeholder and
 * radius. Every method is static and goes through the shared ImageLoader instance.
 */
package com.peltemex.core.utils;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.peltemex.core.image.ImageSize;
import com.peltemex.travel.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import java.util.HashMap;

public class ImageLoaderUtils {

    /**
     * Created on the first getCachedOptions call and never cleared; it holds one entry per
     * placeholder/radius pair.
     */
    private static HashMap<String, DisplayImageOptions> cachedOptions;

    public static Bitmap loadAvatarSync(String biggerImageUrl, int avatarSize, boolean cacheInMemory) {
        // Half the side as the corner radius makes a circle, e.g. size 80 gives radius 40.
        ImageSize avatarImageSize = new ImageSize(avatarSize, avatarSize, avatarSize / 2);
        avatarImageSize.setCircle(true);
        // Passing false means no displayer is added, because loadImageSync returns a bare Bitmap
        // with no view to display into.
        DisplayImageOptions options = buildDisplayOptions(avatarImageSize, R.drawable.user_default_photo, cacheInMemory, false);
        // loadImageSync blocks the calling thread until the image is loaded or fails.
        return ImageLoader.getInstance().loadImageSync(biggerImageUrl, options);
    }

    /**
     * 无圆角的图片显示选项
     */
    public static DisplayImageOptions buildDisplayOptions(int imageWidthInPX, int imageHeightInPX) {
        // A corner of 0 makes the final builder choose the 50 ms fade-in displayer.
        return buildDisplayOptions(imageWidthInPX, imageHeightInPX, 0);
    }

    /**
     * 构建带有圆角的图片显示选项
     */
    public static DisplayImageOptions buildDisplayOptions(int imageWidthInPX, int imageHeightInPX, int cornerInPX) {
        return buildDisplayOptions(imageWidthInPX, imageHeightInPX, cornerInPX, R.drawable.queshengtu_icon);
    }

    /**
     * 构建带有圆角的图片显示选项
     */
    public static DisplayImageOptions buildDisplayOptions(int imageWidthInPX, int imageHeightInPX, int cornerInPX, int defaultImg) {
        ImageSize imageSize = new ImageSize(imageWidthInPX, imageHeightInPX, cornerInPX);
        return buildDisplayOptions(imageSize, defaultImg);
    }

    /**
     * 构建带有默认图片的显示选项
     */
    public static DisplayImageOptions buildDisplayOptions(BitmapProcessor imageSize) {
        return buildDisplayOptions(imageSize, R.drawable.queshengtu_icon);
    }

    /**
     * 构建带有默认图片的显示选项
     */
    public static DisplayImageOptions buildDisplayOptions(BitmapProcessor imageSize, int defaultImg) {
        return buildDisplayOptions(imageSize, defaultImg, true);
    }

    /**
     * 构建带有默认图片的显示选项
     *
     * @param cacheInMemory 是否缓存到内存
     */
    public static DisplayImageOptions buildDisplayOptions(BitmapProcessor imageSize, int defaultImg, boolean cacheInMemory) {
        return buildDisplayOptions(imageSize, defaultImg, cacheInMemory, true);
    }

    /**
     * @param imageSize      图片宽高，包含圆角设置。必填；
     * @param defaultImg     默认图，如果加载失败已加载没有图片的时候，都用它来填充；
     * @param cacheInMemory  内存缓存；
     * @param isShowCorderPx 是否显示边缘弧度；
     */
    public static DisplayImageOptions buildDisplayOptions(BitmapProcessor imageSize, int defaultImg, boolean cacheInMemory,
                                                          boolean isShowCorderPx) {
        DisplayImageOptions options;
        int cornerInPX = 0;
        // Only an ImageSize carries a corner radius; any other BitmapProcessor is treated as
        // radius 0.
        if (imageSize instanceof ImageSize) {
            cornerInPX = ((ImageSize) imageSize).getCornerRadius();
        }
        // When corners are shown, a radius above 0 selects RoundedBitmapDisplayer, e.g.
        // ImageSize(100, 100, 8) gives 8 px corners; otherwise the 50 ms fade-in is used. RGB_565
        // stores 2 bytes per pixel instead of 4 but has no alpha channel.
        if (isShowCorderPx) {
            options = new DisplayImageOptions.Builder()
                    .cacheInMemory(cacheInMemory).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                    .showImageOnFail(defaultImg) // 当加载失败时显示的图片
                    .showImageForEmptyUri(defaultImg)// 当uri为空时显示的图片
                    .showImageOnLoading(defaultImg).displayer(cornerInPX > 0 ? new RoundedBitmapDisplayer(cornerInPX)
                            : new FadeInBitmapDisplayer(50)) // 设置图片显示方式
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT).preProcessor(imageSize).build();// 设置ImageSize
        } else {
            // No displayer is set here, so the library's default display is used, with the same
            // caching, placeholders and pre-processor as above.
            options = new DisplayImageOptions.Builder()
                    .cacheInMemory(cacheInMemory).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                    .showImageOnFail(defaultImg) // 当加载失败时显示的图片
                    .showImageForEmptyUri(defaultImg)// 当uri为空时显示的图片
                    .showImageOnLoading(defaultImg)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT).preProcessor(imageSize).build();// 设置ImageSize
        }
        return options;
    }

    public static void setViewSize(ImageView imageView, int width, int height) {
        if (imageView != null) {
            // Width and height are raw pixels or the MATCH_PARENT/WRAP_CONTENT constants.
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(width, height);
            } else {
                params.width = width;
                params.height = height;
            }

            // Setting the params again is what makes the view request a new layout; changing the
            // fields alone would not.
            imageView.setLayoutParams(params);
        }
    }

    /**
     * 圆形头像
     */
    public static void displayAvatar(ImageView imageView, String url, int imageWidthInPX) {
        // Avatars are not kept in the memory cache.
        displayCircleImage(imageView, url, imageWidthInPX, R.drawable.user_default_photo, false);
    }

    /**
     * 无圆角
     */
    public static void displayImage(ImageView imageView, String url, int imageWidthInPX, int imageHeightInPX) {
        displayImage(imageView, url, imageWidthInPX, imageHeightInPX, 0, R.drawable.queshengtu_icon);
    }

    /**
     * 无圆角，指定默认图
     */
    public static void displayImage(ImageView imageView, String url, int imageWidthInPX, int imageHeightInPX, int defaultImg) {
        displayImage(imageView, url, imageWidthInPX, imageHeightInPX, 0, defaultImg);
    }

    /**
     * @param cornerInPX      圆角
     */
    public static void displayImage(ImageView imageView, String url, int imageWidthInPX, int imageHeightInPX, int cornerInPX, int defaultImg) {
        if (url != null && url.startsWith("bundle://")) {
            imageView.setImageResource(R.drawable.hluser_kefu);
        } else {
            DisplayImageOptions options = buildDisplayOptions(imageWidthInPX, imageHeightInPX, cornerInPX, defaultImg);
            displayImage(imageView, url, options);
        }
    }

    /**
     * @param cacheInMemory 是否缓存到内存
     */
    public static void displayCircleImage(ImageView imageView, String url, int imageSize, int defaultImg, boolean cacheInMemory) {
        // The diameter is imageSize and the radius half of it; because isShowCorderPx is true
        // through this overload, a RoundedBitmapDisplayer with that radius is also applied
        // whenever the radius is above 0.
        DisplayImageOptions options = buildDisplayOptions(new ImageSize(imageSize, imageSize, imageSize / 2), defaultImg, cacheInMemory);
        displayImage(imageView, url, options);
    }

    public static void displayImage(ImageView imageView, String url, DisplayImageOptions options) {
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }

    public static void displayCachedImage(String url, ImageView imageView) {
        // 0x7FFF (32767) is the value getCachedOptions reads as "no rounded corners".
        displayCachedImage(url, imageView, 0x7FFF);
    }

    /**
     * 显示图片——带缓存策略
     * @param url           图片地址
     * @param imageView     ImageView
     * @param radius        圆角度
     */
    public static void displayCachedImage(String url, ImageView imageView, int radius) {
        displayCachedImage(url, imageView, radius, R.drawable.queshengtu_icon);
    }

    /**
     * 显示图片——带缓存策略
     *
     * @param url           图片地址
     * @param imageView     ImageView
     * @param radius        圆角度
     * @param defaultRes    默认图
     */
    public static void displayCachedImage(String url, ImageView imageView, int radius, int defaultRes) {
        DisplayImageOptions options = getCachedOptions(radius, defaultRes);
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }

    private static DisplayImageOptions getCachedOptions(int radius, int defaultRes) {
        // The placeholder id and the radius joined by "_" form the key, so each pair builds its
        // options only once.
        String key = defaultRes + "_" + radius;
        if (cachedOptions == null) {
            cachedOptions = new HashMap<String, DisplayImageOptions>();
        }

        DisplayImageOptions opts = cachedOptions.get(key);
        if (opts == null) {
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            builder.cacheInMemory(true);
            builder.cacheOnDisk(true);
            builder.bitmapConfig(Bitmap.Config.RGB_565);
            // EXACTLY scales to the target size, unlike the IN_SAMPLE_INT used by
            // buildDisplayOptions.
            builder.imageScaleType(ImageScaleType.EXACTLY);

            // -1 means no placeholder at all while loading, on failure or for an empty URI;
            // displaySizedImage passes it when needDefaultImage is false.
            if (defaultRes != -1) {
                builder.showImageOnFail(defaultRes);
                builder.showImageForEmptyUri(defaultRes);
                builder.showImageOnLoading(defaultRes);
            }

            // 0x7FFF 表示不使用圆角
            if (radius != 0x7FFF) {
                builder.displayer(new RoundedBitmapDisplayer(radius));
            }

            opts = builder.build();
            cachedOptions.put(key, opts);
        }

        return opts;
    }

    /**
     * 构建带有圆角的用户头像图片显示选项
     */
    public static DisplayImageOptions buildAvatarOptions(int imageWidthInPX, int imageHeightInPX, int cornerInPX) {
        // Same as buildDisplayOptions, but with the user photo placeholder in place of the generic
        // one.
        return buildDisplayOptions(imageWidthInPX, imageHeightInPX, cornerInPX, R.drawable.user_default_photo);
    }

    /**
     * 构建带有默认图片的用户头像显示选项
     */
    public static DisplayImageOptions buildAvatarOptions(BitmapProcessor imageSize) {
        return buildDisplayOptions(imageSize, R.drawable.user_default_photo);
    }

    public static void displayImageWithDefault(ImageView imageView, String url, int width, int height) {
        // true keeps the generic placeholder; the images are shown through the cached, unrounded
        // options.
        displaySizedImage(imageView, url, width, height, true);
    }

    public static void displayUserPhoto(ImageView imageView, String url, int width, int height, int cornerInPX) {
        displayImage(imageView, url, width, height, cornerInPX, R.drawable.user_default_photo);
    }

    public static void displaySizedImage(ImageView imageView, String url, int width, int height, boolean needDefaultImage) {
        // The view is resized before the load starts, so the loader reads the new size.
        setViewSize(imageView, width, height);
        int defaultImg = R.drawable.queshengtu_icon;
        if (!needDefaultImage) {
            defaultImg = -1;
        }
        // The no-corner sentinel together with the chosen placeholder selects a shared cached
        // options entry.
        ImageLoaderUtils.displayCachedImage(url, imageView, 0x7FFF, defaultImg);
    }
}
