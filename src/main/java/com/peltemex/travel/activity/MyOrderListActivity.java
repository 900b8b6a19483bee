package com.peltemex.travel.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.peltemex.travel.R;
import com.peltemex.travel.adapter.OrderGroupTabAdapter;
import com.peltemex.travel.adapter.TabFragmentAdapter;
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
public class MyOrderListActivity extends BaseActivityWrapper {

    private GridView groupTabs;
    private ViewPager viewPager;
    private OrderGroupTabAdapter tabAdapter;
    private TabFragmentAdapter pagerAdapter;

    private List<OrderListModel.OrderGroup> groups;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_my_order_list);
        groupTabs = (GridView) findViewById(R.id.gv_groups);
        viewPager = (ViewPager) findViewById(R.id.vp_groups);

        tabAdapter = new OrderGroupTabAdapter(getActivityContext());
        groupTabs.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
        groupTabs.setAdapter(tabAdapter);
        groupTabs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                viewPager.setCurrentItem(position);
            }
        });

        pagerAdapter = new TabFragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                groupTabs.setItemChecked(position, true);
            }
        });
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
        if (holder.list == null || holder.list.orderGroups == null) {
            return;
        }
        groups = holder.list.orderGroups;
        ArrayList<BaseFragment> pages = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (OrderListModel.OrderGroup group : groups) {
            // 分组须在 Fragment 创建前设置
            OrderListFragment fragment = new OrderListFragment();
            fragment.setOrderGroup(group);
            pages.add(fragment);
            names.add(group.name);
        }
        groupTabs.setNumColumns(Math.max(1, names.size()));
        tabAdapter.setData(names);
        pagerAdapter.setPages(pages);
        pagerAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(0, false);
        groupTabs.setItemChecked(0, true);
    }

    /**
     * 当前页的分组 id, 列表未加载时为 null
     */
    public String getCurrentGroupId() {
        int index = viewPager.getCurrentItem();
        return groups == null || index >= groups.size() ? null : groups.get(index).id;
    }

    /**
     * 当前分组的序号, OrderListManager 按它刷新或翻页对应分组
     */
    public int getOrderListType() {
        return viewPager.getCurrentItem();
    }
}
