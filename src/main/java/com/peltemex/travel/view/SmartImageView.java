/*
 * An image view that can size itself from its last bitmap instead of its measure specs. When
 * useFixedSize is on, the bitmap's longer side is scaled into 165..300 pixels with the aspect
 * ratio kept. Otherwise it measures like CacheableImageView.
 */
package com.peltemex.travel.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.peltemex.utils.bitmapcache.CacheableImageView;

public class SmartImageView extends CacheableImageView {

    private int imageWidth;
    private int imageHeight;
    private boolean useFixedSize = false;

    public SmartImageView(Context context) {
        super(context);
    }

    public SmartImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // imageWidth 0 means no bitmap has been sized yet, so normal measurement is used.
        if(useFixedSize && imageWidth != 0){
            setMeasuredDimension(imageWidth, imageHeight);
        }else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        if(useFixedSize && bm != null) {
            imageWidth = bm.getWidth();
            imageHeight = bm.getHeight();
            // Example: a 600x400 bitmap is wider than 300, so it becomes 300x200. A 100x50 bitmap
            // is narrower than 165, so it becomes 165x82 after int truncation.
            if (imageWidth >= imageHeight) {
                if (imageWidth < 165) {
                    imageHeight = (int) (165.0f / imageWidth * imageHeight);
                    imageWidth = 165;
                } else if (imageWidth > 300) {
                    imageHeight = (int) (300.0f / imageWidth * imageHeight);
                    imageWidth = 300;
                }
            } else {
                if (imageHeight < 165) {
                    imageWidth = (int) (165.0f / imageHeight * imageWidth);
                    imageHeight = 165;
                } else if (imageHeight > 300) {
                    imageWidth = (int) (300.0f / imageHeight * imageWidth);
                    imageHeight = 300;
                }
            }
            setMeasuredDimension(imageWidth, imageHeight);
        }
        // The bitmap is always passed on, whether or not it was used for sizing.
        super.setImageBitmap(bm);
    }
}
