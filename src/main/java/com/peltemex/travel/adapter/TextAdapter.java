/*
 * Shows each string item as plain text in a single TextView row, and inflates the row layout only
 * when no recycled view is given.
 */
package com.peltemex.travel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peltemex.core.adapter.BaseListAdapter;
import com.peltemex.core.adapter.holder.ViewHolder;
import com.peltemex.travel.R;

/**
 * 纯文字列表，没有任何特殊样式。
 *
 */
public class TextAdapter extends BaseListAdapter<String>
{
	public TextAdapter(Context context)
	{
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if( convertView == null )
		{
			convertView = View.inflate(context, R.layout.list_item_textview , null);
		}

        TextView textView = (TextView) ViewHolder.findView(convertView , R.id.txt);

		String text = getItem(position);
		textView.setText(text);

		return convertView;
	}

}
