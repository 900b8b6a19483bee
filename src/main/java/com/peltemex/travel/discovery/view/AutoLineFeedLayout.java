/*
 * Places child views left to right and wraps them onto further lines, with a fixed line height set
 * through setChildHeight. onMeasure walks the children with the same widths and gaps as onLayout
 * to count the lines. With centring on, it also records each line's left offset in lineOffsets,
 * which onLayout then uses as the starting x of each line. The measured height is the number of
 * lines times childHeight plus the gaps between lines.
 */
package com.peltemex.travel.discovery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

public class AutoLineFeedLayout extends ViewGroup {

    private Context context;
    /**
     * Horizontal gap between neighbours and vertical gap between lines, both in pixels.
     */
    private int childViewWidthSpace;
    private int childHeightSpace;
    private int childHeight;
    private boolean centerHorizontal;
    /**
     * Left offset of each line when centring is on; it is created only by setCenterHorizontal, and
     * it is read only while centerHorizontal is true.
     */
    private SparseArray<Integer> lineOffsets;

    public AutoLineFeedLayout(Context context) {
        super(context);
        this.context = context;
    }

    public AutoLineFeedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public AutoLineFeedLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * Measures with UNSPECIFIED specs, so each child takes its natural width and its layout params
     * are ignored.
     */
    private int measureChildWidth(View child) {
        child.measure(0, 0);
        return child.getMeasuredWidth();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxWidth = r - l;
        int preChildViewWidth = 0;
        int lineNumber = 0;
        int lineLimitTop = 0;
        if (centerHorizontal) {
            preChildViewWidth = lineOffsets.get(0);
        }

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            int childWidth = measureChildWidth(childView);
            int childHeight = this.childHeight;
            if (i != 0) {
                preChildViewWidth += childViewWidthSpace;
            }
            // Lines after the first sit childHeightSpace below lineLimitTop, which is the bottom
            // of the line above.
            int cl = lineNumber == 0 ? lineLimitTop : lineLimitTop + childHeightSpace;
            int cr = preChildViewWidth + childWidth;
            int cb = cl + childHeight;

            // the child does not fit: move it to the start of the next line
            if (cr > maxWidth) {
                // With childHeight 30 and a gap of 10, the lines start at y 0, 40 and 80, and
                // lineLimitTop becomes 30, then 70.
                lineNumber++;
                preChildViewWidth = centerHorizontal ? lineOffsets.get(lineNumber) : 0;

                cl = cb + childHeightSpace;
                cr = preChildViewWidth + childWidth;
                cb = cl + childHeight;

                lineLimitTop = cl - childHeightSpace;
            }
            // The next child starts at the right edge of this one, and the gap is added at the top
            // of the next iteration.
            childView.layout(preChildViewWidth, cl, cr, cb);
            childView.setVisibility(View.VISIBLE);
            preChildViewWidth = cr;
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int cw = 0;

        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        int childCount = getChildCount();
        int row = 1;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            int childWidth = measureChildWidth(child);
            cw += childWidth;
            if (i != 0) cw += childViewWidthSpace;
            // The gap is added before this check, the same way onLayout adds it before its own
            // check.
            if (cw > maxWidth) {
                if (centerHorizontal) {
                    // Subtracting the overflowing child and its gap leaves the finished line's
                    // width. With width 300, a gap of 10 and children 100 wide, the third child
                    // makes cw 320, giving (300-320+100+10)/2 = 45, which is (300-210)/2.
                    int space = (maxWidth - cw + childWidth + childViewWidthSpace) / 2;
                    lineOffsets.put(row - 1, space);
                }
                cw = 0 + childWidth;
                row++;
            }
        }
        if (centerHorizontal) {
            // Stores an offset for the last line unless one is already recorded for that line;
            // with the example above, its single child gets (300-100)/2 = 100.
            if (row == 1 || lineOffsets.get(row - 1) == null) {
                int space = (maxWidth - cw) / 2;
                lineOffsets.put(row - 1, space);
            }
        }
        // Three lines of height 30 with a gap of 10 give 30*3 + 2*10 = 110.
        int ch = childHeight * row + (row - 1) * childHeightSpace;
        setMeasuredDimension(maxWidth, ch);
    }

    /**
     * Creates a new offset map each time it is called; centring needs this setter, because only it
     * creates lineOffsets.
     */
    public void setCenterHorizontal(boolean centerHorizontal) {
        this.centerHorizontal = centerHorizontal;
        lineOffsets = new SparseArray<>();
    }

    /**
     * Read by onMeasure and onLayout; unlike the two spacing setters, this one does not request a
     * layout itself.
     */
    public void setChildHeight(int childHeight) {
        this.childHeight = childHeight;
    }

    public void setChildHeightSpace(int childHeightSpace) {
        this.childHeightSpace = childHeightSpace;
        requestLayout();
    }

    public void setChildViewWidthSpace(int childViewWidthSpace) {
        this.childViewWidthSpace = childViewWidthSpace;
        requestLayout();
    }
}
