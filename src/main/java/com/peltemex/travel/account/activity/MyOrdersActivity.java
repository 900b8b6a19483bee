/*
 * Shows the user's orders grouped by activity date under pinned headers, with pull-down refresh
 * and pull-up paging. OrderListManager delivers data over the event bus. onOrderListLoaded stores
 * the whole model, and onOrderPageLoaded rebuilds from that stored model once a page has been
 * added to one of its groups. Both go through onOrdersLoaded, which refills sectionDates,
 * ordersByDate and rows and notifies the adapter. The adapter holds the same two collections by
 * reference, so they are cleared and refilled in place instead of being replaced. Pull-up stays
 * available only while some group is not finished.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peltemex.travel.R;
import com.peltemex.travel.dynamic.OrderListManager;
import com.peltemex.travel.account.view.PinnedSectionListView;
import com.peltemex.travel.common.base.BaseActivityWrapper;
import com.peltemex.core.adapter.BaseListAdapter;
import com.peltemex.travel.activity.OrderDetailActivity;
import com.peltemex.travel.constants.ResultHolders;
import com.peltemex.travel.model.OrderListModel;
import com.peltemex.travel.model.OrderListModel.OrderItemModel;
import com.peltemex.core.view.TimingTextView;
import com.peltemex.travel.utils.DateUtils;
import com.peltemex.utils.ImageLoader2;
import com.peltemex.core.utils.LogUtils;
import com.peltemex.utils.UiUtils;
import com.peltemex.core.view.pullrefresh.library.PullToRefreshBase;
import com.peltemex.view.pullrefresh.library.PullToRefreshPinnedSectionListView;
import com.peltemex.core.utils.ConvertUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Order list grouped into date sections with pinned headers. Rows are rebuilt from
 * OrderListManager data when it posts a loaded list or page.
 */
public class MyOrdersActivity extends BaseActivityWrapper {
    private PullToRefreshPinnedSectionListView listView;
    private View emptyView;
    private OrderListAdapter adapter;

    private List<String> sectionDates; // 根据orderlist中的"activitydate"字段,判断是否显示section,并得到具体的section名
    private HashMap<String, List<OrderItemModel>> ordersByDate; // 根据section名分组的订单列表
    private List<OrderListItem> rows; // 根据section和sectionItem,得到listview中的row(可以是section row和section item row)

    private OrderListModel orderListModel; // OrderListManager 加载的整个列表, 翻页时追加到其分组中

    /**
     * Set by buildRows from the groups' isFinish values and read by onPullUpToRefresh to decide
     * whether to request pages.
     */
    private boolean hasMore = true;
    /**
     * Keeps the empty view unset until onStart has sent the first request, so an empty list does
     * not show the empty view before any data was asked for.
     */
    private boolean firstLoad = true;

    private void buildRows(OrderListModel result) { // 根据OrderListModel中的orderlist创建sectionDates、ordersByDate以及rows
        if (result != null) {
            // The groups' orders make one list. A missing isFinish value counts as finished, and
            // pull-up loading stays on while any group has more.
            List<OrderItemModel> orderList = new ArrayList<OrderItemModel>();
            boolean finished = true;
            for (OrderListModel.OrderGroup group : result.orderGroups) {
                orderList.addAll(group.orderList);
                finished &= ConvertUtils.parseBoolean(group.isFinish, true);
            }
            // PULL_FROM_START drops pull-up once every group is finished; BOTH offers it again.
            if (finished) {
                hasMore = false;
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                hasMore = true;
                listView.setMode(PullToRefreshBase.Mode.BOTH);
            }

            // Cleared in place because the adapter reads these same objects; new instances would
            // leave it showing stale data.
            sectionDates.clear();
            ordersByDate.clear();
            rows.clear();

            // Orders are keyed by format 3 of activityDate, so raw dates that format alike share
            // one group, and the section keeps the first raw date seen. For example, orders dated
            // A, B, A2, where A and A2 format alike, give sections [A, B] with two orders under
            // A's key.
            for (OrderItemModel orderItem : orderList) {
                addSectionDate(orderItem.activityDate);
                String formatDate = DateUtils.formatDate(orderItem.activityDate, 3);
                if (ordersByDate.containsKey(formatDate)) {
                    if (ordersByDate.get(formatDate) == null) {
                        ordersByDate.put(formatDate, new ArrayList<OrderItemModel>());
                    } else {
                        ordersByDate.get(formatDate).add(orderItem);
                    }
                } else {
                    ordersByDate.put(formatDate, new ArrayList<OrderItemModel>());
                    ordersByDate.get(formatDate).add(orderItem);
                }
            }

            // Each section yields a header row (view type 1, positionInSection 0) and then one row
            // per order (view type 0, positionInSection 1 to n), so positionInSection - 1 indexes
            // the order within its group. Sections of 2 and 1 orders give the rows H0, 0/1, 0/2,
            // H1, 1/1.
            int sectionId = 0;
            for (String sectionDate : sectionDates) {
                // view type 1: section header row
                OrderListItem sectionItem = new OrderListItem(1);
                sectionItem.sectionIndex = sectionId;
                sectionItem.positionInSection = 0;
                rows.add(sectionItem);

                // The raw section date is formatted again because ordersByDate is keyed by format
                // 3, not by the raw date.
                int sectionItemCount = ordersByDate.get(DateUtils.formatDate(sectionDate, 3)).size();

                for (int i = 0; i < sectionItemCount; i++) {
                    // view type 0: order row
                    OrderListItem itemRow = new OrderListItem(0);
                    itemRow.sectionIndex = sectionId;
                    itemRow.positionInSection = i + 1;
                    rows.add(itemRow);
                }

                sectionId++;
            }

            LogUtils.logInfo("section字段为：%s", sectionDates.toString());
        }
    }

