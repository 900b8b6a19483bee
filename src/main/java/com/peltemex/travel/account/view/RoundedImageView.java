/*
 * Image view that wraps its image, and optionally its background, in RoundedDrawable objects and
 * pushes the view's corner radius, border width, border color, scale type and round-background
 * flag into them. The three-argument constructor reads these settings from XML attributes and then
 * applies them to the stored drawables. Each image setter (bitmap, drawable, resource, URI)
 * converts its input through RoundedDrawable, applies the current settings, and only then hands
 * the result to the superclass. setScaleType keeps the requested scale type for the drawables,
 * while the superclass gets FIT_XY for every type except MATRIX.
 */
package com.peltemex.travel.account.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;

import com.peltemex.travel.R;
import com.peltemex.travel.view.SmartImageView;

public class RoundedImageView extends SmartImageView {
    /**
     * Indexed by the integer value of the android:scaleType XML enum, so the order must stay
     * MATRIX=0 through CENTER_INSIDE=7; for example, XML value 3 selects FIT_CENTER.
     */
    private static final ScaleType[] SCALE_TYPES = new ScaleType[] {
            ScaleType.MATRIX, ScaleType.FIT_XY, ScaleType.FIT_START,
            ScaleType.FIT_CENTER, ScaleType.FIT_END, ScaleType.CENTER,
            ScaleType.CENTER_CROP, ScaleType.CENTER_INSIDE };

    /**
     * Scale type the caller asked for; it can differ from the one held by the superclass, which
     * setScaleType sets to FIT_XY for most types.
     */
    private ScaleType scaleType;

    private int cornerRadius = 0;
    private int borderWidth = 0;

    private ColorStateList borderColor = ColorStateList
            .valueOf(0xFF000000);

    private boolean roundBackground = false;

    private boolean oval = false;

    /**
     * Background as last given; when roundBackground is set it is replaced by its RoundedDrawable
     * wrapper before it reaches the View.
     */
    private Drawable backgroundDrawable;

    private Drawable imageDrawable;

