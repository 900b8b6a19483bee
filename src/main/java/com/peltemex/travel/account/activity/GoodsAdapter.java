/*
 * Renders an activity's time slots as key/value rows, reusing recycled item_key_value views.
 */
package com.peltemex.travel.account.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peltemex.core.adapter.BaseListAdapter;
import com.peltemex.core.adapter.holder.ViewHolder;
import com.peltemex.travel.R;
import com.peltemex.travel.account.model.SellerActivityOrdersModel;
import com.peltemex.travel.utils.DateUtils;

/**
 * 活动的场次：日期时间和预订人数
 */
final class GoodsAdapter extends BaseListAdapter<SellerActivityOrdersModel.Goods> {

    GoodsAdapter(Context context, SellerActivityDetailActivity activity) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is offered; ViewHolder.get then finds the
        // text views in either case.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_key_value, parent, false);
        }
        // The key is the formatted activity date, a space, then the time text; the value is the
        // book_person_count string filled with this slot's booking count.
        SellerActivityOrdersModel.Goods goods = getItem(position);
        ((TextView) ViewHolder.get(convertView, R.id.txt_key)).setText(
                DateUtils.formatDate(goods.getActivitydate()) + " " + goods.getActivitytime());
        ((TextView) ViewHolder.get(convertView, R.id.txt_value)).setText(
                context.getString(R.string.book_person_count, goods.getCount()));
        return convertView;
    }
}