    /**
     * Ends the refresh indicator before anything else, so it stops even when no rebuild happens.
     */
    private synchronized void onOrdersLoaded(OrderListModel model, boolean isDataChanged) {
        listView.onRefreshComplete();
        if (isDataChanged) {
            buildRows(model);
            adapter.notifyDataSetChanged();
        }
        // The empty view is attached only after onStart has cleared firstLoad, and only while the
        // inner list has none.
        if (!firstLoad && listView.getRefreshableView().getEmptyView() == null)
            listView.setEmptyView(emptyView);
    }

    /**
     * Sections keep the order in which their first order appeared. A date is added only when no
     * existing section formats to the same format-3 string.
     */
    private void addSectionDate(String addingDate) {
        boolean isDateNotExisted = true;
        for (String sectionDate : sectionDates) {
            if (TextUtils.equals(DateUtils.formatDate(sectionDate, 3), DateUtils.formatDate(addingDate, 3)))
                isDateNotExisted = false;
        }
        if (isDateNotExisted)
            sectionDates.add(addingDate);
    }

    /**
     * A lastUpdateTime of 0 shows the just-now text. Any other value is shown as the time elapsed
     * between that update and now.
     */
    private void refreshPullLabel() {
        long refreshLabelTimestamp = OrderListManager.getInstance().lastUpdateTime;
        if (refreshLabelTimestamp == 0) {
            listView.getLoadingLayoutProxy().setPullLabel(
                    getActivityContext().getString(R.string.refresh_just_now));
        } else {
            String label = DateUtils.formatRelativeTime(getActivityContext(),
                    refreshLabelTimestamp, System.currentTimeMillis());
            listView.getLoadingLayoutProxy().setPullLabel(label);
        }
    }

    /**
     * The whole list was loaded; a reply for one group only (holder.list null) is ignored.
     */
    @Subscribe
    public void onOrderListLoaded(ResultHolders.OrderHolder holder) {
        if (holder.list != null) {
            // Stored so that page replies and pull-up paging work on the same model later.
            orderListModel = holder.list;
            onOrdersLoaded(orderListModel, true);
        }
    }

    /**
     * A page was added to one group of the loaded list.
     */
    @Subscribe
    public void onOrderPageLoaded(ResultHolders.OrderGroupHolder holder) {
        // The holder is not read; the stored model already holds the added page. Before any full
        // list arrives the model is null, so buildRows changes nothing and only the indicator
        // stops.
        onOrdersLoaded(orderListModel, true);
    }

