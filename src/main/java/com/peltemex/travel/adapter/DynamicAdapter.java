/*
 * Turns each DynamicModel into a row through DynamicViewHolder, creating one holder per inflated
 * view and storing it as the view's tag for reuse. The base adapter's bind argument is passed to
 * every bind unchanged.
 */
package com.peltemex.travel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peltemex.core.adapter.BaseListAdapter;
import com.peltemex.travel.R;
import com.peltemex.travel.adapter.holder.DynamicViewHolder;
import com.peltemex.travel.model.DynamicModel;

public class DynamicAdapter extends BaseListAdapter<DynamicModel> {
    public DynamicAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DynamicViewHolder holder;
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_dynamic, parent, false);
            holder = new DynamicViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (DynamicViewHolder) convertView.getTag();
        }
        // Binding runs on every call, both for new and for reused views.
        holder.bind(getItem(position), getBindArgument());
        return convertView;
    }
}
