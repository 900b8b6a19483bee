/*
 * A ViewPager whose touch handlers catch IllegalArgumentException thrown by the pager's own
 * handling and report that event as not intercepted or not consumed, so a child that zooms with
 * several fingers does not crash the app.
 */
package com.peltemex.core.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 用于可缩放图片的ViewPager，多指缩放时不会因触点索引异常崩溃
 */
public class ViewPagerWithScaledImage extends ViewPager {

    public ViewPagerWithScaledImage(Context context) {
        super(context);
    }

    public ViewPagerWithScaledImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * ViewPager can lose track of a pointer while a child zooms with two fingers; such an event
     * is not intercepted.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * This is the same guard as for interception: a failed event counts as not consumed, so the
     * pager's drag does not continue on it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
