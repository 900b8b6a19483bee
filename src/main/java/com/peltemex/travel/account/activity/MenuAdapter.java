/*
 * Lists the per-person set menus as single text rows, one per ProductMenu.
 */
package com.peltemex.travel.account.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peltemex.core.adapter.BaseListAdapter;
import com.peltemex.core.adapter.holder.ViewHolder;
import com.peltemex.travel.R;
import com.peltemex.travel.account.model.MenuTaocanSellMode.ProductMenu;

/**
 * 套餐列表：人数和价格
 */
final class MenuAdapter extends BaseListAdapter<ProductMenu> {

    MenuAdapter(Context context, MenuAndPriceConfigActivity activity) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is supplied.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_textview, parent, false);
        }
        // The row is the seller_taocan_item string filled with the menu's people count and then
        // its price, so the string's placeholders must follow that order.
        ProductMenu menu = getItem(position);
        ((TextView) ViewHolder.get(convertView, R.id.txt)).setText(
                context.getString(R.string.seller_taocan_item, menu.getPeopleCount(), menu.getPrice()));
        return convertView;
    }
}
