/*
 * Delays lazyLoad until the fragment is visible and its view exists. onActivityCreated loads if
 * the fragment is already visible, and setUserVisibleHint(true) loads once the view has been
 * created and no load has been recorded.
 */
package com.peltemex.travel.fragment;

import android.os.Bundle;
import android.view.View;

/**
 * 懒加载Fragment
 */
public abstract class LazyLoadFragment extends BaseFragment {
    /**
     * 用户可见
     */
    public boolean userVisible;
    /**
     * 视图加载完成
     */
    private boolean viewCreated;
    /**
     * 数据加载完成
     */
    private boolean dataLoaded;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (userVisible) {
            lazyLoad();
            dataLoaded = true;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        viewCreated = true;
    }

    /**
     * 懒加载方法
     */
    protected abstract void lazyLoad();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (viewCreated) {
                if (!dataLoaded) {
                    lazyLoad();
                    dataLoaded = true;
                }
            }
        }
        // userVisible changes only after the load check, so a lazyLoad started from here still
        // sees the previous value.
        userVisible = isVisibleToUser;
    }
}
