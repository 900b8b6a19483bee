package com.peltemex.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 自动换行的布局，子控件一行放不下时换到下一行
 */
public class AutoLineFeedLayout extends ViewGroup {

    private int childHeight;
    private int childWidthSpace;
    private int childHeightSpace;
    private boolean centerHorizontal;

    public AutoLineFeedLayout(Context context) {
        super(context);
    }

    public AutoLineFeedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoLineFeedLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Fixed height of every child in px; 0 keeps each child's measured height.
     */
    public void setChildHeight(int childHeight) {
        this.childHeight = childHeight;
        requestLayout();
    }

    public void setChildViewWidthSpace(int space) {
        this.childWidthSpace = space;
        requestLayout();
    }

    public void setChildHeightSpace(int space) {
        this.childHeightSpace = space;
        requestLayout();
    }

    public void setCenterHorizontal(boolean centerHorizontal) {
        this.centerHorizontal = centerHorizontal;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : widthSize - getPaddingLeft() - getPaddingRight();
        int childHeightSpec = childHeight > 0 ? MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, maxLineWidth), MeasureSpec.AT_MOST);

        int lineWidth = 0;
        int lineHeight = 0;
        int totalHeight = 0;
        int widest = 0;
        boolean firstLine = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.measure(childWidthSpec, childHeightSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (lineWidth > 0 && lineWidth + childWidthSpace + w > maxLineWidth) {
                totalHeight += lineHeight + (firstLine ? 0 : childHeightSpace);
                firstLine = false;
                widest = Math.max(widest, lineWidth);
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += (lineWidth > 0 ? childWidthSpace : 0) + w;
            lineHeight = Math.max(lineHeight, h);
        }
        if (lineWidth > 0) {
            totalHeight += lineHeight + (firstLine ? 0 : childHeightSpace);
            widest = Math.max(widest, lineWidth);
        }
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize : Math.min(widest + getPaddingLeft() + getPaddingRight(), widthMode == MeasureSpec.AT_MOST ? widthSize : Integer.MAX_VALUE);
        int height = resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxLineWidth = r - l - getPaddingLeft() - getPaddingRight();
        int top = getPaddingTop();
        int lineStart = 0;
        int lineWidth = 0;
        int lineHeight = 0;
        int count = getChildCount();
        for (int i = 0; i <= count; i++) {
            View child = i < count ? getChildAt(i) : null;
            if (child != null && child.getVisibility() == GONE) {
                continue;
            }
            int w = child == null ? 0 : child.getMeasuredWidth();
            boolean wrap = child == null || (lineWidth > 0 && lineWidth + childWidthSpace + w > maxLineWidth);
            if (wrap && lineWidth > 0) {
                layoutLine(lineStart, i, top, lineHeight, centerHorizontal ? (maxLineWidth - lineWidth) / 2 : 0);
                top += lineHeight + childHeightSpace;
                lineStart = i;
                lineWidth = 0;
                lineHeight = 0;
            }
            if (child != null) {
                lineWidth += (lineWidth > 0 ? childWidthSpace : 0) + w;
                lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
            }
        }
    }

    private void layoutLine(int from, int to, int top, int lineHeight, int offset) {
        int left = getPaddingLeft() + Math.max(0, offset);
        for (int i = from; i < to; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childTop = top + (lineHeight - child.getMeasuredHeight()) / 2;
            child.layout(left, childTop, left + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
            left += child.getMeasuredWidth() + childWidthSpace;
        }
    }
}
