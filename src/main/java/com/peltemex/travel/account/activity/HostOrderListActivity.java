/*
 * Lists a seller's orders split into tabbed groups, such as order statuses, with pull-to-refresh.
 * Each onStart asks SellerOrderManager to load the list; results come back later through the
 * message callback (key 252), which calls updateOrderList. The manager's model is shared state
 * read by the tab clicks, the pull handlers and updateOrderList, while selectedGroupIndex tracks
 * the tab on show. A non-empty "intent_extra_activity_id" extra switches to activity mode. In that
 * mode the list uses ActivityOrderAdapter with round user icons; otherwise it uses
 * GroupOrderAdapter. Tapping an order opens GuestOrderDetailActivity with the order id.
 */
package com.peltemex.travel.account.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltemex.travel.R;
import com.peltemex.travel.activity.GuestOrderDetailActivity;
import com.peltemex.core.adapter.BaseListAdapter;
import com.peltemex.travel.adapter.OrderGroupTabAdapter;
import com.peltemex.travel.dynamic.SellerOrderManager;
import com.peltemex.travel.model.SellerOrderListModel;
import com.peltemex.travel.common.base.ActivityResultListener;
import com.peltemex.travel.common.base.BaseActivity;
import com.peltemex.utils.Analytics;
import com.peltemex.travel.utils.ColorUtils;
import com.peltemex.travel.constants.Constants;
import com.peltemex.travel.utils.DateUtils;
import com.peltemex.utils.ImageLoader2;
import com.peltemex.core.view.pullrefresh.library.PullToRefreshBase;
import com.peltemex.core.view.pullrefresh.library.PullToRefreshListView;
import com.peltemex.core.utils.ConvertUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HostOrderListActivity extends BaseActivity implements View.OnClickListener {

    private TextView backButton;
    private GridView orderStatusGrid;
    private OrderGroupTabAdapter groupAdapter;
    private View emptyTipsLayout;
    private TextView emptyTipsText;
    private PullToRefreshListView orderListView;
    private BaseListAdapter<SellerOrderListModel.OrderItem> orderAdapter;

    /**
     * This index points into model.getOrderGrouplist(). Each use checks it against the list size,
     * because a reload can shrink the list.
     */
    private int selectedGroupIndex = 0;//记录选中的分组

    /**
     * Set once in initListeners from whether activityId is empty. It picks the list adapter.
     */
    private boolean isActivityMode;
    private String activityId;
    /**
     * Lets only the very first onStart ask the manager for a first load. Later returns to the
     * screen reload without that flag.
     */
    private boolean firstLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seller_activity_list_activity);

        initViews();
        initListeners();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, so coming back from an order detail page reloads the list.
        applyStatusBarPadding();
    }

    private void applyStatusBarPadding() {
        // activityId has already been read in onCreate through initListeners, so the manager is
        // fetched for the same id each time.
        SellerOrderManager.getInstance(getActivityContext(), activityId).loadOrderList(true, firstLoad);
        firstLoad = false;
    }

    private void initViews() {
        backButton = (TextView) findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);

        orderStatusGrid = (GridView) findViewById(R.id.tab_order_status);
        orderStatusGrid.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
        // Both the tabs and the list stay invisible until the first updateOrderList call with
        // groups makes them visible.
        orderStatusGrid.setVisibility(View.INVISIBLE);

        emptyTipsLayout = findViewById(R.id.lay_no_trip_tips);
        emptyTipsText = (TextView) findViewById(R.id.tv_no_trip_tips);

        orderListView = (PullToRefreshListView) findViewById(R.id.ptrlv_orders);
        orderListView.setVisibility(View.INVISIBLE);
        orderListView.setEmptyView(emptyTipsLayout);
    }

    private void initListeners(){
        // This must run before the adapter choice below, which reads isActivityMode.
        activityId = getIntent().getStringExtra("intent_extra_activity_id");
        if (!TextUtils.isEmpty(activityId)) {
            isActivityMode = true;
            backButton.setText(R.string.order);
        } else {
            isActivityMode = false;
        }

        orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Analytics.onEvent("android.seller.order.detail.open");
                SellerOrderListModel.OrderItem order = (SellerOrderListModel.OrderItem) parent.getItemAtPosition(position);
                Intent intent = new Intent(getActivityContext(), GuestOrderDetailActivity.class);
                intent.putExtra("INTENT_ACTIVITY_ORDER_ID", order.getId());
                startActivity(intent);
            }
        });

        // Refreshes the relative "last updated" label when a pull-down begins, before the refresh
        // itself fires.
        orderListView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
            @Override
            public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
                if (state == PullToRefreshBase.State.PULL_TO_REFRESH && direction == PullToRefreshBase.Mode.PULL_FROM_START) {
                    updatePullLabel();
                }
            }
        });

        orderListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Refreshes only the group on show. With no model, or with an index outside the
                // group list, it stops the spinner at once so the view does not stay stuck
                // refreshing.
                SellerOrderListModel model = SellerOrderManager.getInstance(getActivityContext(), activityId).getOrderListModel();
                if(model != null && model.getOrderGrouplist() != null && selectedGroupIndex < model.getOrderGrouplist().size()) {
                    SellerOrderListModel.OrderGroupItem group = model.getOrderGrouplist().get(selectedGroupIndex);
                    SellerOrderManager.getInstance(getActivityContext(), activityId).refreshOrderGroup(refreshView, group.getGroupId());
                } else {
                    refreshView.onRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                SellerOrderListModel model = SellerOrderManager.getInstance(getActivityContext(), activityId).getOrderListModel();
                if(model != null && model.getOrderGrouplist() != null && selectedGroupIndex < model.getOrderGrouplist().size()) {
                    SellerOrderListModel.OrderGroupItem group = model.getOrderGrouplist().get(selectedGroupIndex);
                    // A missing or unparsable isFinish counts as finished (default true). In that
                    // case there is no next page, and the pull just ends.
                    if(ConvertUtils.parseBoolean(group.getIsFinish(),true)){
                        refreshView.onRefreshComplete();
                    } else {
                        // The group's reserve field goes to the manager along with the group id
                        // when loading more.
                        SellerOrderManager.getInstance(getActivityContext(), activityId).updateOrderGroup(refreshView, group.getGroupId(), group.getReserveField());
                    }
                } else {
                    Toast.makeText(getActivityContext(), R.string.hint_to_bottom, Toast.LENGTH_SHORT).show();
                    refreshView.onRefreshComplete();
                    // Turns off pull-up once no group data is available, so the bottom hint does
                    // not repeat.
                    orderListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }
        });

        if(isActivityMode){
            orderAdapter = new ActivityOrderAdapter(getActivityContext());
        } else {
            orderAdapter = new GroupOrderAdapter(getActivityContext());
        }
        orderListView.setAdapter(orderAdapter);

        groupAdapter = new OrderGroupTabAdapter(getActivityContext());
        // Starts with one column. updateOrderList resets the column count to the group count once
        // groups arrive.
        orderStatusGrid.setNumColumns(1);
        orderStatusGrid.setAdapter(groupAdapter);
        orderStatusGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // pullUp is true when the group is finished, or when there is no group. True turns
                // pull-up loading off, and false allows both directions.
                boolean pullUp;
                SellerOrderListModel model = SellerOrderManager.getInstance(getActivityContext(), activityId).getOrderListModel();
                if(model != null && model.getOrderGrouplist() != null && position < model.getOrderGrouplist().size()){
                    SellerOrderListModel.OrderGroupItem group = model.getOrderGrouplist().get(position);
                    emptyTipsText.setText(getString(R.string.have_no_this_type_order, group.getGroupName()));
                    orderAdapter.setData(group.getGroupOrderList());
                    pullUp = ConvertUtils.parseBoolean(group.getIsFinish(),true);
                } else {
                    // A tap with no matching group clears the list and shows the default empty
                    // text.
                    orderAdapter.setData(null);
                    emptyTipsText.setText(R.string.have_no_this_type_order_default);
                    pullUp = true;
                }
                orderAdapter.notifyDataSetChanged();

                // Stored after the data swap, so later pulls and updateOrderList target the new
                // tab.
                selectedGroupIndex = position;

                if (pullUp) {
                    orderListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    orderListView.setMode(PullToRefreshBase.Mode.BOTH);
                }
                //滚动到顶端
                orderListView.getRefreshableView().setSelection(0);
            }
        });
    }

    /**
     * Sets the pull-down label from the manager's last update time.
     */
    private void updatePullLabel() {
        long lastUpdateTime = SellerOrderManager.getInstance(getActivityContext(), activityId).getLastUpdateTime();
        //一次都没有请求过，会更新“刚刚”字样
        if (lastUpdateTime == 0) {
            // A time of 0 means no request has been made yet.
            orderListView.getLoadingLayoutProxy().setPullLabel(getActivityContext().getString(R.string.refresh_just_now));
        } else {
            // Otherwise the label is that time relative to now, formatted by DateUtils.
            String label = DateUtils.formatRelativeTime(
                    getActivityContext(),
                    lastUpdateTime,
                    Calendar.getInstance().getTimeInMillis());
            orderListView.getLoadingLayoutProxy().setPullLabel(label);
        }
    }

    /**
     * Applies the manager's current model to the screen. isFirst rebuilds the tabs and list from
     * scratch. Otherwise only the selected group's orders are swapped in, and only when
     * refreshDataContent is set. A null model or an empty group list changes nothing except
     * stopping the refresh spinner.
     */
    private void updateOrderList(boolean refreshDataContent, boolean isFirst) {
        // Stopped first, so any pending pull ends even when there is no data to show.
        orderListView.onRefreshComplete();
        SellerOrderListModel model = SellerOrderManager.getInstance(getActivityContext(), activityId).getOrderListModel();
        if (model != null) {
            List<SellerOrderListModel.OrderGroupItem> groups = model.getOrderGrouplist();
            if (groups == null || groups.isEmpty()) {
                //无数据
            } else {
                if(isFirst) {
                    // Example: with tab 3 selected and a reload that returns 2 groups, the index
                    // resets to 0 before it is used below.
                    if(selectedGroupIndex >= groups.size()){
                        //分组数量变化影响选中的分组
                        selectedGroupIndex = 0;
                    }

                    //更新分组
                    List<String> groupNames = new ArrayList<String>();
                    for (SellerOrderListModel.OrderGroupItem group : groups) {
                        groupNames.add(group.getGroupName());
                    }
                    // One column per group keeps all tabs in a single row. For example, 4 groups
                    // give 4 columns.
                    orderStatusGrid.setNumColumns(groups.size());
                    groupAdapter.setData(groupNames);
                    groupAdapter.notifyDataSetChanged();

                    //默认选中项
                    orderStatusGrid.setItemChecked(selectedGroupIndex, true);
                    // This is the first point at which the tabs become visible.
                    orderStatusGrid.setVisibility(View.VISIBLE);
                    emptyTipsText.setText(getString(R.string.have_no_this_type_order, groups.get(selectedGroupIndex).getGroupName()));

                    //更新列表
                    SellerOrderListModel.OrderGroupItem group = groups.get(selectedGroupIndex);
                    orderAdapter.setData(group.getGroupOrderList());
                    orderAdapter.notifyDataSetChanged();
                    orderListView.setVisibility(View.VISIBLE);
                    // The pull mode follows the same isFinish rule as tab clicks: finished groups
                    // allow only pull-down.
                    if (ConvertUtils.parseBoolean(group.getIsFinish(), true)) {
                        orderListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        orderListView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                } else {
                    //分组数量变化影响选中的分组
                    if(refreshDataContent && selectedGroupIndex < groups.size()){
                        // Here the tabs are left as they are. An index beyond the new group count
                        // skips the update rather than reading out of range.
                        SellerOrderListModel.OrderGroupItem group = groups.get(selectedGroupIndex);
                        orderAdapter.setData(group.getGroupOrderList());
                        orderAdapter.notifyDataSetChanged();

                        if (ConvertUtils.parseBoolean(group.getIsFinish(), true)) {
                            orderListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            orderListView.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                    }
                }
            }
        } else {
            //无数据
        }
    }

    @Override
    public ActivityResultListener getMessageCallback() {
        return new ActivityResultListener() {

            @Override
            public void onMessage(int key, Bundle data) {
                switch (key) {
                    // order list data changed
                    case 252:
                        // When data is null, both flags stay false, so updateOrderList only stops
                        // the spinner.
                        boolean refreshDataContent = false;
                        boolean isFirst = false;
                        if (data != null) {
                            refreshDataContent = data.getBoolean(Constants.IntentExtras.flagDataChange);
                            // A message without the pull-direction key counts as a full load and
                            // rebuilds the tabs. A message with the key is treated as a pull
                            // result.
                            isFirst = !data.containsKey(Constants.IntentExtras.pullDirectionDown);
                        }
                        updateOrderList(refreshDataContent, isFirst);
                        break;
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;

        }
    }


    /**
     * Row adapter used in activity mode. Each row shows the buyer's icon, the order name, a
     * coloured status, an optional start date and time, and the count and amount.
     */
    class ActivityOrderAdapter extends BaseListAdapter<SellerOrderListModel.OrderItem> {
        private DisplayImageOptions imageOptions;

        public ActivityOrderAdapter(Context context) {
            super(context);
            int rlIconWidth = context.getResources().getDimensionPixelSize(R.dimen.tag_icon_with);
            // The corner radius is half the icon width, so icons are drawn as circles. For
            // example, a 40px width gives a radius of 20.
            imageOptions = ImageLoader2.createRoundOptions(rlIconWidth, rlIconWidth, Math.round(rlIconWidth / 2f));
        }

        class ActivityViewHolder {
            ImageView icon;
            TextView nameView;
            TextView statusView;
            TextView dateTimeView;
            TextView priceView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ActivityViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ActivityViewHolder();
                // Inflated without a parent. The holder is stored in the tag so recycled rows skip
                // the findViewById calls.
                convertView = LayoutInflater.from(context).inflate(R.layout.list_item_orders, null);
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.img_activity);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_activity_name);
                viewHolder.statusView = (TextView) convertView.findViewById(R.id.tv_activity_status);
                viewHolder.dateTimeView = (TextView) convertView.findViewById(R.id.tv_activity_date_time);
                viewHolder.priceView = (TextView) convertView.findViewById(R.id.tv_activity_price);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ActivityViewHolder) convertView.getTag();
            }

            SellerOrderListModel.OrderItem order = getItem(position);
            viewHolder.nameView.setText(order.getName());

            viewHolder.statusView.setText(order.getStatus());
            // An unparsable status color falls back to 0xFF808080, a mid grey.
            int statusColor = ColorUtils.parseColor(order.getStatusColor(), 0xFF808080);
            viewHolder.statusView.setTextColor(statusColor);

            // The line is built as formatted date, weekday, then start time, joined by spaces. It
            // is hidden when either the date or the time is empty, so a recycled row never keeps
            // an old date.
            if (!TextUtils.isEmpty(order.getStartDate()) && !TextUtils.isEmpty(order.getStartTime())) {
                String dateTime = DateUtils.formatDate(order.getStartDate()) + " "
                        + DateUtils.getWeekday(order.getStartDate()) + " "
                        + order.getStartTime();

                viewHolder.dateTimeView.setText(dateTime);
                viewHolder.dateTimeView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.dateTimeView.setVisibility(View.GONE);
            }

            // 金额、份数
            viewHolder.priceView.setText(context.getString(R.string.format_count_price, order.getCount(), order.getTotalAmount()));
            // Loads the order's user icon with the round options.
            ImageLoader.getInstance().displayImage(order.getUserIcon(), viewHolder.icon, imageOptions);
            return convertView;
        }
    }

    /**
     * Row adapter used outside activity mode. It matches ActivityOrderAdapter but adds the user's
     * name and shows the order image with square, uncropped-corner options instead of a round user
     * icon.
     */
    class GroupOrderAdapter extends BaseListAdapter<SellerOrderListModel.OrderItem> {
        private DisplayImageOptions imageOptions;

        public GroupOrderAdapter(Context context) {
            super(context);
            int rlIconWidth = context.getResources().getDimensionPixelSize(R.dimen.taglist_activityimagewith);
            // Options are sized to the taglist activity image width on both sides.
            imageOptions = ImageLoader2.createOptions(rlIconWidth, rlIconWidth);
        }

        class GroupViewHolder {
            ImageView icon;
            TextView nameView;
            TextView userNameView;
            TextView statusView;
            TextView dateTimeView;
            TextView priceView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GroupViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new GroupViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.seller_activity_list_item, null);
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.img_activity);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_activity_name);
                viewHolder.userNameView = (TextView) convertView.findViewById(R.id.tv_user_name);
                viewHolder.statusView = (TextView) convertView.findViewById(R.id.tv_activity_status);
                viewHolder.dateTimeView = (TextView) convertView.findViewById(R.id.tv_activity_date_time);
                viewHolder.priceView = (TextView) convertView.findViewById(R.id.tv_activity_price);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (GroupViewHolder) convertView.getTag();
            }

            SellerOrderListModel.OrderItem order = getItem(position);
            viewHolder.nameView.setText(order.getName());
            // This is the only field the activity-mode rows lack.
            viewHolder.userNameView.setText(order.getUserName());

            viewHolder.statusView.setText(order.getStatus());
            int statusColor = ColorUtils.parseColor(order.getStatusColor(), 0xFF808080);
            viewHolder.statusView.setTextColor(statusColor);

            if (!TextUtils.isEmpty(order.getStartDate()) && !TextUtils.isEmpty(order.getStartTime()) ) {
                String dateTime = DateUtils.formatDate(order.getStartDate()) + " "
                        + DateUtils.getWeekday(order.getStartDate()) + " "
                        + order.getStartTime();

                viewHolder.dateTimeView.setText(dateTime);
                viewHolder.dateTimeView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.dateTimeView.setVisibility(View.GONE);
            }

            // 金额、份数
            viewHolder.priceView.setText(context.getString(R.string.format_count_price, order.getCount(), order.getTotalAmount()));
            // Uses the order's image URL rather than the user icon.
            ImageLoader.getInstance().displayImage(order.getImgUrl(), viewHolder.icon, imageOptions);
            return convertView;
        }
    }
}
