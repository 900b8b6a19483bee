/*
 * Shows each string item as a hint line in the tip row layout, reusing recycled rows and resetting
 * only their text.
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
 * 文字提示列表
 *
 */
public class TipAdapter extends BaseListAdapter<String>
{

	public TipAdapter(Context context)
	{
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if( convertView == null )
		{
			convertView = View.inflate(context, R.layout.item_tip, null);
		}

        TextView textHint = (TextView) ViewHolder.findView(convertView, R.id.txt_hint);
		
		textHint.setText(getItem(position));

		return convertView;
	}

}
