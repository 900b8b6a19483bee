/*
 * Wheel adapter backed by an array, giving one text for each index.
 */
package com.peltemex.core.view.wheelview.adapters;

import android.content.Context;

import com.peltemex.core.view.wheelview.adapter.WheelTextAdapter;

/**
 * 数组数据源，显示每项的toString
 */
public class ArrayWheelAdapter<T> extends WheelTextAdapter {

    private T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        super(context);
        // The array is kept by reference, so later edits to it show on the next read.
        this.items = items;
    }

    @Override
    public CharSequence getItemText(int index) {
        // A null array, an index outside 0..length-1 or a null slot all give null.
        if (items == null || index < 0 || index >= items.length || items[index] == null) {
            return null;
        }
        T item = items[index];
        // CharSequence items are returned as they are, so styled text keeps its spans.
        return item instanceof CharSequence ? (CharSequence) item : item.toString();
    }

    @Override
    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }
}
