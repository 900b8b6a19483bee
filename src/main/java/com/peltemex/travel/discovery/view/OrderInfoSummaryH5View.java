/*
 * Shows an order summary for a web-page payment. The view inflates its layout in onFinishInflate
 * and keeps references to four text views and a list, and bindData fills them from an
 * OrderModelForH5Pay. The detail list has two levels: GroupAdapter renders one row per group, and
 * each row holds its own ListView. A fresh ItemAdapter fills that inner list with each item's
 * title and description in a left and a right text view.
 */
package com.peltemex.travel.discovery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.peltemex.travel.R;
import com.peltemex.travel.common.base.BaseListAdapter;
import com.peltemex.travel.common.base.ViewHolderUtil;
import com.peltemex.travel.discovery.model.OrderModelForH5Pay;

public class OrderInfoSummaryH5View extends FrameLayout {
    private Context context;
    private TextView titleView;
    private TextView descView;
    private TextView priceView;
    private TextView priceDescView;

    private ListView detailList;

    public OrderInfoSummaryH5View(Context context) {
        this(context, null);
    }

    public OrderInfoSummaryH5View(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrderInfoSummaryH5View(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The context is kept for inflation and string lookup; no children are created here.
        this.context = context;
    }

    /**
     * Depends on the fields set in onFinishInflate, so it must be called after the view has been
     * inflated from a layout. A null model leaves every view unchanged.
     */
    public void bindData(OrderModelForH5Pay model) {
        if (model != null) {
            titleView.setText(model.getTitle());
            descView.setText(model.getDesc());
            priceView.setText(context.getString(R.string.format_order_price, model.getPrice()));
            priceDescView.setText(model.getPriceDesc());

            // A new adapter is built on each call, replacing whatever list the previous order
            // showed.
            GroupAdapter groupAdapter = new GroupAdapter(context);
            groupAdapter.setData(model.getGroupWrapper() != null ? model.getGroupWrapper().getGroups() : null);
            detailList.setAdapter(groupAdapter);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The child views and the fields below exist only after this runs, which happens when the
        // view is inflated from a layout.
        LayoutInflater.from(context).inflate(R.layout.view_order_info_summary_h5, this);
        titleView = (TextView) findViewById(R.id.tv_title);
        descView = (TextView) findViewById(R.id.tv_desc);
        priceView = (TextView) findViewById(R.id.tv_price);
        priceDescView = (TextView) findViewById(R.id.tv_price_desc);
        detailList = (ListView) findViewById(R.id.list_detail);
    }

    static class GroupAdapter extends BaseListAdapter<OrderModelForH5Pay.Group> {

        public GroupAdapter(Context mContext) {
            super(mContext);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused as they are; only the nested list's adapter is replaced
            // below.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_order_summary, null);
            }

            OrderModelForH5Pay.Group group = getItem(position);

            ListView listView = (ListView) ViewHolderUtil.get(convertView, R.id.list);
            // A new ItemAdapter is created on every getView call, so a recycled row's inner list
            // shows the group at its current position, not the one it last held.
            ItemAdapter itemAdapter = new ItemAdapter(mContext);
            itemAdapter.setData(group.getItems());
            listView.setAdapter(itemAdapter);

            return convertView;
        }
    }

    static class ItemAdapter extends BaseListAdapter<OrderModelForH5Pay.Item> {

        public ItemAdapter(Context mContext) {
            super(mContext);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Item rows follow the same reuse rule: an existing convertView keeps its views and
            // only their texts are reset.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_order_summary_item, null);
            }

            OrderModelForH5Pay.Item item = getItem(position);

            TextView leftView = (TextView) ViewHolderUtil.get(convertView, R.id.tv_left);
            TextView rightView = (TextView) ViewHolderUtil.get(convertView, R.id.tv_right);

            leftView.setText(item.getTitle());
            rightView.setText(item.getDesc());

            return convertView;
        }
    }
}
