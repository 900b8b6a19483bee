/*
 * A ScrollView that lets an optional listener see each touch event first and swallow it.
 * dispatchTouchEvent offers every event to the ScrollListener. If the listener returns true the
 * scroll view never processes the event; otherwise normal dispatch runs. The other overrides only
 * forward to ScrollView.
 */
package com.peltemex.travel.account.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ScrollViewWithScrollListener extends ScrollView {

    private ScrollListener scrollListener;
    private boolean enabled = true;

    /**
     * Returning true consumes the event, so the scroll view neither scrolls nor passes it to its
     * children.
     */
    public interface ScrollListener {
        boolean dispatchTouch(MotionEvent event);
    }

    public ScrollViewWithScrollListener(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollViewWithScrollListener(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // the listener may consume the event before the scroll view sees it
        if(scrollListener != null && scrollListener.dispatchTouch(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    public ScrollListener getScrollListener() {
        return scrollListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    /**
     * Passing null removes the listener and restores plain ScrollView behavior.
     */
    public void setScrollListener(ScrollListener listener) {
        scrollListener = listener;
    }
}
