/*
 * Lays out label views in wrapping rows. Each row is a horizontal LinearLayout, and a label starts
 * a new row once the running width would exceed this view's width. Spacing comes from styled
 * attributes and defaults to 10 px. run() repeats the layout with the last list passed in, which
 * matters because getWidth() is 0 before layout, and then every label lands on a row of its own.
 */
package com.peltemex.travel.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.peltemex.travel.R;

import java.util.List;

public class ActivityLabelView extends LinearLayout implements Runnable {

    /**
     * Pixel values, replaced by the styled attributes whenever attrs is present.
     */
    private int horizontalSpacing = 10;
    private int verticalSpacing = 10;

    private List<View> childViews;

    public ActivityLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    public ActivityLabelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ActivityLabelView);
            // Indexes 0 and 1 are positions in the ActivityLabelView styleable array: horizontal
            // spacing first, then vertical.
            horizontalSpacing = a.getDimensionPixelSize(0, 10);
            verticalSpacing = a.getDimensionPixelSize(1, 10);
            a.recycle();
        }
    }

    @Override
    public void run() {
        setChildViewsInternal(childViews);
    }

    public void setChildViewsInternal(List<View> views) {
        childViews = views;
        if (getChildCount() > 0) {
            // Labels laid out before still sit in their rows; they leave them before being laid
            // out again.
            for (int i = 0; i < getChildCount(); i++) {
                ((LinearLayout) getChildAt(i)).removeAllViews();
            }
            removeAllViews();
        }
        if (views != null && !views.isEmpty()) {
            int maxWidth = getWidth();
            Context context = getContext();
            // The first row is added without params, so it gets no top margin; only later rows
            // carry verticalSpacing.
            LinearLayout lastRow = new LinearLayout(context);
            LayoutParams params = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.topMargin = verticalSpacing;
            LayoutParams itemLayoutParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            itemLayoutParams.leftMargin = horizontalSpacing;
            addView(lastRow);
            int tagCount = views.size();
            int currentWidth = 0;
            for (int i = 0; i < tagCount; i++) {
                View v = views.get(i);
                // Zero specs are UNSPECIFIED on both axes, so each label reports its natural
                // width.
                v.measure(0, 0);
                // Each label counts with one spacing. With width 300, labels 100, 120 and 90 and
                // spacing 10, the running total goes 110, then 240, then 340; the third label
                // opens a new row and the total restarts at 100.
                currentWidth += v.getMeasuredWidth() + horizontalSpacing;
                if (currentWidth > maxWidth) {  // Starts new line
                    lastRow = new LinearLayout(context);
                    lastRow.addView(v);
                    addView(lastRow, params);
                    currentWidth = v.getMeasuredWidth() + horizontalSpacing;
                } else {    // Continues current line
                    // The first label of the first row gets no left margin. Labels that open a new
                    // row are added without margin as well. If the first label is already too
                    // wide, it opens a second row and the first row stays empty.
                    if (i == 0) {
                        lastRow.addView(v);
                    } else {
                        lastRow.addView(v, itemLayoutParams);
                    }
                }
            }
        }
    }

}
