/*
 * Pairs a one-row GridView of tabs with a ViewPager. A tab click moves the pager and a page change
 * checks the tab, so both always show the same index. Subclasses pass their layout to the
 * constructor. showGroups later fills both adapters and the id list in one order, and
 * getCurrentGroupId reads the id at the pager's index.
 */
package com.peltemex.travel.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.peltemex.travel.R;
import com.peltemex.travel.adapter.OrderGroupTabAdapter;
import com.peltemex.travel.adapter.TabFragmentAdapter;
import com.peltemex.travel.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 分组页: 每个分组一个标签和一页 Fragment. 布局须有 gv_groups 和 vp_groups, 子类加载列表后调用 showGroups.
 */
public abstract class BaseGroupPagerActivity extends BaseActivityWrapper {

    private final int layoutId;

    private GridView groupTabs;
    protected ViewPager viewPager;
    private OrderGroupTabAdapter tabAdapter;
    private TabFragmentAdapter pagerAdapter;

    private List<String> groupIds;

    protected BaseGroupPagerActivity(int layoutId) {
        this.layoutId = layoutId;
    }

    @Override
    protected void initContentView() {
        setContentView(layoutId);
        groupTabs = (GridView) findViewById(R.id.gv_groups);
        viewPager = (ViewPager) findViewById(R.id.vp_groups);

        tabAdapter = new OrderGroupTabAdapter(getActivityContext());
        // Single choice lets setItemChecked keep exactly one tab marked.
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
                // setItemChecked does not fire the item click listener, so the two listeners never
                // call each other in a loop.
                groupTabs.setItemChecked(position, true);
            }
        });
    }

    /**
     * 按分组顺序给出每页的 Fragment、标签名和分组 id
     */
    protected void showGroups(ArrayList<BaseFragment> pages, List<String> names, List<String> ids) {
        groupIds = ids;
        // One column per tab puts all tabs in a single row. The max keeps a valid column count of
        // 1 when the name list is empty.
        groupTabs.setNumColumns(Math.max(1, names.size()));
        tabAdapter.setData(names);
        pagerAdapter.setPages(pages);
        pagerAdapter.notifyDataSetChanged();
        // The jump has no animation. The first tab is checked directly because onPageSelected does
        // not fire when the pager is already on page 0.
        viewPager.setCurrentItem(0, false);
        groupTabs.setItemChecked(0, true);
    }

    /**
     * 当前页的分组 id, 列表未加载时为 null
     */
    public String getCurrentGroupId() {
        int index = viewPager.getCurrentItem();
        // Also null when the pager index lies past the id list, for example three pages but two
        // ids on page 2.
        return groupIds == null || index >= groupIds.size() ? null : groupIds.get(index);
    }
}
