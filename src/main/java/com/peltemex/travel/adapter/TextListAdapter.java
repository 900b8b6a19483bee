/*
 * Shows each item's button name in the TextView with id btn, finding that view again on every
 * bind.
 */
package com.peltemex.travel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peltemex.core.adapter.BaseListAdapter;
import com.peltemex.core.model.ButtonModel;
import com.peltemex.travel.R;

/**
 * Model is bounded by ButtonModel so that getButtonName is available for any item type.
 */
public class TextListAdapter<Model extends ButtonModel> extends BaseListAdapter<Model> {

    LayoutInflater inflater;

    public TextListAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A new view is inflated only when there is none to reuse.
            convertView = inflater.inflate(R.layout.list_item_text, parent, false);
        }

        ((TextView)convertView.findViewById(R.id.btn)).setText(getItem(position).getButtonName());

        return convertView;
    }

}
