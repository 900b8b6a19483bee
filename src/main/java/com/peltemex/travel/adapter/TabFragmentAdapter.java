/*
 * A fragment pager adapter over a replaceable list of BaseFragment pages. setPages removes the old
 * pages from the FragmentManager and runs that removal at once, before the new list takes their
 * place. Since getItemPosition always returns POSITION_NONE, every page is dropped and created
 * again whenever the data set changes.
 */
package com.peltemex.travel.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.peltemex.travel.fragment.BaseFragment;

import java.util.ArrayList;

public class TabFragmentAdapter extends FragmentPagerAdapter {

    private ArrayList<BaseFragment> pages;
    /**
     * Kept so setPages can remove the old fragments.
     */
    private FragmentManager fragmentManager;

    public TabFragmentAdapter(FragmentManager fm) {
        super(fm);
        fragmentManager = fm;
    }

    public void setPages(ArrayList<BaseFragment> pages) {
        if (this.pages != null) {
            // remove the previous pages from the fragment manager before replacing them
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (Fragment fragment : this.pages) {
                transaction.remove(fragment);
            }
            // commitAllowingStateLoss lets the removal be committed even after the state has been
            // saved, and executePendingTransactions runs it immediately instead of leaving it
            // queued.
            transaction.commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
        this.pages = pages;
    }

    @Override
    public int getCount() {
        // Before the first setPages call there are no pages, so the count is 0.
        return null == pages ? 0 : pages.size();
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every existing page as removed, so a data set change
        // rebuilds all pages from the new list.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

}
