/*
 * Callback for a wheel whose selected index changes, given the old and the new index.
 */
package com.peltemex.core.view.wheelview;

/**
 * 滚轮选中项变化的监听
 */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
