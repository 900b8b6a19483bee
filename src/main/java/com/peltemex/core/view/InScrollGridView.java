package com.peltemex.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * 可放在滚动容器中的GridView，高度为全部内容的高度
 */
public class InScrollGridView extends GridView {

    private OnTouchInvalidPositionListener onTouchInvalidPositionListener;

    public InScrollGridView(Context context) {
        super(context);
    }

    public InScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InScrollGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    public void setOnTouchInvalidPositionListener(OnTouchInvalidPositionListener listener) {
        onTouchInvalidPositionListener = listener;
    }

    /**
     * Touches on empty space between or after the cells go to the listener first; it returns true
     * to consume them.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (onTouchInvalidPositionListener != null && isEnabled()
                && pointToPosition((int) ev.getX(), (int) ev.getY()) == INVALID_POSITION
                && onTouchInvalidPositionListener.onTouchInvalidPosition(ev.getActionMasked())) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    public interface OnTouchInvalidPositionListener {
        boolean onTouchInvalidPosition(int motionEventAction);
    }
}
