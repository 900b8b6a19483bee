/*
 * Lays out label views in rows that wrap to this view's width, stacking the rows vertically.
 * setChildViewsInternal measures each label, adds it to the current row while the running width
 * fits and otherwise starts a new row. The labels are stored, so run() can lay out the same labels
 * again, for example once the width is known. The spacing values come from XML attributes or
 * default to 10 px.
 */
package com.peltemex.travel.discovery.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.peltemex.travel.R;

import java.util.List;

public class ActivityLabelView extends LinearLayout implements Runnable {

    /**
     * Pixel gaps between labels in a row and between rows; each constructor replaces them with
     * attribute values when attrs are given.
     */
    private int horizontalSpacing = 10;
    private int verticalSpacing = 10;
    private List<View> childViews;

    public ActivityLabelView(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public ActivityLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public ActivityLabelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    /**
     * Reads styleable entries 0 and 1 as pixel sizes, falling back to 10, and recycles the
     * TypedArray as the API requires.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs,R.styleable.ActivityLabelView);
            horizontalSpacing = array.getDimensionPixelSize(0, 10);
            verticalSpacing = array.getDimensionPixelSize(1, 10);
            array.recycle();
        }
    }


    @Override
    public void run() {
        // Uses the childViews field, which setChildViewsInternal assigns, so posting this view
        // lays out the last given labels.
        setChildViewsInternal(childViews);
    }

    /**
     * Clears the previous rows before building new ones. getWidth() is 0 before this view has been
     * laid out, and then every label overflows and gets a row of its own.
     */
    public void setChildViewsInternal(List<View> childViews) {
        this.childViews = childViews;
        // A view that still has a parent cannot be added again, so each row is emptied before the
        // rows themselves are removed.
        if (getChildCount() > 0) {
            // Labels laid out before still sit in their rows; they leave them before being laid
            // out again.
            for (int i = 0; i < getChildCount(); i++) {
                ((LinearLayout) getChildAt(i)).removeAllViews();
            }
            removeAllViews();
        }
        if (childViews == null || childViews.isEmpty()) return;

        int preChildViewWidth = 0;
        int maxWidth = getWidth();
        Context context = getContext();
        LinearLayout currentLayout = new LinearLayout(context);
        // Rows after the first get verticalSpacing above them; labels after the first in a row get
        // horizontalSpacing to their left.
        LinearLayout.LayoutParams mLineLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mLineLayoutParams.topMargin = verticalSpacing;
        LinearLayout.LayoutParams horizontalLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        horizontalLayoutParams.leftMargin = horizontalSpacing;
        addView(currentLayout);
        for (int index = 0; index < childViews.size(); index++) {
            View child = childViews.get(index);
            // A measure spec of 0 means UNSPECIFIED, so each label reports its natural width.
            child.measure(0, 0);
            // The spacing is counted for every label. With width 200, spacing 10 and labels 80
            // wide, the running width goes 90, 180, 270, so the third label starts a second row
            // and its count restarts at 90.
            int childWidth = child.getMeasuredWidth() + horizontalSpacing;
            preChildViewWidth += childWidth;

            // the row is full: start a new row below with this child
            if (preChildViewWidth > maxWidth) {
                // The new row starts with the width of this child, which it already holds.
                preChildViewWidth = childWidth;
                currentLayout = new LinearLayout(context);
                currentLayout.addView(child);
                addView(currentLayout, mLineLayoutParams);
            } else if (index == 0) {
                currentLayout.addView(child);
            } else {
                currentLayout.addView(child, horizontalLayoutParams);
            }

        }
    }
}
