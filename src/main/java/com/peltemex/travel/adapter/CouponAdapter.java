/*
 * Renders coupon rows for a list view with price, title, description, expiry and status text from
 * each CouponModel, plus an optional currency image and a divider on the last row. Row views are
 * reused through convertView and their children are looked up with ViewHolder.get. One price color
 * applies to the whole adapter and is set through setTextColor.
 */
package com.peltemex.travel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peltemex.core.adapter.holder.ViewHolder;
import com.peltemex.core.view.SmartTextView;
import com.peltemex.travel.R;
import com.peltemex.travel.model.CouponModel;

public class CouponAdapter extends com.peltemex.core.adapter.BaseListAdapter<CouponModel> {

    /**
     * Stays 0, a fully transparent color int, until setTextColor is called.
     */
    private int textColor;

    public CouponAdapter(Context context) {
        super(context);
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_account_coupon, null);
        }

        CouponModel coupon = getItem(position);

        View imgPrice = ViewHolder.get(convertView, R.id.img_price);
        TextView txtPrice = (TextView) ViewHolder.get(convertView, R.id.txt_price);
        SmartTextView txtTitle = (SmartTextView) ViewHolder.get(convertView, R.id.txt_title);
        SmartTextView txtDesc = (SmartTextView) ViewHolder.get(convertView, R.id.txt_desc);
        SmartTextView txtExpire = (SmartTextView) ViewHolder.get(convertView, R.id.txt_expire);
        SmartTextView txtStatus = (SmartTextView) ViewHolder.get(convertView, R.id.txt_status);
        View listDivider = ViewHolder.get(convertView, R.id.list_divider);

        String temp = coupon.price;
        // A price such as "¥20" shows as "20" next to the imgPrice image. A price without the
        // symbol, or an empty one, is shown as is and the image is hidden.
        if (!TextUtils.isEmpty(temp) && temp.contains("¥")) {
            temp = temp.replace("¥", "");
            imgPrice.setVisibility(View.VISIBLE);
        } else {
            imgPrice.setVisibility(View.GONE);
        }

        txtPrice.setTextColor(textColor);
        txtPrice.setText(temp);
        txtTitle.setText(coupon.name);
        txtDesc.setText(coupon.subname);
        txtExpire.setText(coupon.expire);
        txtStatus.setText(coupon.tip);
        // Both branches set visibility because a recycled row may carry the other state, and only
        // the last position shows listDivider.
        if (position != getCount() - 1) {
            listDivider.setVisibility(View.GONE);
        } else {
            listDivider.setVisibility(View.VISIBLE);
        }

        return convertView;
    }
}
