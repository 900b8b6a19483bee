/*
 * bindData starts the load through FavorManager, and the result comes back as an EventBus event to
 * onFavorListUpdateFinish. That handler builds one FavorListFragment per favor group, together
 * with matching name and id lists. showGroups then lays them out as tabs and pages.
 */
package com.peltemex.travel.activity;

import com.peltemex.travel.R;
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
public class MyFavorListActivity extends BaseGroupPagerActivity {

    public MyFavorListActivity() {
        super(R.layout.activity_my_favor_list);
    }

    @Override
    protected boolean bindData() {
        FavorManager.getInstance().loadFavorList(getActivityContext());
        return true;
    }

    @Subscribe
    public void onFavorListUpdateFinish(ResultHolders.FavorListHolder holder) {
        // An event without a list or without groups leaves the current tabs as they are.
        if (holder.list == null || holder.list.favorGroups == null) {
            return;
        }
        ArrayList<BaseFragment> pages = new ArrayList<>();
        List<String> names = new ArrayList<>();
        // pages, names and ids are filled in the same loop, so index i in each list belongs to the
        // same group.
        List<String> ids = new ArrayList<>();
        for (FavorListModel.FavorGroup group : holder.list.favorGroups) {
            // 分组须在 Fragment 创建前设置
            FavorListFragment fragment = new FavorListFragment();
            fragment.setFavorGroup(group);
            pages.add(fragment);
            names.add(group.name);
            ids.add(group.id);
        }
        showGroups(pages, names, ids);
    }
}
