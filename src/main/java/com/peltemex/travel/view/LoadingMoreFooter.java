/*
 * Subclass of the recycler library's load-more footer that keeps the base state handling and adds
 * extra hiding on top of it.
 */
package com.peltemex.travel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class LoadingMoreFooter extends com.jcodecraeer.xrecyclerview.LoadingMoreFooter {

    public LoadingMoreFooter(Context context) {
        super(context);
    }

    public LoadingMoreFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setState(int state) {
        // The base class handles every state first. The hiding below then overrides whatever
        // visibility it set for state 1, and other states leave visibility to the base.
        super.setState(state);


        // 状态 1 时隐藏整个底部视图
        if (state == 1) {
            // Requires the footer to have at least two children.
            this.getChildAt(0).setVisibility(View.GONE);
            this.getChildAt(1).setVisibility(View.GONE);
            this.setVisibility(GONE);
        }
    }
}
