/*
 * An ImageView that hands zooming, panning and taps to a PhotoViewAttacher, which draws the image
 * through a matrix. A scale type set before the attacher exists, as happens inside the ImageView
 * constructor, is remembered and passed on once the attacher is built. Later drawable changes make
 * the attacher refit the image.
 */
package com.peltemex.core.view.photoview.library;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 可缩放、拖动的图片控件
 */
public class PhotoView extends ImageView {

    private PhotoViewAttacher attacher;
    private ScaleType pendingScaleType;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This is read before the attacher is created, because the attacher's constructor calls
        // setScaleType(MATRIX) while attacher is still null, and that call overwrites
        // pendingScaleType.
        ScaleType declaredScaleType = pendingScaleType;
        attacher = new PhotoViewAttacher(this);
        if (declaredScaleType != null) {
            attacher.setScaleType(declaredScaleType);
        }
    }

    /**
     * The view itself always draws through a matrix; the requested type only sets how the image
     * is first placed.
     */
    @Override
    public void setScaleType(ScaleType scaleType) {
        if (attacher == null) {
            // Called by the ImageView constructor before the attacher exists.
            pendingScaleType = scaleType;
            super.setScaleType(scaleType);
        } else if (scaleType == ScaleType.MATRIX) {
            // MATRIX goes through to ImageView, since the attacher needs it and ignores it.
            super.setScaleType(scaleType);
        } else {
            attacher.setScaleType(scaleType);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The attacher is null while the ImageView constructor runs. update starts the zoom over
        // for the new image.
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (attacher != null) {
            attacher.update();
        }
    }

    public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
        attacher.setOnViewTapListener(listener);
    }
}
