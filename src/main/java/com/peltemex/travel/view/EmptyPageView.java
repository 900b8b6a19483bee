/*
 * Shows a centred placeholder made of an icon, a title and a description, filled from XML
 * attributes when they are given. The inner layout is inflated, added and bound with ButterKnife
 * in the constructor, so the bound views exist before the attributes are applied. A tap on the
 * icon is forwarded as a click on the whole view.
 */
package com.peltemex.travel.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.peltemex.travel.R;

public class EmptyPageView extends RelativeLayout {
    @BindView(R.id.icon)
    ImageButton icon;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.desc)
    TextView desc;

    public EmptyPageView(Context context) {
        this(context, null, 0);
    }

    public EmptyPageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyPageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {

        // Clickability is cleared at construction; refreshAction still delivers icon taps through
        // performClick.
        this.setClickable(false);

        View contentView = View.inflate(context, R.layout.view_empty_page, null);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(contentView, params);

        // Binding must follow addView so that the ids are found in the inflated content.
        ButterKnife.bind(this);

        if (attrs != null) {
            // Attribute initialization
            final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EmptyPageView);
            // Values are read by position in the EmptyPageView styleable: 0 icon, 1 title text, 2
            // title colour, 3 title size, 4 description text, 5 description colour, 6 description
            // size. For sizes and colours -1 marks a value not given, and for text and icon null
            // does; each missing value keeps the layout's own.
            Drawable iconDrawable = typedArray.getDrawable(0);
            int titleSize = typedArray.getDimensionPixelSize(3, -1);
            int descSize = typedArray.getDimensionPixelSize(6, -1);
            String titleText = typedArray.getString(1);
            String descText = typedArray.getString(4);
            int titleColor = typedArray.getColor(2, -1);
            int descColor = typedArray.getColor(5, -1);

            if (iconDrawable != null) {
                icon.setImageDrawable(iconDrawable);
            }

            if (titleText != null) {
                title.setText(titleText);
            }

            if (descText != null) {
                desc.setText(descText);
            }

            if (titleSize != -1) {
                // The dimension is already converted to pixels, so it is applied in px, not sp.
                title.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
            }

            if (descSize != -1) {
                desc.setTextSize(TypedValue.COMPLEX_UNIT_PX, descSize);
            }

            if (titleColor != -1) {
                title.setTextColor(titleColor);
            }

            if (descColor != -1) {
                desc.setTextColor(descColor);
            }

            // The array exists only on this attrs path, so it is recycled here.
            typedArray.recycle();
        }
    }

    @OnClick(R.id.icon)
    public void refreshAction() {
        // Forwards an icon tap to the click listener of the whole view.
        performClick();
    }
}
