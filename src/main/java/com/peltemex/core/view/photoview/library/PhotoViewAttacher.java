/*
 * Adds pinch zoom, double-tap zoom, dragging and single-tap callbacks to any ImageView. It
 * switches the view to MATRIX and draws through drawMatrix, which is baseMatrix (the fit of the
 * drawable in the view) followed by suppMatrix (the user's zoom and pan). Touch events go first to
 * the scale detector and, when no pinch is in progress, to the gesture detector; both change
 * suppMatrix and then call applyMatrix, which shifts it so no gap shows at an edge and pushes the
 * result to the view. update rebuilds baseMatrix and clears suppMatrix whenever the drawable, the
 * scale type or the view size changes.
 */
package com.peltemex.core.view.photoview.library;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * 给ImageView加上双指缩放、双击缩放、拖动和单击回调
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {

    /**
     * Zoom levels are measured on suppMatrix alone, so 1 is the fitted size and 3 is three times
     * that size.
     */
    private static final float MIN_SCALE = 1.0f;
    private static final float MID_SCALE = 2.0f;
    private static final float MAX_SCALE = 3.0f;

    private final ImageView imageView;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
    private OnViewTapListener onViewTapListener;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // This fires only once the detector knows the tap is not the start of a double
                // tap; x and y are in the view's own coordinates.
                if (onViewTapListener != null) {
                    onViewTapListener.onViewTap(PhotoViewAttacher.this.imageView, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Toggles between fitted and double size about the tapped point. At 1.5 the target
                // is 2 and the factor is 2 / 1.5 ≈ 1.33; at 3 after a pinch the target is 1 and
                // the factor is 1/3.
                float target = getScale() < MID_SCALE ? MID_SCALE : MIN_SCALE;
                zoomBy(target / getScale(), e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The draw matrix is compared before and after the move, to learn whether the
                // image could still travel in the drag direction.
                float[] before = new float[9];
                drawMatrix.getValues(before);
                // Scroll distances are the finger's movement reversed, so they are negated to make
                // the image follow the finger.
                suppMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                float[] after = new float[9];
                drawMatrix.getValues(after);
                // Only the dominant axis is checked: a mostly horizontal drag looks at the X
                // translation.
                boolean horizontal = Math.abs(distanceX) >= Math.abs(distanceY);
                int axis = horizontal ? Matrix.MTRANS_X : Matrix.MTRANS_Y;
                ViewParent parent = PhotoViewAttacher.this.imageView.getParent();
                // The translation can stay the same because applyMatrix held the image at its
                // edge. In that case, on a one-finger drag of at least one pixel, the parent may
                // intercept again, so a pager can turn the page once a zoomed image is fully
                // panned.
                if (parent != null && e2.getPointerCount() == 1 && Math.abs(horizontal ? distanceX : distanceY) >= 1
                        && Math.round(after[axis]) == Math.round(before[axis])) {
                    parent.requestDisallowInterceptTouchEvent(false);
                }
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // The new scale is clamped to 1–3 and turned back into a relative factor. At 2.8
                // with a detector factor of 1.2, the product 3.36 becomes 3, so zoomBy gets 3 /
                // 2.8 ≈ 1.07.
                float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, getScale() * factor));
                zoomBy(target / getScale(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        onViewTapListener = listener;
    }

    /**
     * CENTER shows the image unscaled in the middle; every other type fits it inside the view.
     */
    public void setScaleType(ImageView.ScaleType scaleType) {
        // Null and MATRIX are ignored, since the attacher always draws through a matrix.
        if (scaleType != null && scaleType != ImageView.ScaleType.MATRIX) {
            this.scaleType = scaleType;
            update();
        }
    }

    /**
     * Called when the drawable or the view size changes: the zoom starts over.
     */
    public void update() {
        suppMatrix.reset();
        Drawable d = imageView.getDrawable();
        int vw = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int vh = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        baseMatrix.reset();
        // Without a drawable, before layout, or for a drawable with no intrinsic size, the base
        // matrix stays identity. For example, content of 1000×800 and a 500×500 drawable give a
        // scale of min(2, 1.6) = 1.6, a horizontal offset of (1000 − 800) / 2 = 100 and a vertical
        // offset of 0.
        if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            float dw = d.getIntrinsicWidth();
            float dh = d.getIntrinsicHeight();
            float scale = scaleType == ImageView.ScaleType.CENTER ? 1f : Math.min(vw / dw, vh / dh);
            baseMatrix.setScale(scale, scale);
            baseMatrix.postTranslate((vw - dw * scale) / 2f, (vh - dh * scale) / 2f);
        }
        applyMatrix();
    }

    private float getScale() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        // Length of the first column of suppMatrix; with uniform scaling and no rotation this is
        // just its X scale.
        return (float) Math.sqrt(values[Matrix.MSCALE_X] * values[Matrix.MSCALE_X] + values[Matrix.MSKEW_Y] * values[Matrix.MSKEW_Y]);
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        // Scaling about the focus point keeps the pixel under the fingers or the tap where it is.
        suppMatrix.postScale(factor, factor, focusX, focusY);
        applyMatrix();
    }

    /**
     * Keeps the image from leaving gaps at an edge: smaller than the view it is centred, larger it
     * is held against the edges.
     */
    private void applyMatrix() {
        Drawable d = imageView.getDrawable();
        if (d != null) {
            // The combined matrix is built first to measure where the drawable lands, and built
            // again after the correction so the view gets the corrected matrix.
            drawMatrix.set(baseMatrix);
            drawMatrix.postConcat(suppMatrix);
            RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            drawMatrix.mapRect(rect);
            int vw = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
            int vh = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
            // The correction goes into suppMatrix, so it carries over into later gestures.
            suppMatrix.postTranslate(correction(rect.left, rect.right, vw), correction(rect.top, rect.bottom, vh));
        }
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        imageView.setImageMatrix(drawMatrix);
    }

    /**
     * Returns the shift for one axis. A 300 px image in a 500 px view starting at 50 moves by 200
     * / 2 − 50 = 50 and ends up centred. An 800 px image starting at 20 moves by −20, one ending
     * at 450 moves by 50, and otherwise nothing moves.
     */
    private static float correction(float start, float end, int viewSize) {
        float size = end - start;
        if (size <= viewSize) {
            return (viewSize - size) / 2f - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < viewSize) {
            return viewSize - end;
        }
        return 0;
    }

    /**
     * While zoomed in the parent may not take the drag, unless the image already touches the edge
     * it moves toward; at normal size a pager can swipe as usual.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ViewParent parent = v.getParent();
        if (parent != null) {
            // This is set on every event before the detectors run, so onScroll can still hand the
            // same move back to the parent when the image sits at its edge.
            parent.requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE || event.getPointerCount() > 1);
        }
        // The scale detector sees every event so it can track pointers. The gesture detector is
        // skipped during a pinch, so a zoom does not also pan or count as a tap.
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        // Consuming every event keeps the whole gesture, from down to up, coming to this listener.
        return true;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only a change of size resets the zoom; moving the view at the same size keeps it.
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            update();
        }
    }

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }
}
