/*
 * Keeps the seller-side order list for one activity in a singleton and keeps it in step with the
 * SellerGetOrderList request. getInstance sets the activity id and clears the cached groups when
 * that id changes. loadOrderList replaces all groups, refreshOrderGroup swaps one group for a
 * fresh copy, and updateOrderGroup appends the next page to one group. Each response leads to
 * message 252 to HostOrderListActivity through MainApplication.sendMessageToAll. Its Bundle flag
 * flagDataChange says whether the cache changed. For single-group calls, pullDirectionDown is true
 * for a refresh and false for an append. The screen reads the data itself through
 * getOrderListModel.
 */
package com.peltemex.travel.dynamic;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import com.peltemex.core.task.HttpCallbacks;
import com.peltemex.core.view.pullrefresh.library.PullToRefreshBase;
import com.peltemex.travel.MainApplication;
import com.peltemex.travel.R;
import com.peltemex.travel.account.activity.HostOrderListActivity;
import com.peltemex.travel.constants.Constants;
import com.peltemex.travel.model.SellerOrderListModel;
import com.peltemex.travel.parser.SellerOrderListParser;
import com.peltemex.travel.utils.DialogUtils;
import com.peltemex.travel.utils.async.TravelHttpTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 商家订单管理器
 */
public class SellerOrderManager {
    private static SellerOrderManager instance;
    /**
     * Created in the constructor with an empty group list. This class only clears, refills or
     * edits that list and never replaces the list object.
     */
    private SellerOrderListModel orderListModel;
    /**
     * Guards only loadOrderList. refreshOrderGroup and updateOrderGroup ignore it and can run
     * alongside a full load.
     */
    private AtomicBoolean loading = new AtomicBoolean(false);

    /**
     * Static, so it survives a change of activity id. Full loads and group refreshes set it; page
     * appends don't.
     */
    private static long lastUpdateTime = 0;

    /**
     * Static id of the activity whose orders are cached. When it is null or empty, requests go out
     * without an activityid parameter.
     */
    private static String activityId = null;

    /**
     * Starts with an empty, non-null group list so the merge loops below can iterate it before any
     * load.
     */
    private SellerOrderManager(Context context) {
        if (orderListModel == null) {
            orderListModel = new SellerOrderListModel();
            orderListModel.setOrderGrouplist(new ArrayList<SellerOrderListModel.OrderGroupItem>());
        }
    }

    public static synchronized SellerOrderManager getInstance(Context context, String activityid) {
        if (instance == null) {
            instance = new SellerOrderManager(context);
        }
        // TextUtils.equals treats two nulls as equal, so passing null again keeps the cache. Any
        // other change of id drops every cached group before the new id is stored.
        if (!TextUtils.equals(activityId, activityid)) {
            instance.orderListModel.getOrderGrouplist().clear();
        }
        activityId = activityid;
        return instance;
    }

    public SellerOrderListModel getOrderListModel() {
        return orderListModel;
    }

    /**
     * Replaces the cached group whose id equals groupId with the response's group of the same id.
     * If either side lacks that group, flag stays false and nothing changes, but message 252 is
     * still sent.
     */
    public synchronized void refreshOrderGroup(final PullToRefreshBase<? extends ListView> pullToRefreshBase, final String groupId) {
        TravelHttpTask task = TravelHttpTask.createInstance(MainApplication.getCurrentActivity(), "SellerGetOrderList", new SellerOrderListParser(), false);
        if (!TextUtils.isEmpty(activityId)) {
            task.putParameter("activityid", activityId);
        }
        task.putParameter("groupid", groupId);

        task.setOnFinishedListener(new HttpCallbacks.OnFinishedListener<SellerOrderListModel>() {
            @Override
            public void onFinished(SellerOrderListModel data) {
                // Stamped on every response, failed ones included, before the result is checked.
                lastUpdateTime = Calendar.getInstance().getTimeInMillis();

                boolean flag = false;

                if (data != null && data.getCode() == 1 && data.getOrderGrouplist() != null) {
                    for (SellerOrderListModel.OrderGroupItem orderGroupItem0 : data.getOrderGrouplist()) {
                        if (TextUtils.equals(orderGroupItem0.getGroupId(), groupId)) {
                            for (int i = 0; i < orderListModel.getOrderGrouplist().size(); ++i) {
                                SellerOrderListModel.OrderGroupItem orderGroupItem
                                        = orderListModel.getOrderGrouplist().get(i);
                                if (TextUtils.equals(orderGroupItem.getGroupId(), groupId)) {
                                    flag = true;

                                    // set puts the response's group object itself into the list,
                                    // so its orders, reserve field and finish state all come from
                                    // the response.
                                    orderListModel.getOrderGrouplist().set(i, orderGroupItem0);

                                    break;
                                }
                            }


                            // Only the first response group with a matching id is used.
                            break;
                        }
                    }
                }

                Bundle bundle = new Bundle();
                bundle.putBoolean(Constants.IntentExtras.pullDirectionDown, true);
                bundle.putBoolean(Constants.IntentExtras.flagDataChange, flag);

                // All three loaders send code 252, so the receiver can tell them apart only by the
                // Bundle extras.
                MainApplication.sendMessageToAll(new String[]{HostOrderListActivity.class.getName()},
                        252, bundle);
            }
        });

        task.execute();
    }

