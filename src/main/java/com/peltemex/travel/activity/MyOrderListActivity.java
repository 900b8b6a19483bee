/*
 * Works like the favor screen, but for orders. bindData asks OrderListManager to load, the
 * EventBus event rebuilds one OrderListFragment per order group, and getOrderListType reports the
 * selected page.
 */
package com.peltemex.travel.activity;

import com.peltemex.travel.R;
import com.peltemex.travel.constants.ResultHolders;
import com.peltemex.travel.dynamic.OrderListManager;
import com.peltemex.travel.fragment.BaseFragment;
import com.peltemex.travel.fragment.OrderListFragment;
import com.peltemex.travel.model.OrderListModel;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单: 每个订单分组一个标签和一页 OrderListFragment, 数据由 OrderListManager 加载.
 */
public class MyOrderListActivity extends BaseGroupPagerActivity {

    public MyOrderListActivity() {
        super(R.layout.activity_my_order_list);
    }

    @Override
    protected boolean bindData() {
        OrderListManager.getInstance().loadOrderList(getActivityContext());
        return true;
    }

    /**
     * 整个列表加载完成时重建分组; 单个分组的刷新 (holder.group) 由各 Fragment 处理.
     */
    @Subscribe
    public void onOrderListUpdateFinish(ResultHolders.OrderHolder holder) {
        // An event without a list or without its groups changes nothing on screen.
        if (holder.list == null || holder.list.orderGroups == null) {
            return;
        }
        ArrayList<BaseFragment> pages = new ArrayList<>();
        List<String> names = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        // Pages follow the order of orderGroups, which is what lets the page index serve as a
        // group index.
        for (OrderListModel.OrderGroup group : holder.list.orderGroups) {
            // 分组须在 Fragment 创建前设置
            OrderListFragment fragment = new OrderListFragment();
            fragment.setOrderGroup(group);
            pages.add(fragment);
            names.add(group.name);
            ids.add(group.id);
        }
        showGroups(pages, names, ids);
    }

    /**
     * 当前分组的序号, OrderListManager 按它刷新或翻页对应分组
     */
    public int getOrderListType() {
        // The selected page index is the position in orderGroups, so the third tab gives 2.
        return viewPager.getCurrentItem();
    }
}
