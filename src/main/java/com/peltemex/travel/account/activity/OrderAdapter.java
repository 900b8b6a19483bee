/*
 * Renders one group's orders as key/value rows: the guest's name as the key and, as the value, the
 * booked head count followed by the order status.
 */
package com.peltemex.travel.account.activity;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peltemex.core.adapter.BaseListAdapter;
import com.peltemex.core.adapter.holder.ViewHolder;
import com.peltemex.travel.R;
import com.peltemex.travel.account.model.SellerActivityOrderGoodsModel;

/**
 * 一个分组的订单：客人、人数和订单状态
 */
final class OrderAdapter extends BaseListAdapter<SellerActivityOrderGoodsModel.Order> {

    OrderAdapter(Context context, Handler handler) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is given.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_key_value, parent, false);
        }
        // The value joins the book_person_count string and the status with a single space, so a
        // count of 3 shows that string for 3, a space, then the status text.
        SellerActivityOrderGoodsModel.Order order = getItem(position);
        ((TextView) ViewHolder.get(convertView, R.id.txt_key)).setText(order.getName());
        ((TextView) ViewHolder.get(convertView, R.id.txt_value)).setText(
                context.getString(R.string.book_person_count, order.getCount()) + " " + order.getStatus());
        return convertView;
    }
}
