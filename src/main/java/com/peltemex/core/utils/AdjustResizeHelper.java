/*
 * Keeps an activity's root content view sized to the part of the window left visible, so it
 * shrinks when a keyboard covers it. assist registers a global layout listener on the content
 * view. Each layout pass measures the visible frame and resets the view's height when it changed.
 */
package com.peltemex.core.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.peltemex.travel.R;
import com.peltemex.travel.utils.DialogUtils;

public class AdjustResizeHelper {

    private Activity activity;
    private View contentView;
    private int fullHeight;
    private FrameLayout.LayoutParams contentParams;
    private int lastVisibleHeight;

    private AdjustResizeHelper(Activity activity) {
        this.activity = activity;
        FrameLayout contentPanel = (FrameLayout) activity.findViewById(android.R.id.content);
        // Takes the first child of the content frame, so the activity's layout must be set before
        // assist is called, and that child's layout params must be FrameLayout params.
        this.contentView = contentPanel.getChildAt(0);
        this.contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                resizeContent();
            }
        });
        this.contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        fullHeight = DialogUtils.getScreenHeight(activity);
    }

    private void resizeContent() {
        int currVisibleHeight = getVisibleHeight();
        // lastVisibleHeight starts at 0, so the first layout pass always sets a height.
        if (currVisibleHeight != lastVisibleHeight) {
            //可见高度有变化
            int shrinkHeight = fullHeight - currVisibleHeight;
            // e.g. with fullHeight 1920, a visible height of 1000 shrinks by 920, which is above
            // 480, so the content gets 1000. A visible height of 1800 restores 1920.
            if (shrinkHeight > fullHeight / 4) {
                //可见高度减少超过四分之一时视为键盘弹出
                contentParams.height = fullHeight - shrinkHeight;
            } else {
                contentParams.height = fullHeight;
            }
            contentView.requestLayout();
            lastVisibleHeight = currVisibleHeight;
        }
    }

    public static void assist(Activity activity) {
        new AdjustResizeHelper(activity);
    }

    private int getVisibleHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top) + activity.getResources().getDimensionPixelSize(R.dimen.status_content_height);
    }
}
