/*
 * Shows a payment summary for an in-app order: a title, a formatted price and a list of key/value
 * lines. Every constructor path inflates the layout and looks up its views, so bindPay can be
 * called right after construction. Each bindPay call sets a new list adapter, and that adapter
 * turns each KeyValue into one row with the key on the left and the value on the right.
 */
package com.peltemex.travel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.peltemex.core.adapter.BaseListAdapter;
import com.peltemex.core.model.KeyValue;
import com.peltemex.hbgj.utility.IntentUtils;
import com.peltemex.travel.R;
import com.peltemex.travel.model.OrderModelForAppPay;

public class OrderInfoSummaryAppView extends LinearLayout {
    private TextView titleView;
    private TextView priceView;
    private ListView detailList;

    public OrderInfoSummaryAppView(Context context) {
        this(context,null);
    }

    public OrderInfoSummaryAppView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrderInfoSummaryAppView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_order_info_summary_app, this);
        titleView = (TextView) findViewById(R.id.tv_title);
        priceView = (TextView) findViewById(R.id.tv_price);
        detailList = (ListView) findViewById(R.id.list_detail);
    }

    /**
     * A null pay does nothing, so the previous text and list stay in place. Otherwise the amount
     * goes through IntentUtils.formatPrice before it is put into the format_order_price string.
     */
    public void bindPay(OrderModelForAppPay pay){
        if(pay!=null){
            titleView.setText(pay.getTitle());
            priceView.setText(getContext().getString(R.string.format_order_price, IntentUtils.formatPrice(pay.getPayAmount())));

            AppSummaryItemAdapter mAdapter = new AppSummaryItemAdapter(getContext());
            mAdapter.setData(pay.getItems());
            detailList.setAdapter(mAdapter);
        }
    }

    static class AppSummaryItemAdapter extends BaseListAdapter<KeyValue> {

        public AppSummaryItemAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row from the ListView is reused, and a new row is inflated only when none
            // is passed. Because rows are reused, the key and value are rewritten on every call.
            if(convertView ==null){
                convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_order_summary_item, null);
            }
            KeyValue data = getItem(position);
            TextView leftTextView = (TextView) com.peltemex.core.adapter.holder.ViewHolder.get(convertView, R.id.tv_left);
            TextView rightTextView = (TextView) com.peltemex.core.adapter.holder.ViewHolder.get(convertView, R.id.tv_right);
            leftTextView.setText(data.getKey());
            rightTextView.setText(data.getValue());
            return convertView;
        }
    }
}
