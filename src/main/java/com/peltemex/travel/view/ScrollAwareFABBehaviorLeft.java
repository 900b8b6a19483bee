/*
 * A CoordinatorLayout behaviour that slides an ImageView out to the left while content scrolls
 * down and brings it back when content scrolls up. The view's tag marks it as hidden, and a
 * translationX of zero marks it as shown. Because of these two checks, each direction starts its
 * animation only once per change.
 */
package com.peltemex.travel.view;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.peltemex.travel.utils.BackButtonHelper;

public class ScrollAwareFABBehaviorLeft extends CoordinatorLayout.Behavior<ImageView> {

    private Context context;

   public ScrollAwareFABBehaviorLeft(Context context, AttributeSet attrs) {
       this.context = context;
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, ImageView child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        // Hides the view only when it is fully shown. The tag set here is what allows a later
        // upward scroll to bring it back.
        if(dyConsumed>0&&child.getTranslationX()==0) {
            child.setTag("y");
            BackButtonHelper.slideOutLeft(context,child);
        }else if(dyConsumed<0 &&child.getTag() != null){
            child.setTag(null);
            BackButtonHelper.slideIn(child);
        }
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, ImageView child, View directTargetChild, View target, int nestedScrollAxes) {
        // Nested scrolls on exactly the vertical axis are accepted; any other axis goes to the
        // default handling.
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL||super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }
}
