/*
 * Serves a caller-supplied list of ready-made views as pager pages. A page's view is added to the
 * pager when requested and removed when destroyed, and each view is used as its own page key.
 */
package com.peltemex.travel.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class ViewListPagerAdapter extends PagerAdapter {
    private List<View> views;

    public ViewListPagerAdapter(List<View> views) {
        this.views=views;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager)container).removeView(views.get(position));
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Delegating keeps PagerAdapter's default of POSITION_UNCHANGED, so notifyDataSetChanged
        // does not rebuild pages already created.
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager)container).addView(views.get(position));
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // An identity match works because instantiateItem returns the view itself as the key.
        return view==o;
    }
}
