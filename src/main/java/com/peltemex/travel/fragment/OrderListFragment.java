/*
 * Lists the orders of one group and keeps them in step with loads made through
 * OrderListManager.getInstance(). Pull-down passes null instead of the group's reserveField, while
 * pull-up passes reserveField unless isFinish is true. The spinner stays up until a finish event,
 * for any group, calls onRefreshComplete. Cancellations and status changes made elsewhere arrive
 * as bus events that only record a position; onResume applies them once this group is the
 * activity's current group, removing before refreshing.
 */
package com.peltemex.travel.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peltemex.core.utils.ConvertUtils;
import com.peltemex.core.view.pullrefresh.library.PullToRefreshBase;
import com.peltemex.core.view.pullrefresh.library.PullToRefreshRecyclerView;
import com.peltemex.travel.R;
import com.peltemex.travel.constants.ResultHolders;
import com.peltemex.travel.dynamic.OrderListManager;
import com.peltemex.travel.activity.MyOrderListActivity;
import com.peltemex.travel.adapter.MyOrderFavorAdapter;
import com.peltemex.travel.model.OrderListModel;
import com.peltemex.travel.utils.DateUtils;
import com.peltemex.travel.utils.DialogUtils;

import org.greenrobot.eventbus.Subscribe;

/**
 * Shows one order group with pull-down reload and pull-up paging through OrderListManager. Results
 * arrive as bus events. setOrderGroup must be called before the fragment is added; it keeps the
 * group in the arguments too, so a page that the system recreates shows it again.
 */
public class OrderListFragment extends BaseFragment {

    private PullToRefreshRecyclerView listLayout;
    private RecyclerView recyclerView;
    private TextView emptyTip;

    private MyOrderFavorAdapter adapter;
    private OrderListModel.OrderGroup orderGroup;

