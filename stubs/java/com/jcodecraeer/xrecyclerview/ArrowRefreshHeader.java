// Stand-in for XRecyclerView's ArrowRefreshHeader (pull-to-refresh header).
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ArrowRefreshHeader extends LinearLayout {
    // 0: normal, 1: release to refresh, 2: refreshing, 3: done
    private int state;
    private int visibleHeight;

    public ArrowRefreshHeader(Context context) {
        super(context);
    }

    public ArrowRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setArrowImageView(int resid) {
    }

    public void setProgressStyle(int style) {
    }

    /**
     * Only stored; the header's own size never changes here, while the library's header resizes
     * its content.
     */
    public void setVisibleHeight(int height) {
        visibleHeight = Math.max(0, height);
    }

    public int getVisibleHeight() {
        return visibleHeight;
    }

    /** Refresh complete. */
    public void refreshComplete() {
        // Resets at once, so state 3 is never seen afterward; the library's header stays done
        // briefly first.
        setState(3);
        reset();
    }

    /** Finger moved by delta pixels. */
    public void onMove(float delta) {
        if (getVisibleHeight() > 0 || delta > 0) {
            setVisibleHeight(getVisibleHeight() + (int) delta);
            if (state <= 1) {
                setState(getVisibleHeight() > 0 ? 1 : 0);
            }
        }
    }

    /** Finger released; true when a refresh starts. */
    public boolean releaseAction() {
        if (state == 1) {
            setState(2);
            return true;
        }
        if (state != 2) {
            reset();
        }
        return false;
    }

    /** Back to rest. */
    public void reset() {
        setVisibleHeight(0);
        setState(0);
    }
}
