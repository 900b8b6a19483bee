/*
 * Supplies a fixed number of identical 8 dp square check-text cells, as many as the count given at
 * construction. getItem returns the position as a string, and the id is the position itself. Cells
 * carry no per-position content, so a recycled view is returned unchanged.
 */
package com.peltemex.travel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.peltemex.travel.R;
import com.peltemex.travel.utils.DialogUtils;

public class NumberListAdapter extends BaseAdapter{

    private Context context;
    private int count;

    public NumberListAdapter(Context context,int count){
        this.context =context;
        this.count = count;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        return ""+position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView = View.inflate(context, R.layout.check_text_view,null);
            // The size is set once, when the cell is inflated; recycled cells keep it.
            convertView.setLayoutParams(new AbsListView.LayoutParams(DialogUtils.dpToPx(context,8),DialogUtils.dpToPx(context,8)));
        }
        return convertView;
    }
}
