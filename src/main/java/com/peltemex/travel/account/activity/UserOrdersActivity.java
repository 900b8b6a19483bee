package com.peltemex.travel.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.peltemex.travel.R;
import com.peltemex.travel.account.view.PinnedSectionListView;
import com.peltemex.travel.async.AsyncRequestTask;
import com.peltemex.travel.common.base.ActivityDelegate;
import com.peltemex.travel.common.base.BaseActivity;
import com.peltemex.travel.launch.NewMainActivity;
import com.peltemex.travel.trip.model.OrderListModel;
import com.peltemex.travel.trip.model.OrderListModel.OrderItemModel;
import com.peltemex.travel.trip.request.OrderListRequest;
import com.peltemex.utils.DateUtils;
import com.peltemex.core.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Lists the user's orders grouped by day, with a pinned header row per day.
 */
public class UserOrdersActivity extends BaseActivity implements
        View.OnClickListener {

    PinnedSectionListView orderListView;
    View emptyView;

    OrderListModel orderModel;
    /**
     * Passed to the request task. It is cleared when the screen is opened with
     * "INTENT_EXTRA_BOOK_OK".
     */
    boolean refreshFlag = true;

    private Handler handler = new Handler();
    SectionDateComparator sectionComparator = new SectionDateComparator(this);
    OrderItemDateComparator itemComparator = new OrderItemDateComparator(this);
    List<OrderListRow> rows = new ArrayList<OrderListRow>();
    List<String> sectionDates = new ArrayList<String>();
    /**
     * Keyed by the day string from convertDate(date, 3). sectionDates keeps the first raw date
     * seen for each day.
     */
    HashMap<String, List<OrderItemModel>> ordersByDate = new HashMap<String, List<OrderItemModel>>();

    // Groups the orders by day and rebuilds the rows (a header per day, then its orders).
    static void showOrders(UserOrdersActivity activity, OrderListModel orderModel) {
        activity.orderModel = orderModel;
        List<OrderItemModel> orderList = activity.orderModel.getOrderList();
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
            String activitydate = model.getActivitydate();
            boolean found = false;
            // Dates are compared as days, so orders at different times on the same day share one
            // section.
            for (String sectionDate : activity.sectionDates) {
                if (TextUtils.equals(DateUtils.convertDate(sectionDate, 3),
                        DateUtils.convertDate(activitydate, 3))) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                activity.sectionDates.add(activitydate);
            }
            String dayKey = DateUtils.convertDate(model.getActivitydate(), 3);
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
        // Sections and each day's orders are ordered by their comparators before rows are built.
        Collections.sort(activity.sectionDates, activity.sectionComparator);
        for (String dayKey : activity.ordersByDate.keySet()) {
            Collections.sort(activity.ordersByDate.get(dayKey), activity.itemComparator);
        }
        // Flattens to rows. For example, days with 2 and 1 orders give header(0,0), order(0,1),
        // order(0,2), header(1,0), order(1,1). Headers use itemIndex 0; orders count from 1.
        int section = 0;
        for (String sectionDate : activity.sectionDates) {
            OrderListRow header = new OrderListRow(activity, 1);
            header.sectionIndex = section;
            header.itemIndex = 0;
            activity.rows.add(header);
            int item = 0;
            int position = 1;
            // Looked up by the converted day, the same key used when grouping.
            while (item < activity.ordersByDate.get(DateUtils.convertDate(sectionDate, 3)).size()) {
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
        activity.orderAdapter.notifyDataSetChanged();
    }

    final void loadOrderList() {
        AsyncRequestTask request = AsyncRequestTask.create(this,
                "get_order_list", new OrderListRequest(this),
                refreshFlag);
        request.setProgressMessage(getString(R.string.account_orders_fetching));
        request.setCallback(new OrderListCallback(this));
        request.execute();
    }

    static void disableRefresh(UserOrdersActivity activity) {
        activity.refreshFlag = false;
    }

    @Override
    public final ActivityDelegate createDelegate() {
        return new OrderActivityDelegate(this);
    }

    /**
     * Back always returns to the main screen rather than the previous one.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, NewMainActivity.class));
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

        if (getIntent().getBooleanExtra("INTENT_EXTRA_BOOK_OK", false)) {
            refreshFlag = false;
        }

        orderAdapter = new OrderListAdapter(this);
        orderListView.setAdapter(orderAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reloads the orders on every resume, so they are fresh after returning from another screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadOrderList();
    }

    OrderListAdapter orderAdapter;

}
