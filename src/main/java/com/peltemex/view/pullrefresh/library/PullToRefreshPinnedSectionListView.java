/*
 * Plugs a PinnedSectionListView into the PullToRefreshBase container. The base obtains the inner
 * list through createRefreshableView, and the setters here forward the adapter, click, scroll and
 * empty-view settings to that list via getRefreshableView.
 */
package com.peltemex.view.pullrefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.peltemex.core.view.pullrefresh.library.PullToRefreshBase;
import com.peltemex.travel.account.view.PinnedSectionListView;

/**
 * 可下拉刷新的PinnedSectionListView
 */
public class PullToRefreshPinnedSectionListView extends PullToRefreshBase<PinnedSectionListView> {

    public PullToRefreshPinnedSectionListView(Context context) {
        super(context);
    }

    public PullToRefreshPinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected PinnedSectionListView createRefreshableView(Context context, AttributeSet attrs) {
        PinnedSectionListView listView = new PinnedSectionListView(context, attrs);
        // The attrs passed along can give the inner list the wrapper's own id, so clearing it
        // keeps that id on the wrapper alone.
        listView.setId(View.NO_ID);
        return listView;
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        getRefreshableView().setOnScrollListener(listener);
    }

    /**
     * A view without a parent is placed over the list.
     */
    public void setEmptyView(View emptyView) {
        // A view that already has a parent is not moved, only registered, so the caller must have
        // placed it. A parentless one is added to the wrapper filling it in both directions.
        if (emptyView != null && emptyView.getParent() == null) {
            getRefreshableViewWrapper().addView(emptyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // null is forwarded as well, without the adding step above.
        getRefreshableView().setEmptyView(emptyView);
    }
}
