/*
 * Shows a payment summary built from web data: title, description, price, price note and a list of
 * groups. Each group row renders its own inner list of title/description rows. The child views are
 * created in onFinishInflate, not in the constructor, so this view must come from XML inflation
 * and bind must run after inflation has finished. bind gives the groups to H5GroupAdapter, and
 * each of its rows builds an H5ItemAdapter for that group's items.
 */
package com.peltemex.travel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.peltemex.core.adapter.BaseListAdapter;
import com.peltemex.travel.R;
import com.peltemex.travel.model.OrderModelForH5Pay;

public class OrderInfoSummaryH5View extends FrameLayout {

    private TextView titleView;
    private TextView priceView;
    private TextView descView;
    private TextView priceDescView;
    private ListView detailList;
    /**
     * Kept from the constructor because onFinishInflate and bind use it for inflating layouts and
     * formatting strings.
     */
    private Context context;

    public OrderInfoSummaryH5View(Context context) {
        this(context,null);
    }

    public OrderInfoSummaryH5View(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrderInfoSummaryH5View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
    }

    /**
     * A null pay leaves the view unchanged. The price goes into format_order_price exactly as
     * getPrice returns it, with no extra formatting. A missing group wrapper gives the adapter
     * null data.
     */
    public void bind(OrderModelForH5Pay pay){
        if(pay!=null){
            titleView.setText(pay.getTitle());
            descView.setText(pay.getDesc());
            priceView.setText(context.getString(R.string.format_order_price, pay.getPrice()));
            priceDescView.setText(pay.getPriceDesc());

            H5GroupAdapter mAdapter = new H5GroupAdapter(context);
            mAdapter.setData(pay.getGroupWrapper()!=null?pay.getGroupWrapper().getGroups():null);
            detailList.setAdapter(mAdapter);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflates the summary layout into this FrameLayout after any XML children have been
        // added, then stores its child views. Until this runs, every view field is null.
        LayoutInflater.from(context).inflate(R.layout.view_order_info_summary_h5, this);
        titleView = (TextView) findViewById(R.id.tv_title);
        descView = (TextView) findViewById(R.id.tv_desc);
        priceView = (TextView) findViewById(R.id.tv_price);
        priceDescView = (TextView) findViewById(R.id.tv_price_desc);
        detailList = (ListView) findViewById(R.id.list_detail);
    }

    static class H5GroupAdapter extends BaseListAdapter<OrderModelForH5Pay.Group> {
        public H5GroupAdapter(Context context) {
            super(context);
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if(convertView ==null){
                convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_order_summary, null);
            }
            OrderModelForH5Pay.Group data = getItem(position);
            // Each call, including one with a recycled row, sets a fresh H5ItemAdapter on the
            // row's inner ListView, so an inner list shows only the group at this position.
            ListView listView = (ListView) com.peltemex.core.adapter.holder.ViewHolder.get(convertView, R.id.list);
            H5ItemAdapter mAdapter = new H5ItemAdapter(mContext);
            mAdapter.setData(data.getItems());
            listView.setAdapter(mAdapter);
            return convertView;
        }
    }

    static class H5ItemAdapter extends BaseListAdapter<OrderModelForH5Pay.Item> {

        public H5ItemAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if(convertView ==null){
                convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_order_summary_item, null);
            }
            OrderModelForH5Pay.Item data = getItem(position);
            TextView leftTextView = (TextView) com.peltemex.core.adapter.holder.ViewHolder.get(convertView, R.id.tv_left);
            TextView rightTextView = (TextView) com.peltemex.core.adapter.holder.ViewHolder.get(convertView, R.id.tv_right);
            leftTextView.setText(data.getTitle());
            rightTextView.setText(data.getDesc());
            return convertView;
        }
    }
}
