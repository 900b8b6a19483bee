/*
 * Shows each KeyValue as a row of two texts, key then value. The row layout is inflated only when
 * no recycled view is given, and both texts are found through ViewHolder.findView on each bind.
 */
package com.peltemex.travel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peltemex.core.adapter.BaseListAdapter;
import com.peltemex.core.adapter.holder.ViewHolder;
import com.peltemex.core.model.KeyValue;
import com.peltemex.travel.R;

public class KeyValueAdapter extends BaseListAdapter<KeyValue> {
    public KeyValueAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if(convertView==null){
            convertView=View.inflate(context, R.layout.item_key_value,null);
        }
        KeyValue keyValue=getItem(position);
        TextView keyText=ViewHolder.findView(convertView,R.id.txt_key);
        keyText.setText(keyValue.getKey());

        TextView valueText=ViewHolder.findView(convertView,R.id.txt_value);
        valueText.setText(keyValue.getValue());

        return convertView;
    }

}
