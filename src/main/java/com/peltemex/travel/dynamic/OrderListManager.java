/*
 * Caches the user's grouped order list in a singleton and fills it, or single groups of it, from
 * the get_order_list request. It also edits the cache locally when an order is removed or its
 * status changes. Each change is posted on the default EventBus. The holder carries either the new
 * data or the group id and index of the changed item. Removals and status changes also call
 * JingXuanNotifyManager.loadNotice. A full load must succeed before any per-group refresh or page
 * load, because those write into the cached model.
 */
package com.peltemex.travel.dynamic;

import android.content.Context;
import android.text.TextUtils;

import com.peltemex.core.task.HttpCallbacks;
import com.peltemex.travel.constants.ResultHolders;
import com.peltemex.travel.model.OrderListModel;
import com.peltemex.travel.utils.DialogUtils;
import com.peltemex.travel.utils.async.TravelHttpTask;

import org.greenrobot.eventbus.EventBus;

import java.util.Iterator;

/**
 * 订单列表管理器
 */
public class OrderListManager {

    private static OrderListManager instance;

    /**
     * Milliseconds of the last response accepted by handleResponse. Every successful load, full or
     * paged, writes it.
     */
    public long lastUpdateTime;

    private OrderListModel orderListModel;

    private OrderListManager() {
    }

    public synchronized static OrderListManager getInstance() {
        if (instance == null) {
            instance = new OrderListManager();
        }

        return instance;
    }

    /**
     * Removes the first order whose orderId matches, searching the groups in order. It returns the
     * group id and the order's former index, so the order at position 0 of group "a" gives ("a",
     * 0). It returns null when nothing is cached, the id is empty or no order matches.
     */
    private ResultHolders.TitleCountHolder removeOrderItem(String orderId) {
        if (orderListModel != null && !TextUtils.isEmpty(orderId)) {
            for (OrderListModel.OrderGroup orderGroup : orderListModel.orderGroups) {
                int index = 0;
                Iterator<OrderListModel.OrderItemModel> iterator = orderGroup.orderList.iterator();
                while (iterator.hasNext()) {
                    OrderListModel.OrderItemModel item = iterator.next();
                    if (orderId.equals(item.orderId)) {
                        iterator.remove();
                        return new ResultHolders.TitleCountHolder(orderGroup.id, index);
                    }
                    index++;
                }
            }
        }

        return null;
    }

    /**
     * Overwrites status and cstatus on the first matching order in place and returns that order's
     * group id and index. An empty orderId or status makes it return null without changes. cstatus
     * is copied as given, even when it is null or empty.
     */
    private ResultHolders.NameCountHolder updateOrderStatus(String orderId, String status, String cstatus) {
        if (orderListModel != null && !TextUtils.isEmpty(orderId) && !TextUtils.isEmpty(status)) {
            for (OrderListModel.OrderGroup orderGroup : orderListModel.orderGroups) {
                int index = 0;
                for (OrderListModel.OrderItemModel item : orderGroup.orderList) {
                    if (orderId.equals(item.orderId)) {
                        item.status = status;
                        item.cstatus = cstatus;
                        return new ResultHolders.NameCountHolder(orderGroup.id, index);
                    }
                    index++;
                }
            }
        }

        return null;
    }

    public void loadOrderList(Context context) {
        // No reservefield together with -1 selects the full load that replaces the whole cache.
        loadOrderListPage(context, null, -1);
    }

    /**
     * The arguments pick one of three modes. No reservefield with groupIndex -1 replaces the
     * cache. No reservefield with a group index refreshes that one group. A reservefield appends
     * the response's orders to the group at groupIndex. groupIndex indexes both the response's
     * groups and the cached groups, so both must list the groups in the same order.
     */
    public void loadOrderListPage(final Context context, final String reservefield, final int groupIndex) {
        TravelHttpTask task = TravelHttpTask.createInstance(context, "get_order_list", true);

        if (!TextUtils.isEmpty(reservefield)) {
            task.putParameter("reservefield", reservefield);
        }

        task.setOnFinishedListener(new HttpCallbacks.OnFinishedListener<OrderListModel>() {
            @Override
            public void onFinished(OrderListModel data) {
                if (DialogUtils.handleResponse(context, data)) {
                    lastUpdateTime = System.currentTimeMillis();
                    if (TextUtils.isEmpty(reservefield)) {
                        if (groupIndex == -1) {
                            orderListModel = data;
                            EventBus.getDefault().post(new ResultHolders.OrderHolder(data));
                        } else {
                            // Clears and refills the existing list object instead of swapping in
                            // the new group, so anything already holding that list sees the new
                            // items.
                            orderListModel.orderGroups.get(groupIndex).orderList.clear();
                            orderListModel.orderGroups.get(groupIndex).orderList.addAll(data.orderGroups.get(groupIndex).orderList);

                            EventBus.getDefault().post(new ResultHolders.OrderHolder(data.orderGroups.get(groupIndex)));
                        }
                    } else {
                        // A paged load requires groupIndex to be a valid position in both the
                        // response and the cache.
                        OrderListModel.OrderGroup group = data.orderGroups.get(groupIndex);
                        orderListModel.orderGroups.get(groupIndex).orderList.addAll(group.orderList);
                        EventBus.getDefault().post(new ResultHolders.OrderGroupHolder(group));
                    }
                }
            }
        });

        task.execute(OrderListModel.class);
    }

    public void removeOrder(String orderId) {
        // The notice is reloaded before the local removal, even when no order matches.
        JingXuanNotifyManager.getInstance().loadNotice();
        ResultHolders.TitleCountHolder textCountHolder = removeOrderItem(orderId);

        if (textCountHolder != null) {
            EventBus.getDefault().post(textCountHolder);
        }
    }

    public void changeOrderStatus(String orderId, String status, String cstatus) {
        ResultHolders.NameCountHolder nameCountHolder = updateOrderStatus(orderId, status, cstatus);

        if (nameCountHolder != null) {
            EventBus.getDefault().post(nameCountHolder);
            // Unlike removeOrder, the notice is reloaded only after an order was actually updated.
            JingXuanNotifyManager.getInstance().loadNotice();
        }
    }

}
