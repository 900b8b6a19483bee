/*
 * Works like ScrollAwareFABBehaviorLeft, except that BackButtonHelper.slideOutRight moves the
 * ImageView out to the right. A translationX of zero means the view is showing, and a non-null tag
 * means this behaviour hid it. Because of these checks, repeated scroll events in one direction do
 * not restart the animation.
 */
package com.peltemex.travel.view;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import com.peltemex.travel.utils.BackButtonHelper;

public class ScrollAwareFABBehaviorRight extends CoordinatorLayout.Behavior<ImageView> {

    private static final Interpolator FAB_INTERPOLATOR = new FastOutSlowInInterpolator();

    private Context context;

    public ScrollAwareFABBehaviorRight(Context context, AttributeSet attrs) {
        this.context = context;
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, ImageView child, View directTargetChild, View target, int nestedScrollAxes) {
        // Ensure we react to vertical scrolling
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL
                || super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, ImageView child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        // Only the consumed scroll distance counts. dyUnconsumed is ignored, so scrolling past the
        // end of the content does not move the button.
        if (dyConsumed > 0&&child.getTranslationX()==0) {
            // User scrolled down and the button is currently visible -> hide it
            child.setTag("y");
            BackButtonHelper.slideOutRight(context,child);
        } else if (dyConsumed < 0&&child.getTag() != null) {
            // User scrolled up and the button is currently hidden -> show it
            child.setTag(null);
            // The tag is cleared just before this call, so further upward scrolls do not call
            // slideIn again.
            BackButtonHelper.slideIn(child);
        }
    }
}