    private MyOrderListActivity activity;
    /**
     * Positions recorded by onOrderCancel and onOrderStatusUpdate, waiting for onResume; -1 means
     * nothing is pending of that kind.
     */
    private int cancelledPosition = -1, statusPosition = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_or_favor_list, container, false);
        initViews(view);
        return view;
    }

    private void updateRefreshLabel() {
        long lastUpdateTime = OrderListManager.getInstance().lastUpdateTime;
        // A lastUpdateTime of 0 shows the fixed label; any other value is formatted by
        // DateUtils.formatTimeSpan as a span from that time to now.
        if (lastUpdateTime == 0) {
            listLayout.getLoadingLayoutProxy().setPullLabel(getHostActivity().getString(R.string.refresh_just_now));
        } else {
            String label = DateUtils.formatTimeSpan(getHostActivity(), lastUpdateTime, System.currentTimeMillis());
            listLayout.getLoadingLayoutProxy().setPullLabel(label);
        }
    }

    private void initViews(View view) {
        emptyTip = (TextView) view.findViewById(R.id.tv_empty_tip);
        listLayout = (PullToRefreshRecyclerView) view.findViewById(R.id.ptrrv_list);
        recyclerView = listLayout.getRefreshableView();
        recyclerView.setLayoutManager(new LinearLayoutManager(getHostActivity()));
        recyclerView.setHasFixedSize(true);

        listLayout.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<RecyclerView>() {
            @Override
            public void onPullEvent(PullToRefreshBase<RecyclerView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode reload) {
                if (state == PullToRefreshBase.State.PULL_TO_REFRESH && reload == PullToRefreshBase.Mode.PULL_FROM_START) {
                    updateRefreshLabel();
                }
            }
        });
        listLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Passing null in place of reserveField leaves the request unbound to the current
                // paging position; onOrderListUpdateFinish later replaces the whole list.
                OrderListManager.getInstance().loadOrderListPage(getHostActivity(), null, activity.getOrderListType());
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Only a true isFinish stops paging, and then the spinner is stopped here because
                // no request is sent and so no finish event will stop it.
                boolean isFinish = ConvertUtils.parseBooleanOrFalse(orderGroup.isFinish);
                if (!isFinish) {
                    OrderListManager.getInstance().loadOrderListPage(getHostActivity(), orderGroup.reserveField, activity.getOrderListType());
                } else {
                    DialogUtils.showAlertResId(getHostActivity(), R.string.hint_to_bottom);
                    refreshView.onRefreshComplete();
                }
            }
        });
    }

    private void updateContent() {
        // The adapter is given the group's own list object, which onOrderListUpdateFinish later
        // refills in place.
        if (orderGroup != null && orderGroup.orderList != null && !orderGroup.orderList.isEmpty()) {
            adapter = new MyOrderFavorAdapter(getHostActivity(), orderGroup.orderList);
            recyclerView.setAdapter(adapter);
        } else {
            emptyTip.setVisibility(View.VISIBLE);
            listLayout.setVisibility(View.GONE);
            String noResultMsg = orderGroup != null ? orderGroup.noResultMsg : null;
            if (!TextUtils.isEmpty(noResultMsg)) {
                emptyTip.setText(noResultMsg);
            }
            emptyTip.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.order_list_empty, 0, 0);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast requires a MyOrderListActivity host, which supplies getOrderListType for loads
        // and getCurrentGroupId for onResume.
        activity = (MyOrderListActivity) getActivity();
        if (orderGroup == null && getArguments() != null) {
            // A page that the system brought back gets its group from its arguments.
            orderGroup = (OrderListModel.OrderGroup) getArguments().getSerializable("orderGroup");
        }
        updateContent();
    }

    public void setOrderGroup(OrderListModel.OrderGroup orderGroup) {
        this.orderGroup = orderGroup;
        Bundle arguments = new Bundle();
        arguments.putSerializable("orderGroup", orderGroup);
        setArguments(arguments);
    }

    @Subscribe
    public void onOrderCancel(ResultHolders.TitleCountHolder holder) {
        // Only the matching group records the cancelled position; the row is removed later in
        // onResume.
        if (orderGroup != null && holder.title.equals(orderGroup.id)) {
            cancelledPosition = holder.count;
        }
    }

    @Subscribe
    public void onOrderListLoadMoreFinish(ResultHolders.OrderGroupHolder holder) {
        // The spinner is stopped before the group check, so a load-more result for any group also
        // ends the refresh on this page.
        listLayout.onRefreshComplete();
        if (holder.group != null && orderGroup.id.equals(holder.group.id)) {
            // Only the paging state is copied; refreshData redraws whatever the list now holds.
            orderGroup.isFinish = holder.group.isFinish;
            orderGroup.reserveField = holder.group.reserveField;
            adapter.refreshData();
        }
    }

    @Subscribe
    public void onOrderListUpdateFinish(ResultHolders.OrderHolder holder) {
        listLayout.onRefreshComplete();
        if (holder.group != null && orderGroup.id.equals(holder.group.id)) {
            // The existing list is cleared and refilled rather than replaced, so the object handed
            // to the adapter in updateContent stays the one shown.
            orderGroup.orderList.clear();
            orderGroup.orderList.addAll(holder.group.orderList);
            orderGroup.isFinish = holder.group.isFinish;
            orderGroup.reserveField = holder.group.reserveField;
            adapter.refreshData();
        }
    }

    @Subscribe
    public void onOrderStatusUpdate(ResultHolders.NameCountHolder holder) {
        // Records the position whose status changed; onResume refreshes that row instead of
        // removing it.
        if (orderGroup != null && holder.name.equals(orderGroup.id)) {
            statusPosition = holder.count;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(activity.getCurrentGroupId()) && orderGroup != null && orderGroup.id.equals(activity.getCurrentGroupId())) {
            // Removal runs before the status refresh, so when both are pending statusPosition is
            // applied to the list after the removal. Each position goes back to -1 once used; if
            // this group is not current, both stay pending.
            if (adapter != null && cancelledPosition != -1) {
                adapter.removeItem(cancelledPosition);
                cancelledPosition = -1;
                updateEmptyState();
            }
            if (adapter != null && statusPosition != -1) {
                adapter.refreshItem(statusPosition);
                statusPosition = -1;
            }
        }
    }

    private void updateEmptyState() {
        // Needs a non-null adapter and is reached only after a removal in onResume. A null item
        // list shows the list layout, not the tip.
        if (adapter.getOrderItems() != null && adapter.getOrderItems().size() == 0) {
            emptyTip.setVisibility(View.VISIBLE);
            listLayout.setVisibility(View.GONE);
            String noResultMsg = orderGroup.noResultMsg;
            if (!TextUtils.isEmpty(noResultMsg)) {
                emptyTip.setText(noResultMsg);
            }
            emptyTip.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.order_list_empty, 0, 0);
        } else {
            emptyTip.setVisibility(View.GONE);
            listLayout.setVisibility(View.VISIBLE);
        }
    }
}