    /**
     * Resource last loaded through setImageResource; 0 means the image came from another setter or
     * the load failed, so the same id can be loaded again.
     */
    private int imageResourceId;

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.RoundedImageView, defStyle, 0);

        // The default of -1 marks a missing attribute and selects the FIT_CENTER branch.
        int index = a.getInt(
                R.styleable.RoundedImageView_android_scaleType, -1);
        if (index >= 0) {
            setScaleType(SCALE_TYPES[index]);
        } else {
            // default scaletype to FIT_CENTER
            setScaleType(ScaleType.FIT_CENTER);
        }

        // Missing dimensions come back as -1 and are clamped to 0 below, so negative values never
        // reach the drawables.
        cornerRadius = a
                .getDimensionPixelSize(R.styleable.RoundedImageView_corner_radius, -1);
        borderWidth = a
                .getDimensionPixelSize(R.styleable.RoundedImageView_border_width, -1);

        if (cornerRadius < 0) {
            cornerRadius = 0;
        }
        if (borderWidth < 0) {
            borderWidth = 0;
        }

        borderColor = a
                .getColorStateList(R.styleable.RoundedImageView_border_color);
        if (borderColor == null) {
            borderColor = ColorStateList.valueOf(0xFF000000);
        }

        oval = a.getBoolean(R.styleable.RoundedImageView_is_oval, false);

        // The XML path defaults this flag to true, although the field itself starts as false.
        roundBackground = a
                .getBoolean(R.styleable.RoundedImageView_round_background, true);

        // Applies the attributes just read to whatever image and background drawables the fields
        // hold at this point.
        updateImageDrawable();
        updateBackgroundDrawable(true);
        // Hands the possibly wrapped background to the View, bypassing this class's override so it
        // is not wrapped a second time.
        super.setBackgroundDrawable(backgroundDrawable);
        
        a.recycle();
    }

    /**
     * Returns null when no Resources are available. On a lookup failure it logs and resets
     * imageResourceId to 0, so a later setImageResource with the same id is not skipped by the
     * equality check.
     */
    private Drawable loadDrawableFromResource() {
        Resources resources = getResources();
        if (resources == null) {
            return null;
        }

        Drawable d = null;

        if (imageResourceId != 0) {
            try {
                d = resources.getDrawable(imageResourceId);
            } catch (Exception e) {
                Log.w("RoundedImageView", "Unable to find resource: "
                        + imageResourceId, e);
                // Don't try again.
                imageResourceId = 0;
            }
        }

        return RoundedDrawable.fromDrawable(d);
    }

    /**
     * Does nothing for null or for drawables that are neither RoundedDrawable nor LayerDrawable.
     * For a LayerDrawable it recurses into every layer, so nested rounded layers also receive the
     * current settings.
     */
    private void applyRounding(Drawable drawable) {
        if (drawable == null) {
            return;
        }

        if (drawable instanceof RoundedDrawable) {
            final RoundedDrawable round = (RoundedDrawable) drawable;
            round.setScaleType(scaleType).setCornerRadius((float) cornerRadius)
                    .setBorderWidth(borderWidth).setBorderColor(borderColor)
                    .setRoundBackground(roundBackground);
        } else if (drawable instanceof LayerDrawable) {
            // Apply the rounding to every layer
            final LayerDrawable ld = (LayerDrawable) drawable;
            final int n = ld.getNumberOfLayers();
            for (int i = 0; i < n; i++) {
                applyRounding(ld.getDrawable(i));
            }
        }
    }

    /**
     * Passing true wraps the raw background in a RoundedDrawable first. Passing false, as
     * setScaleType does, only re-applies the settings to the background already stored.
     */
    private void updateBackgroundDrawable(boolean updateFromPadding) {
        // The background is wrapped and rounded only when roundBackground is set.
        if (!roundBackground) {
            return;
        }

        if (updateFromPadding) {
            backgroundDrawable = RoundedDrawable.fromDrawable(backgroundDrawable);
        }
        applyRounding(backgroundDrawable);
    }

    private void updateImageDrawable() {
        applyRounding(imageDrawable);
    }

    /**
     * Forces a redraw every time the drawable state changes.
     */
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    @Override
    public ScaleType getScaleType() {
        return scaleType;
    }

    @Override
    public void setBackground(Drawable drawable) {
        // Routes through setBackgroundDrawable so both background APIs get the same wrapping.
        setBackgroundDrawable(drawable);
    }

    @SuppressWarnings("deprecation")
    @Override
    @Deprecated
    public void setBackgroundDrawable(Drawable drawable) {
        backgroundDrawable = drawable;
        updateBackgroundDrawable(true);
        super.setBackgroundDrawable(backgroundDrawable);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // Clearing the resource id makes a later setImageResource call reload even if it passes
        // the previously used id.
        imageResourceId = 0;
        imageDrawable = RoundedDrawable.fromBitmap(bm);
        updateImageDrawable();
        super.setImageDrawable(imageDrawable);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        imageResourceId = 0;
        imageDrawable = RoundedDrawable.fromDrawable(drawable);
        updateImageDrawable();
        super.setImageDrawable(imageDrawable);
    }

    @Override
    public void setImageResource(int resId) {
        // Repeating the current id does nothing, so the resource is not decoded again.
        if (imageResourceId != resId) {
            imageResourceId = resId;
            imageDrawable = loadDrawableFromResource();
            updateImageDrawable();
            super.setImageDrawable(imageDrawable);
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        // The superclass loads the URI first; the loaded drawable is then fed back through
        // setImageDrawable to be wrapped and rounded.
        super.setImageURI(uri);
        setImageDrawable(getDrawable());
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        assert scaleType != null;

        if (this.scaleType != scaleType) {
            this.scaleType = scaleType;

            // Every type except MATRIX is shown by the superclass as FIT_XY, so the drawable fills
            // the view; the real type is applied by the RoundedDrawable through applyRounding
            // below.
            switch (scaleType) {
            case CENTER:
            case CENTER_CROP:
            case CENTER_INSIDE:
            case FIT_CENTER:
            case FIT_END:
            case FIT_START:
            case FIT_XY:
                super.setScaleType(ScaleType.FIT_XY);
                break;
            default:
                super.setScaleType(scaleType);
                break;
            }

            updateImageDrawable();
            // Passes false because the background was already wrapped when it was set; only the
            // new scale type needs to be pushed.
            updateBackgroundDrawable(false);
            invalidate();
        }
    }
}
