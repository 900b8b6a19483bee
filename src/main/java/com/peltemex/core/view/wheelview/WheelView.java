/*
 * Draws a vertical wheel of texts from a WheelTextAdapter, with the selected row in the middle
 * between two lines, and lets the user drag, fling or tap to choose. All motion goes through
 * position, a pixel offset. setPosition clamps it, makes the nearest row the current item and
 * tells the listeners on every change. Flings and animated selections run on a Scroller that
 * computeScroll reads each frame; when the Scroller stops, snap lines up the nearest row. So one
 * scroll can report several item changes.
 */
package com.peltemex.core.view.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.peltemex.core.view.wheelview.adapter.WheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：选中项在中间，可拖动、快速滑动或点击上下项选择
 */
public class WheelView extends View {

    /**
     * Rows that fit in the measured height; onDraw paints one more on each side for rows that are
     * half scrolled in.
     */
    private static final int VISIBLE_ITEMS = 5;
    private static final int SCROLL_DURATION = 300;

    private WheelTextAdapter adapter;
    /**
     * Index of the row nearest the centre. During a scroll it follows position rather than the
     * target of the animation.
     */
    private int currentItem;
    // Scroll position in px: item i is centred when position == i * itemHeight.
    private float position;
    /**
     * Pixels per row, derived from the text size and never below 1, so dividing by it is always
     * defined.
     */
    private int itemHeight;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final Scroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private VelocityTracker velocityTracker;
    private float lastY;
    private float downY;
    private boolean dragged;
    private final List<OnWheelChangedListener> changedListeners = new ArrayList<OnWheelChangedListener>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new Scroller(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        minFlingVelocity = config.getScaledMinimumFlingVelocity();
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
        updateTextSize();
    }

    public void setViewAdapter(WheelTextAdapter adapter) {
        this.adapter = adapter;
        updateTextSize();
        int count = getItemsCount();
        // Keeps the selection inside the new data; an empty adapter gives 0. Listeners are not
        // told, because currentItem is set directly.
        currentItem = count == 0 ? 0 : Math.min(currentItem, count - 1);
        position = currentItem * itemHeight;
        // The row height may have changed with the text size, so the view is measured again.
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * Out-of-range indices are clamped to the first or last item.
     */
    public void setCurrentItem(int index, boolean animated) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        index = Math.max(0, Math.min(count - 1, index));
        scroller.forceFinished(true);
        if (animated) {
            // Animated: the scroller runs from the current offset to the target row. currentItem
            // then changes row by row through computeScroll, notifying listeners at each step.
            // From row 0 to 3 with 79 px rows, it scrolls 237 px.
            scroller.startScroll(0, Math.round(position), 0, index * itemHeight - Math.round(position), SCROLL_DURATION);
            invalidate();
        } else {
            // An immediate jump; listeners hear a single change from the old index to the new one.
            position = index * itemHeight;
            changeCurrentItem(index);
            invalidate();
        }
    }

    public void selectItem(int index, boolean animated) {
        setCurrentItem(index, animated);
    }

