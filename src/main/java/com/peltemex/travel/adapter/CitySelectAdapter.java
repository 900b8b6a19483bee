/*
 * Shows each city from the list as one text row, writing only the city's name into the row's title
 * view.
 */
package com.peltemex.travel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peltemex.core.adapter.BaseListAdapter;
import com.peltemex.core.adapter.holder.ViewHolder;
import com.peltemex.travel.R;
import com.peltemex.travel.model.CityModel;

public class CitySelectAdapter extends BaseListAdapter<CityModel> {

    public CitySelectAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflation happens only for a new row; a recycled row keeps its layout and just gets the
        // new city name.
        if(convertView == null){
            convertView = View.inflate(context, R.layout.list_item_select_text,null);
        }
        CityModel item = getItem(position);
        TextView title = (TextView) ViewHolder.get(convertView,R.id.title);
        title.setText(item.cityName);
        return convertView;
    }
}
