/*
 * Base for wheel data sources: subclasses give the item count and the text for each index, and
 * this class holds the Context and a text size for each adapter.
 */
package com.peltemex.core.view.wheelview.adapter;

import android.content.Context;

/**
 * 滚轮的文字数据源
 */
public abstract class WheelTextAdapter {

    private static final int DEFAULT_TEXT_SIZE = 18;

    protected Context context;
    /**
     * Starts at 18 sp and keeps that value until setTextSize changes it.
     */
    private int textSize = DEFAULT_TEXT_SIZE;

    public WheelTextAdapter(Context context) {
        this.context = context;
    }

    public abstract CharSequence getItemText(int index);

    public abstract int getItemsCount();

    /**
     * Text size in sp.
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getTextSize() {
        return textSize;
    }
}
