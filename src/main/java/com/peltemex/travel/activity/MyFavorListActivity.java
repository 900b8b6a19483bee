package com.peltemex.travel.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.peltemex.travel.R;
import com.peltemex.travel.adapter.OrderGroupTabAdapter;
import com.peltemex.travel.adapter.TabFragmentAdapter;
import com.peltemex.travel.constants.ResultHolders;
import com.peltemex.travel.dynamic.FavorManager;
import com.peltemex.travel.fragment.BaseFragment;
import com.peltemex.travel.fragment.FavorListFragment;
import com.peltemex.travel.model.FavorListModel;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏: 每个收藏分组一个标签和一页 FavorListFragment, 数据由 FavorManager 加载.
 */
public class MyFavorListActivity extends BaseActivityWrapper {

    private GridView groupTabs;
    private ViewPager viewPager;
    private OrderGroupTabAdapter tabAdapter;
    private TabFragmentAdapter pagerAdapter;

    private List<FavorListModel.FavorGroup> groups;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_my_favor_list);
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
        FavorManager.getInstance().loadFavorList(getActivityContext());
        return true;
    }

    @Subscribe
    public void onFavorListUpdateFinish(ResultHolders.FavorListHolder holder) {
        if (holder.list == null || holder.list.favorGroups == null) {
            return;
        }
        groups = holder.list.favorGroups;
        ArrayList<BaseFragment> pages = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (FavorListModel.FavorGroup group : groups) {
            // 分组须在 Fragment 创建前设置
            FavorListFragment fragment = new FavorListFragment();
            fragment.setFavorGroup(group);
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
}