    /**
     * Appends one group's next page; reservefield goes to the server with the group id. The
     * matching cached group takes the response's finish state and reserve field. The response's
     * orders are then added to its list. If the cached group has no list yet, it adopts the
     * response's list object. If the response has none, only the two fields change.
     */
    public synchronized void updateOrderGroup(final PullToRefreshBase<? extends ListView> pullToRefreshBase, final String groupId, final String reservefield) {
        TravelHttpTask task = TravelHttpTask.createInstance(MainApplication.getCurrentActivity(), "SellerGetOrderList", new SellerOrderListParser(), false);
        if (!TextUtils.isEmpty(activityId)) {
            task.putParameter("activityid", activityId);
        }
        task.putParameter("reservefield", reservefield);
        task.putParameter("groupid", groupId);

        task.setOnFinishedListener(new HttpCallbacks.OnFinishedListener<SellerOrderListModel>() {
            @Override
            public void onFinished(SellerOrderListModel data) {
                boolean flag = false;

                if (data != null && data.getCode() == 1 && data.getOrderGrouplist() != null) {
                    for (SellerOrderListModel.OrderGroupItem orderGroupItem0 : data.getOrderGrouplist()) {
                        if (TextUtils.equals(orderGroupItem0.getGroupId(), groupId)) {
                            for (int i = 0; i < orderListModel.getOrderGrouplist().size(); ++i) {
                                SellerOrderListModel.OrderGroupItem orderGroupItem
                                        = orderListModel.getOrderGrouplist().get(i);
                                if (TextUtils.equals(orderGroupItem.getGroupId(), groupId)) {
                                    flag = true;

                                    orderGroupItem.setIsFinish(orderGroupItem0.getIsFinish());
                                    orderGroupItem.setReserveField(orderGroupItem0.getReserveField());

                                    // Appending to the existing list keeps the earlier pages; only
                                    // a missing list is replaced outright.
                                    if (orderGroupItem.getGroupOrderList() != null) {
                                        if (orderGroupItem0.getGroupOrderList() != null) {
                                            orderGroupItem.getGroupOrderList().addAll(
                                                    orderGroupItem0.getGroupOrderList()
                                            );
                                        }
                                    } else {
                                        orderGroupItem.setGroupOrderList(
                                                orderGroupItem0.getGroupOrderList()
                                        );
                                    }

                                    break;
                                }
                            }


                            break;
                        }
                    }
                }

                Bundle bundle = new Bundle();
                bundle.putBoolean(Constants.IntentExtras.pullDirectionDown, false);
                bundle.putBoolean(Constants.IntentExtras.flagDataChange, flag);

                MainApplication.sendMessageToAll(new String[]{HostOrderListActivity.class.getName()},
                        252, bundle);
            }
        });

        task.execute();
    }

    /**
     * Requests the full list when forced or when the cache is empty; otherwise it returns without
     * a request or a message. A call made while a full load is running is dropped. showErrorMsg
     * controls both the task's error flag and whether handleResponse runs on the reply. On code 1
     * with a group list, the cached list is cleared and refilled in place.
     */
    public void loadOrderList(boolean forceReload, final boolean showErrorMsg) {
        if (forceReload || orderListModel == null || orderListModel.getOrderGrouplist() == null
                || orderListModel.getOrderGrouplist().isEmpty()) {
            if (loading.compareAndSet(false, true)) {
                TravelHttpTask task = TravelHttpTask.createInstance(MainApplication.getCurrentActivity(), "SellerGetOrderList", new SellerOrderListParser(), showErrorMsg);
                task.setWaitDesc(R.string.loading_order_list);
                if (!TextUtils.isEmpty(activityId)) {
                    task.putParameter("activityid", activityId);
                }

                task.setOnFinishedListener(new HttpCallbacks.OnFinishedListener<SellerOrderListModel>() {
                    @Override
                    public void onFinished(SellerOrderListModel data) {
                        lastUpdateTime = Calendar.getInstance().getTimeInMillis();
                        if (showErrorMsg) {
                            DialogUtils.handleResponse(MainApplication.getCurrentActivity(), data);
                        }

                        boolean flag = false;

                        if (data != null && data.getCode() == 1 && data.getOrderGrouplist() != null) {
                            flag = true;
                            orderListModel.getOrderGrouplist().clear();
                            orderListModel.getOrderGrouplist().addAll(data.getOrderGrouplist());
                        }

                        Bundle bundle = new Bundle();
                        bundle.putBoolean(Constants.IntentExtras.flagDataChange, flag);

                        MainApplication.sendMessageToAll(
                                new String[]{HostOrderListActivity.class.getName()},
                                252, bundle);

                        // Cleared last, after the message is sent; onFinished is the only place
                        // that clears it.
                        loading.set(false);
                    }
                });

                task.execute();
            }
        }
    }

    /**
     * Milliseconds of the last full-load or group-refresh response, or 0 if there has been none in
     * this process.
     */
    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

}
