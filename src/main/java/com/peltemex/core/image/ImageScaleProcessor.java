package com.peltemex.core.image;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.process.BitmapProcessor;

/**
 * 按最大宽度等比缩小图片的预处理器
 */
public class ImageScaleProcessor implements BitmapProcessor {

    private int maxWidth;
    private boolean recycleSource;

    public ImageScaleProcessor(int maxWidth, boolean recycleSource) {
        this.maxWidth = maxWidth;
        this.recycleSource = recycleSource;
    }

    /**
     * Bitmaps not wider than maxWidth are returned unchanged.
     */
    @Override
    public Bitmap process(Bitmap bitmap) {
        if (bitmap == null || maxWidth <= 0 || bitmap.getWidth() <= maxWidth) {
            return bitmap;
        }
        int height = Math.max(1, Math.round((float) bitmap.getHeight() * maxWidth / bitmap.getWidth()));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, maxWidth, height, true);
        if (recycleSource && scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }
}
