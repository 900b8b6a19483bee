/*
 * Shows the user's orders grouped by activity day, with a pinned header per day, and opens an
 * order's detail page when it is tapped. Each onResume starts a get_order_list request; on a
 * handled response OrderListCallback calls showOrders and then clears refreshFlag. showOrders
 * rebuilds three shared structures: sectionDates (one raw date per day, sorted), ordersByDate
 * (orders per formatted day key, sorted) and rows (what the adapter shows). OrderListAdapter and
 * OrderItemClickListener read rows and reach orders through orderOf, so all three must be rebuilt
 * together.
 */
package com.peltemex.travel.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltemex.travel.R;
import com.peltemex.travel.account.view.PinnedSectionListView;
import com.peltemex.travel.activity.MainActivity;
import com.peltemex.travel.activity.OrderDetailActivity;
import com.peltemex.travel.async.TaskCallbacks;
import com.peltemex.travel.common.base.BaseActivity;
import com.peltemex.travel.common.base.EventHandler;
import com.peltemex.travel.model.OrderListModel;
import com.peltemex.travel.model.OrderListModel.OrderItemModel;
import com.peltemex.travel.utils.DialogUtils;
import com.peltemex.travel.utils.async.TravelHttpTask;
import com.peltemex.travel.utils.DateUtils;
import com.peltemex.core.utils.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class UserOrdersActivity extends BaseActivity implements
        View.OnClickListener {

    PinnedSectionListView orderListView;
    View emptyView;

    OrderListModel orderModel;
    /**
     * Passed to each request; cleared after the first handled response, and before the first load
     * when the screen is opened with INTENT_EXTRA_BOOK_OK.
     */
    boolean refreshFlag = true;

    private Handler handler = new Handler();
    SectionDateComparator sectionComparator = new SectionDateComparator(this);
    OrderItemDateComparator itemComparator = new OrderItemDateComparator(this);
    /**
     * Adapter contents: one row per day header and one per order, rebuilt by showOrders.
     */
    List<OrderListRow> rows = new ArrayList<OrderListRow>();
    /**
     * One raw activityDate per day, the first seen for that day; its format-3 text is the key into
     * ordersByDate.
     */
    List<String> sectionDates = new ArrayList<String>();
    /**
     * Orders keyed by DateUtils.formatDate(activityDate, 3), so two dates with the same format-3
     * text share one list.
     */
    HashMap<String, List<OrderItemModel>> ordersByDate = new HashMap<String, List<OrderItemModel>>();

    // Groups the orders by day and rebuilds the rows (a header per day, then its orders).
    static void showOrders(UserOrdersActivity activity, OrderListModel orderModel) {
        activity.orderModel = orderModel;
        // The groups' orders are shown together.
        List<OrderItemModel> orderList = new ArrayList<OrderItemModel>();
        if (orderModel.orderGroups != null) {
            for (OrderListModel.OrderGroup group : orderModel.orderGroups) {
                orderList.addAll(group.orderList);
            }
        }
        // The empty view is chosen before the rebuild, but both paths clear and rebuild the
        // structures, so an empty response leaves no old rows.
        if (orderList != null && orderList.size() != 0) {
            activity.emptyView.setVisibility(View.GONE);
            activity.orderListView.setVisibility(View.VISIBLE);
        } else {
            activity.emptyView.setVisibility(View.VISIBLE);
            activity.orderListView.setVisibility(View.GONE);
        }
        activity.rows.clear();
        activity.sectionDates.clear();
        activity.ordersByDate.clear();
        if (orderList == null) {
            orderList = new ArrayList<OrderItemModel>();
        }
        for (OrderItemModel model : orderList) {
            String activitydate = model.activityDate;
            boolean found = false;
            // A day is added only once, compared by format-3 text, so sectionDates keeps the first
            // raw date seen for each day.
            for (String sectionDate : activity.sectionDates) {
                if (TextUtils.equals(DateUtils.formatDate(sectionDate, 3),
                        DateUtils.formatDate(activitydate, 3))) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                activity.sectionDates.add(activitydate);
            }
            String dayKey = DateUtils.formatDate(model.activityDate, 3);
            if (activity.ordersByDate.containsKey(dayKey)) {
                if (activity.ordersByDate.get(dayKey) == null) {
                    activity.ordersByDate.put(dayKey, new ArrayList<OrderItemModel>());
                    continue;
                }
                activity.ordersByDate.get(dayKey).add(model);
            } else {
                activity.ordersByDate.put(dayKey, new ArrayList<OrderItemModel>());
                activity.ordersByDate.get(dayKey).add(model);
            }
        }
        // Days sort by their parsed raw date; the orders within each day sort by their parsed date
        // and time.
        Collections.sort(activity.sectionDates, activity.sectionComparator);
        for (String dayKey : activity.ordersByDate.keySet()) {
            Collections.sort(activity.ordersByDate.get(dayKey), activity.itemComparator);
        }
        // Example: two orders on day A and one on day B, with A earlier, give rows H(0,0), O(0,1),
        // O(0,2), H(1,0), O(1,1) as (sectionIndex, itemIndex).
        int section = 0;
        for (String sectionDate : activity.sectionDates) {
            OrderListRow header = new OrderListRow(activity, 1);
            header.sectionIndex = section;
            header.itemIndex = 0;
            activity.rows.add(header);
            int item = 0;
            int position = 1;
            // Uses the same format-3 key as the grouping loop, so every section finds its list
            // here.
            while (item < activity.ordersByDate.get(DateUtils.formatDate(sectionDate, 3)).size()) {
                OrderListRow row = new OrderListRow(activity, 0);
                row.sectionIndex = section;
                row.itemIndex = position;
                activity.rows.add(row);
                item++;
                position++;
            }
            section++;
        }
        LogUtils.logDebug("section\u5b57\u6bb5\u4e3a\uff1a%s", activity.sectionDates.toString());
        // The adapter reads rows directly, so it must be notified after each rebuild.
        activity.orderAdapter.notifyDataSetChanged();
    }

    /**
     * Runs from onResume, so the list is fetched again each time the screen returns; the result
     * goes to OrderListCallback.
     */
    final void loadOrderList() {
        TravelHttpTask<OrderListModel> request = TravelHttpTask.createInstance(this,
                "get_order_list", refreshFlag);
        request.setWaitDesc(getString(R.string.account_orders_fetching));
        request.setOnFinishedListener(new OrderListCallback(this));
        request.execute(OrderListModel.class);
    }

    static void disableRefresh(UserOrdersActivity activity) {
        activity.refreshFlag = false;
    }

    @Override
    public final EventHandler createEventHandler() {
        return new OrderActivityDelegate(this);
    }

    /**
     * Back always opens MainActivity and closes this screen instead of returning to the previous
     * one.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_imageview_text_back:
                onBackPressed();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_trip_order_list);
        findViewById(R.id.actionbar_imageview_text_back)
                .setOnClickListener(this);

        emptyView = findViewById(R.id.activity_order_list_empty);
        orderListView = (PinnedSectionListView) findViewById(2131296594);
        orderListView
                .setOnItemClickListener(new OrderItemClickListener(this));

        // Opening after a booking clears refreshFlag before the first load in onResume.
        if (getIntent().getBooleanExtra("INTENT_EXTRA_BOOK_OK", false)) {
            refreshFlag = false;
        }

        // showOrders notifies this adapter after each rebuild.
        orderAdapter = new OrderListAdapter(this);
        orderListView.setAdapter(orderAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadOrderList();
    }

    OrderListAdapter orderAdapter;

    // A header row has itemIndex 0; an order row counts from 1 within its section.
    static class OrderListRow {
        /**
         * 0 for an order row, 1 for a day header; the adapter returns it as the item view type.
         */
        final int viewType;
        public int sectionIndex;
        public int itemIndex;

        OrderListRow(UserOrdersActivity activity, int viewType) {
            this.viewType = viewType;
        }
    }

    // Sections and orders run from the earliest activity date to the latest.
    static class SectionDateComparator implements Comparator<String> {
        SectionDateComparator(UserOrdersActivity activity) {
        }

        @Override
        public int compare(String lhs, String rhs) {
            // Long.compare orders the parsed times without the overflow that subtracting two longs
            // could cause.
            return Long.compare(DateUtils.parseTime(lhs), DateUtils.parseTime(rhs));
        }
    }

    static class OrderItemDateComparator implements Comparator<OrderItemModel> {
        OrderItemDateComparator(UserOrdersActivity activity) {
        }

        @Override
        public int compare(OrderItemModel lhs, OrderItemModel rhs) {
            // Each side is joined as date, space, time before parsing, so orders on the same day
            // sort by their time.
            return Long.compare(DateUtils.parseTime(lhs.activityDate + " " + lhs.activityTime),
                    DateUtils.parseTime(rhs.activityDate + " " + rhs.activityTime));
        }
    }

    static class OrderListCallback implements TaskCallbacks.OnFinishedListener<OrderListModel> {
        private final UserOrdersActivity activity;

        OrderListCallback(UserOrdersActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onFinished(OrderListModel model) {
            // Only a response that DialogUtils.handleResponse accepts updates the list and clears
            // refreshFlag; otherwise the previous rows stay.
            if (DialogUtils.handleResponse(activity, model)) {
                showOrders(activity, model);
                disableRefresh(activity);
            }
        }
    }

    // Header rows do nothing; an order row opens that order.
    static class OrderItemClickListener implements AdapterView.OnItemClickListener {
        private final UserOrdersActivity activity;

        OrderItemClickListener(UserOrdersActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // getItemAtPosition returns the adapter's OrderListRow for that position.
            OrderListRow row = (OrderListRow) parent.getItemAtPosition(position);
            if (row.itemIndex > 0) {
                OrderItemModel order = activity.orderOf(row);
                Intent intent = new Intent(activity, OrderDetailActivity.class);
                // The detail page receives the order id and a flag marking that it was opened from
                // this list.
                intent.putExtra("INTENT_EXTRA_ORDER_ID", order.orderId);
                intent.putExtra("intent_extra_from_order_list", true);
                activity.startActivity(intent);
            }
        }
    }

    static class OrderActivityDelegate extends EventHandler {
        OrderActivityDelegate(UserOrdersActivity activity) {
        }
    }

    /**
     * Maps a row back to its order: sectionIndex picks the day, and itemIndex minus 1 indexes that
     * day's sorted list. Example: row (1,1) returns the first order of the second day. Header
     * rows, whose itemIndex is 0, must not be passed in.
     */
    final OrderItemModel orderOf(OrderListRow row) {
        return ordersByDate.get(DateUtils.formatDate(sectionDates.get(row.sectionIndex), 3)).get(row.itemIndex - 1);
    }

    // Row type 1 is the pinned day header.
    static class OrderListAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
        private final UserOrdersActivity activity;

        OrderListAdapter(UserOrdersActivity activity) {
            this.activity = activity;
        }

        @Override
        public int getCount() {
            return activity.rows.size();
        }

        @Override
        public OrderListRow getItem(int position) {
            return activity.rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Matches the two viewType values, 0 and 1.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return getItem(position).viewType;
        }

        @Override
        public boolean isItemViewTypePinned(int viewType) {
            return viewType == 1;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Both row types inflate the same layout, so a recycled view may come from either
            // type, and each branch sets both visibilities.
            if (view == null) {
                view = LayoutInflater.from(activity).inflate(R.layout.item_user_order_list, parent, false);
            }
            OrderListRow row = getItem(position);
            TextView sectionText = (TextView) view.findViewById(R.id.tv_section);
            View itemView = view.findViewById(R.id.ll_item);
            if (row.itemIndex == 0) {
                itemView.setVisibility(View.GONE);
                sectionText.setVisibility(View.VISIBLE);
                // Headers show the section's raw date in format 1.
                sectionText.setText(DateUtils.formatDate(activity.sectionDates.get(row.sectionIndex), 1));
            } else {
                OrderItemModel order = activity.orderOf(row);
                sectionText.setVisibility(View.GONE);
                itemView.setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.tv_activity_name)).setText(
                        order.activity == null ? "" : order.activity.activityName);
                ((TextView) view.findViewById(R.id.tv_day)).setText(order.activityDate + " " + order.activityTime);
                ((TextView) view.findViewById(R.id.tv_week)).setText(DateUtils.getWeekday(order.activityDate));
                ((TextView) view.findViewById(R.id.tv_order_status)).setText(order.status);
                // A missing activity gives an empty name above and a null image URL here.
                ImageLoader.getInstance().displayImage(order.activity == null ? null : order.activity.imgUrl,
                        (ImageView) view.findViewById(R.id.iv_image));
                // The deadline field is hidden for every order row.
                view.findViewById(R.id.tv_order_deadline).setVisibility(View.GONE);
            }
            return view;
        }
    }
}
