package com.peltemex.core.adapter.holder;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表行视图缓存，子视图保存在convertView的tag中
 */
public class ViewHolder {

    /**
     * The cache replaces any other tag on convertView.
     */
    @SuppressWarnings("unchecked")
    public static <V extends View> V get(View convertView, int id) {
        SparseArray<View> views;
        Object tag = convertView.getTag();
        if (tag instanceof SparseArray) {
            views = (SparseArray<View>) tag;
        } else {
            views = new SparseArray<View>();
            convertView.setTag(views);
        }
        View child = views.get(id);
        if (child == null) {
            child = convertView.findViewById(id);
            views.put(id, child);
        }
        return (V) child;
    }

    public static <V extends View> V findView(View convertView, int id) {
        return get(convertView, id);
    }
}
