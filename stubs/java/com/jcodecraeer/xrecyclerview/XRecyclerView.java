// Stand-in for XRecyclerView: a RecyclerView with a pull-to-refresh header row and a load-more footer row.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

public class XRecyclerView extends RecyclerView {
    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;
    private ArrowRefreshHeader header;
    private View footer;
    private LoadingListener loadingListener;
    private boolean loadingMore;
    private float lastY = -1;
    private Adapter innerAdapter;
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            getAdapter().notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int start, int count, Object payload) {
            getAdapter().notifyItemRangeChanged(start + 1, count, payload);
        }

        @Override
        public void onItemRangeInserted(int start, int count) {
            getAdapter().notifyItemRangeInserted(start + 1, count);
        }

        @Override
        public void onItemRangeRemoved(int start, int count) {
            getAdapter().notifyItemRangeRemoved(start + 1, count);
        }

        @Override
        public void onItemRangeMoved(int from, int to, int count) {
            getAdapter().notifyItemMoved(from + 1, to + 1);
        }
    };

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = new ArrowRefreshHeader(context);
        setFootView(new LoadingMoreFooter(context));
    }

    public void setRefreshHeader(ArrowRefreshHeader header) {
        this.header = header;
    }

    public void setFootView(View view) {
        footer = view;
        footer.setVisibility(GONE);
    }

    /**
     * The style is ignored in this stub, unlike XRecyclerView, which passes it on to the progress
     * indicator of its LoadingMoreFooter.
     */
    public void setLoadingMoreProgressStyle(int style) {
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    /** Load more complete. */
    public void loadMoreComplete() {
        loadingMore = false;
        if (footer instanceof LoadingMoreFooter) {
            ((LoadingMoreFooter) footer).setState(1);
        } else {
            footer.setVisibility(GONE);
        }
    }

    /** Refresh complete. */
    public void refreshComplete() {
        header.refreshComplete();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (innerAdapter != null) {
            innerAdapter.unregisterAdapterDataObserver(observer);
        }
        innerAdapter = adapter;
        adapter.registerAdapterDataObserver(observer);
        super.setAdapter(new WrapAdapter());
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (lastY == -1) {
            lastY = e.getRawY();
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float delta = (e.getRawY() - lastY) / 3;
                lastY = e.getRawY();
                if (header.getParent() != null && loadingListener != null) {
                    header.onMove(delta);
                    if (header.getVisibleHeight() > 0 && header.getState() < 2) {
                        return false;
                    }
                }
                break;
            default:
                lastY = -1;
                if (header.getParent() != null && loadingListener != null && header.releaseAction()) {
                    loadingListener.onRefresh();
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        LayoutManager layoutManager = getLayoutManager();
        // This stub starts a load-more only under a LinearLayoutManager or a subclass such as
        // GridLayoutManager, unlike XRecyclerView, which also finds the last visible position of a
        // StaggeredGridLayoutManager from the last visible item of each span.
        if (state != SCROLL_STATE_IDLE || loadingListener == null || loadingMore || header.getState() >= 2
                || !(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        int last = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        if (layoutManager.getChildCount() > 0 && last >= layoutManager.getItemCount() - 1
                && layoutManager.getItemCount() > layoutManager.getChildCount()) {
            loadingMore = true;
            if (footer instanceof LoadingMoreFooter) {
                ((LoadingMoreFooter) footer).setState(0);
            } else {
                footer.setVisibility(VISIBLE);
            }
            loadingListener.onLoadMore();
        }
    }

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private class WrapAdapter extends Adapter<ViewHolder> {

        @Override
        public int getItemCount() {
            return innerAdapter.getItemCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_HEADER;
            }
            return position == getItemCount() - 1 ? TYPE_FOOTER : innerAdapter.getItemViewType(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position == 0 || position == getItemCount() - 1 ? NO_ID : innerAdapter.getItemId(position - 1);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER || viewType == TYPE_FOOTER) {
                return new ViewHolder(viewType == TYPE_HEADER ? header : footer) {
                };
            }
            return innerAdapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            int type = getItemViewType(position);
            if (type != TYPE_HEADER && type != TYPE_FOOTER) {
                innerAdapter.onBindViewHolder(holder, position - 1, payloads);
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            onBindViewHolder(holder, position, Collections.emptyList());
        }
    }
}
