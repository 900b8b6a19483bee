/*
 * Makes RecyclerView smooth scrolls land the target item at the start of the list and keeps their
 * duration bounded. Each smoothScrollToPosition call builds a fresh TimeCappedSmoothScroller. That
 * scroller asks this layout manager for the scroll direction and feeds a capped distance into the
 * base duration calculation.
 */
package com.peltemex.travel.account.view;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;

public class CustomLayoutManager extends LinearLayoutManager {

    private Context context;

    public CustomLayoutManager(Context context) {
        super(context);
        this.context = context;
    }

    private class TimeCappedSmoothScroller extends LinearSmoothScroller {

        public TimeCappedSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public PointF computeScrollVectorForPosition(
                int targetPosition
        ) {
            // Delegates to the enclosing LinearLayoutManager so the direction follows its
            // orientation and reverse-layout setting.
            return CustomLayoutManager.this.computeScrollVectorForPosition(targetPosition);
        }

        @Override
        protected int calculateTimeForScrolling(int dx) {

            // the distance used for the duration is capped, so long scrolls don't take too long
            final int MAX_DX_FOR_SCROLLING = 3000;

            // Example: a 5000 pixel distance is timed as 3000, so it takes as long as a 3000 pixel
            // scroll; shorter distances pass through unchanged.
            return super.calculateTimeForScrolling(dx > MAX_DX_FOR_SCROLLING ?
                    MAX_DX_FOR_SCROLLING : dx);
        }

        @Override
        protected int getVerticalSnapPreference() {

            // Aligns the target's top with the list's top edge instead of snapping to whichever
            // edge is nearest.
            return LinearSmoothScroller.SNAP_TO_START;
        }
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {

        RecyclerView.SmoothScroller
                linearSmoothScroller = new TimeCappedSmoothScroller(recyclerView.getContext());
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }

}
