/*
 * Shows a list of strings in which each row's root view is itself a CheckedTextView, so a row can
 * display a checked state.
 */
package com.peltemex.travel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.peltemex.core.adapter.BaseListAdapter;
import com.peltemex.travel.R;

/**
 * 显示一个可以被选中的文本的列表项
 *
 */
public class SelectTextAdapter extends BaseListAdapter<String>
{
    public SelectTextAdapter(Context context)
    {
        super(context);
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent )
    {
        CheckedTextView textView;
        // Because the inflated root is the CheckedTextView, a recycled view is cast directly and
        // needs no holder or tag.
        if( convertView == null )
        {
            textView = (CheckedTextView) LayoutInflater.from(context).inflate(R.layout.list_item_select_text, null);
            convertView = textView;
        }
        else
        {
            textView = (CheckedTextView) convertView;
        }
        textView.setText(getItem(position));

        return convertView;
    }

}
