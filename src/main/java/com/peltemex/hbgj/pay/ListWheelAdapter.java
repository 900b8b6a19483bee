/*
 * Supplies wheel text from a plain list, one entry per position.
 */
package com.peltemex.hbgj.pay;

import android.content.Context;

import com.peltemex.core.view.wheelview.adapter.WheelTextAdapter;

import java.util.List;

/**
 * Wheel adapter backed by a list
 * @param <T> the element type
 */
public class ListWheelAdapter<T> extends WheelTextAdapter {
	private List<T> items;
    /**
     * Constructor
     * @param items the items
     */
    public ListWheelAdapter(Context context, List<T> items) {
    	super(context);
        this.items = items;
    }

    @Override
    public CharSequence getItemText(int index) {
        // An out-of-range index, a null list or a null element yields null instead of throwing.
        if (items != null && index >= 0 && index < items.size()) {
            // CharSequence elements are returned as they are, keeping any styling; others use
            // toString, so an Integer 5 shows as "5".
            T item = items.get(index);
            if (item == null)
                return null;
            else 
                return item instanceof CharSequence ? (CharSequence)item : item.toString();
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        // A null list counts as zero items.
        return items == null ? 0 : items.size();
    }
}