    /**
     * In this class the override sets the layout and attaches the list's listeners. hasData uses
     * listView, so it depends on this method having run first.
     */
    @Override
    protected void applyStatusBarPadding() {
        setContentView(R.layout.activity_my_orders);

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { onBackPressed(); }
        });

        emptyView = findViewById(R.id.lay_no_trip_tips);
        listView = (PullToRefreshPinnedSectionListView) findViewById(R.id.ptrlv_trip);

        listView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<PinnedSectionListView>() {
            @Override
            public void onPullEvent(PullToRefreshBase<PinnedSectionListView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
                // Only a pull from the top, as it enters the pull state, updates the
                // last-refreshed label.
                if (state == PullToRefreshBase.State.PULL_TO_REFRESH && direction == PullToRefreshBase.Mode.PULL_FROM_START) {
                    refreshPullLabel();
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Header rows are ignored. For an order row, the section index picks the raw date,
                // its format-3 key picks the group, and positionInSection - 1 picks the order. Any
                // failed lookup is logged as a warning instead of propagating.
                OrderListItem itemAtPosition = (OrderListItem) adapterView.getItemAtPosition(position);
                if (itemAtPosition.positionInSection == 0) {
                    // section header
                } else {
                    try {
                        String date = DateUtils.formatDate(sectionDates.get(itemAtPosition.sectionIndex), 3);
                        OrderItemModel orderItem = ordersByDate.get(date).get(itemAtPosition.positionInSection - 1);
                        if (orderItem != null) {
                            Intent intent = new Intent(getActivityContext(), OrderDetailActivity.class);
                            intent.putExtra("INTENT_EXTRA_ORDER_ID", orderItem.orderId);
                            intent.putExtra("intent_extra_from_order_list", true);
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        LogUtils.logWarn("%s", e.getMessage());
                    }
                }
            }
        });

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<PinnedSectionListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<PinnedSectionListView> refreshView) {
                // Reloads the whole list; the reply comes back through onOrderListLoaded.
                OrderListManager.getInstance().loadOrderList(getActivityContext());
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<PinnedSectionListView> refreshView) {
                // Paging sends each unfinished group's reservefield as its cursor.
                if (hasMore) {
                    // The group index i goes with each request so the reply can be attached to the
                    // right group. Groups without an isFinish value count as finished and are
                    // skipped.
                    for (int i = 0; orderListModel != null && i < orderListModel.orderGroups.size(); i++) {
                        OrderListModel.OrderGroup group = orderListModel.orderGroups.get(i);
                        if (!ConvertUtils.parseBoolean(group.isFinish, true)) {
                            OrderListManager.getInstance().loadOrderListPage(getActivityContext(), group.reserveField, i);
                        }
                    }
                } else { // 没有更多数据
                    // With nothing left, the refresh ends at once and pull-up is removed.
                    Toast.makeText(getActivityContext(), R.string.hint_to_bottom, Toast.LENGTH_SHORT).show();
                    refreshView.onRefreshComplete();
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }
        });

        // Image loading pauses during scrolling and flinging.
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
    }

    @Override
    protected boolean hasData() {
        // Creates the shared collections and the adapter, with rows as its data. Pull-down only is
        // used until buildRows finds an unfinished group. Returns true in every case.
        sectionDates = new ArrayList<String>();
        ordersByDate = new HashMap<String, List<OrderItemModel>>();
        rows = new ArrayList<OrderListItem>();
        adapter = new OrderListAdapter(MyOrdersActivity.this, sectionDates, ordersByDate);
        adapter.setData(rows);
        listView.setAdapter(adapter);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        return true;
    }

    /**
     * Runs on every start, so coming back to this screen reloads the list.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // firstLoad is cleared once the first request is sent; the empty view waits for that.
        OrderListManager.getInstance().loadOrderList(getActivityContext());
        firstLoad = false;
    }

    /**
     * One list row. sectionIndex indexes sectionDates, and positionInSection is 0 for the header
     * or 1-based for an order within the section.
     */
    private static class OrderListItem {
        public final int viewType;
        public int sectionIndex;
        public int positionInSection;

        public OrderListItem(int viewType) { this.viewType = viewType; }
    }

    /**
     * Reads orders through the shared sectionDates and ordersByDate instead of copies, so it shows
     * each rebuild once notified. Only view type 1 headers are pinned.
     */
    private static class OrderListAdapter extends BaseListAdapter<OrderListItem> implements PinnedSectionListView.PinnedSectionListAdapter {
        private HashMap<String, List<OrderItemModel>> ordersByDate;
        private List<String> sectionDates;

        private int columnWidth;
        private int columnHeight;
        private DisplayImageOptions imageOptions;

        public OrderListAdapter(Context context, List<String> sectionDates, HashMap<String, List<OrderItemModel>> ordersByDate) {
            super(context);
            // Each order cell is screen-wide at 16:9. For example, 1080 px wide gives round(1080 *
            // 9 / 16f) = round(607.5) = 608 px tall.
            columnWidth = UiUtils.getScreenWidth(context);
            columnHeight = Math.round(columnWidth * 9 / 16f);
            imageOptions = ImageLoader2.createDisplayOptions(columnWidth, columnHeight);
            this.ordersByDate = ordersByDate;
            this.sectionDates = sectionDates;
        }

        /**
         * Two types, so header and order rows are recycled separately.
         */
        @Override
        public int getViewTypeCount() { return 2; }

        @Override
        public boolean isItemViewTypePinned(int viewType) { return viewType == 1; }

        @Override
        public int getItemViewType(int position) { return getItem(position).viewType; }

        /**
         * Both row types inflate the same layout, so each branch sets the visibility of the order
         * container and the section title explicitly.
         */
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            OrderItemViewHolder holder;
            if (view == null) {
                holder = new OrderItemViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.item_user_order_list, null);
                holder.itemContainer = view.findViewById(R.id.ll_item);
                // Sized once per inflated view to the cell computed in the constructor.
                holder.itemContainer.setLayoutParams(new LinearLayout.LayoutParams(columnWidth, columnHeight));
                holder.activityImage = (ImageView) view.findViewById(R.id.iv_image);
                holder.sectionTitle = (TextView) view.findViewById(R.id.tv_section);
                holder.dayText = (TextView) view.findViewById(R.id.tv_day);
                holder.weekText = (TextView) view.findViewById(R.id.tv_week);
                holder.activityNameText = (TextView) view.findViewById(R.id.tv_activity_name);
                holder.statusText = (TextView) view.findViewById(R.id.tv_order_status);
                holder.deadlineText = (TimingTextView) view.findViewById(R.id.tv_order_deadline);
                view.setTag(holder);
            } else {
                holder = (OrderItemViewHolder) view.getTag();
            }

            OrderListItem item = getItem(position);
            if (item.positionInSection == 0) {
                holder.itemContainer.setVisibility(View.GONE);
                holder.sectionTitle.setVisibility(View.VISIBLE);
                // Headers show the section's raw date in format 1, while lookups use format 3.
                holder.sectionTitle.setText(DateUtils.formatDate(sectionDates.get(item.sectionIndex), 1));
            } else {
                holder.itemContainer.setVisibility(View.VISIBLE);
                holder.sectionTitle.setVisibility(View.GONE);

                OrderItemModel orderItem = ordersByDate.get(DateUtils.formatDate(sectionDates.get(item.sectionIndex), 3)).get(item.positionInSection - 1);

                holder.dayText.setText(String.valueOf(DateUtils.getDayOfMonth(orderItem.activityDate, 5)));
                holder.weekText.setText(DateUtils.getWeekday(orderItem.activityDate));
                holder.activityNameText.setText(orderItem.activity == null ? "" : orderItem.activity.activityName);
                holder.statusText.setText(orderItem.status);

                // An order without expireTime hides the countdown. Otherwise the timer starts from
                // expireTime minus the server's current time; an expiry 600000 ms after server
                // time starts it at 600000.
                if (TextUtils.isEmpty(orderItem.expireTime)) {
                    holder.deadlineText.setVisibility(View.GONE);
                } else {
                    holder.deadlineText.setVisibility(View.VISIBLE);
                    long serviceTime = DateUtils.parseTime(orderItem.serverCurrentTime);
                    // A parse result of -1 falls back to the device clock.
                    if (serviceTime == -1)
                        serviceTime = Calendar.getInstance(Locale.CHINA).getTimeInMillis();
                    holder.deadlineText.setExpireTime(DateUtils.parseTime(orderItem.expireTime) - serviceTime);
                    holder.deadlineText.start();
                }

                // An order with no activity passes a null URL to the image loader.
                ImageLoader.getInstance().displayImage(orderItem.activity == null ? null : orderItem.activity.imgUrl, holder.activityImage, imageOptions);
            }

            return view;
        }

        /**
         * Created once per inflated view and kept in its tag, so recycled views skip the
         * findViewById calls.
         */
        class OrderItemViewHolder {
            View itemContainer;
            TextView sectionTitle;
            ImageView activityImage;
            TextView dayText;
            TextView weekText;
            TextView activityNameText;
            TextView statusText;
            TimingTextView deadlineText;
        }
    }
}