    public void addChangedListener(OnWheelChangedListener listener) {
        changedListeners.add(listener);
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private void updateTextSize() {
        int sp = adapter == null ? 18 : adapter.getTextSize();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
        textPaint.setTextSize(px);
        // 18 sp at density 2 is 36 px of text, which gives rows of round(79.2) = 79 px.
        itemHeight = Math.max(1, Math.round(px * 2.2f));
    }

    private void changeCurrentItem(int index) {
        // A repeated index is dropped, so listeners only hear real changes.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changedListeners) {
                listener.onChanged(this, old, index);
            }
        }
    }

    private void setPosition(float newPosition) {
        int count = getItemsCount();
        // Clamped between the first and the last row; with no items, both bounds are 0.
        float max = Math.max(0, (count - 1) * itemHeight);
        position = Math.max(0, Math.min(max, newPosition));
        if (count > 0) {
            // Rounded to the nearest row: 120 px with 79 px rows is 1.52, so row 2 becomes
            // current.
            changeCurrentItem(Math.round(position / itemHeight));
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for five rows plus padding. The width has no content size, so it comes mostly from
        // the parent's spec.
        int height = resolveSize(itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        int width = resolveSize(getSuggestedMinimumWidth() + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        // Two lines one row apart mark the selection band.
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
        int count = getItemsCount();
        // VISIBLE_ITEMS / 2 is 2, so around row 10 the rows 7 to 13 are drawn. With no items, last
        // is −1 and nothing is drawn, so a null adapter is never read.
        int first = Math.max(0, currentItem - VISIBLE_ITEMS / 2 - 1);
        int last = Math.min(count - 1, currentItem + VISIBLE_ITEMS / 2 + 1);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        for (int i = first; i <= last; i++) {
            CharSequence text = adapter.getItemText(i);
            if (text == null) {
                continue;
            }
            float itemCenter = centerY + i * itemHeight - position;
            // Distance from the centre, in rows.
            float distance = Math.abs(itemCenter - centerY) / itemHeight;
            textPaint.setColor(distance < 0.5f ? Color.BLACK : Color.GRAY);
            // Fades by 70 alpha per row of distance, down to 60: two rows away gives 255 − 140 =
            // 115. Alpha is set after the colour, because setColor would reset it.
            textPaint.setAlpha(Math.max(60, 255 - Math.round(distance * 70)));
            // Ascent is negative, so this offset puts the middle of the glyphs on the row centre.
            canvas.drawText(text.toString(), centerX, itemCenter - (fm.ascent + fm.descent) / 2f, textPaint);
        }
    }

    @Override
    public void computeScroll() {
        // Runs during drawing. While the scroller is active, position follows it and another frame
        // is requested.
        if (scroller.computeScrollOffset()) {
            setPosition(scroller.getCurrY());
            if (scroller.isFinished()) {
                // A fling can stop between rows, so the end of every scroll is snapped. A snap
                // that ends on a row finds nothing left to do, which stops the loop.
                snap();
            } else {
                postInvalidateOnAnimation();
            }
        }
    }

    /**
     * Lines up the nearest item with the centre.
     */
    private void snap() {
        // At 120 px with 79 px rows the target is 158, so a 38 px scroll is started.
        int target = Math.round(position / itemHeight) * itemHeight;
        if (target != Math.round(position)) {
            scroller.startScroll(0, Math.round(position), 0, target - Math.round(position), SCROLL_DURATION);
            invalidate();
        } else {
            // Drops a sub-pixel fraction left over from dragging.
            position = target;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Refused when disabled or empty, so the touch can go elsewhere.
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                downY = lastY = event.getY();
                dragged = false;
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking the vertical drag away from the wheel.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragged && Math.abs(event.getY() - downY) > touchSlop) {
                    dragged = true;
                }
                if (dragged) {
                    // Moving the finger down lowers position and brings earlier rows to the
                    // centre. lastY is updated even before the slop is passed, so the drag starts
                    // without a jump.
                    setPosition(position - (event.getY() - lastY));
                }
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragged) {
                    velocityTracker.computeCurrentVelocity(1000);
                    // Pixels per second, positive when the finger moves down.
                    int velocity = (int) velocityTracker.getYVelocity();
                    if (Math.abs(velocity) > minFlingVelocity) {
                        // The velocity is negated because position runs opposite to the finger.
                        // The fling stays between the first and last row and is snapped when it
                        // ends.
                        scroller.fling(0, Math.round(position), 0, -velocity, 0, 0, 0, (getItemsCount() - 1) * itemHeight);
                        invalidate();
                    } else {
                        snap();
                    }
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    // A tap on a row above or below the centre selects that row.
                    float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
                    // Rows away from the centre: with 79 px rows, a tap 90 px below gives
                    // round(1.14) = 1, so the next item is animated into place.
                    int offset = Math.round((event.getY() - centerY) / itemHeight);
                    if (offset != 0) {
                        setCurrentItem(currentItem + offset, true);
                    }
                }
                // The tracker is released at the end of each gesture and obtained again on the
                // next event.
                velocityTracker.recycle();
                velocityTracker = null;
                break;
        }
        return true;
    }
}
