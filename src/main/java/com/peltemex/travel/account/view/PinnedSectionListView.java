/*
 * A ListView that draws a copy of the current section's header row over the top of the list. An
 * adapter that implements PinnedSectionListAdapter marks header rows by view type. On each scroll
 * the view walks back from the first visible row to the nearest header and builds and lays out its
 * own copy of that row. dispatchDraw paints the copy after the children and shifts it up as the
 * next header reaches it.
 */
package com.peltemex.travel.account.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView whose section header (a row of a pinned view type) stays at the top while its rows
 * scroll; the next header pushes it up.
 */
public class PinnedSectionListView extends ListView {

    /**
     * Adapters opt in by implementing this interface; any other adapter gets no pinned header.
     */
    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    /**
     * The caller's listener; the list keeps its own internal listener so pinning still runs, and
     * forwards every event here.
     */
    private OnScrollListener scrollListener;
    /**
     * A detached view built by the adapter for the pinned row, measured and laid out here but
     * never added as a child; while it is null nothing is drawn on top.
     */
    private View pinnedView;
    /**
     * The list position of the row that pinnedView copies, or -1 when there is none.
     */
    private int pinnedPosition = -1;

    public PinnedSectionListView(Context context) {
        this(context, null);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Calls super directly because the override below only stores the caller's listener.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollListener != null) {
                    scrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (scrollListener != null) {
                    scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                // Runs after the caller's listener on every scroll callback.
                updatePinnedView(firstVisibleItem);
            }
        });
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // Replacing the listener never removes the internal one, so pinning keeps working; passing
        // null only stops the forwarding.
        scrollListener = listener;
    }

    // New data may change the header text, so the pinned copy is made again on the next scroll.
    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    // pinnedPosition is left unchanged, so the null view alone makes
                    // updatePinnedView rebuild even for the same section.
                    pinnedView = null;
                }
            });
        }
    }

    private boolean isPinned(int position) {
        ListAdapter adapter = getAdapter();
        // When header or footer views were added, getAdapter returns a wrapper, so the position is
        // shifted into the wrapped adapter's range; with 2 header views, list position 5 becomes
        // adapter position 3.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
            position -= getHeaderViewsCount();
        }
        // Positions that fall on header or footer views are out of range and so are never pinned.
        return adapter instanceof PinnedSectionListAdapter && position >= 0 && position < adapter.getCount()
                && ((PinnedSectionListAdapter) adapter).isItemViewTypePinned(adapter.getItemViewType(position));
    }

    // The pinned copy is the header row of the section the first visible row belongs to.
    private void updatePinnedView(int firstVisibleItem) {
        int section = firstVisibleItem;
        // Walks back one row at a time: with rows 0 and 6 pinned and first visible row 9, section
        // ends at 6.
        while (section >= 0 && !isPinned(section)) {
            section--;
        }
        // Draws no copy when there is no header above, the list has no children, or the section's
        // header is itself first and its top is at 0 or below, since the real row is then fully in
        // view.
        if (section < 0 || getChildCount() == 0 || (section == firstVisibleItem && getChildAt(0).getTop() >= 0)) {
            pinnedView = null;
            pinnedPosition = -1;
        } else if (section != pinnedPosition || pinnedView == null) {
            // Passing a null convertView makes the adapter build a fresh view that no visible row
            // shares.
            pinnedView = getAdapter().getView(section, null, this);
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            // The width is fixed to the list's inner width; an unspecified height lets the row
            // take its natural height.
            pinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            pinnedView.layout(0, 0, pinnedView.getMeasuredWidth(), pinnedView.getMeasuredHeight());
            pinnedPosition = section;
        }
        // Redraws on every scroll even when the copy is unchanged, because the push-up offset
        // depends on where the children are.
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (pinnedView == null) {
            return;
        }
        int offset = 0;
        int first = getFirstVisiblePosition();
        // Starts at the second child, since the first visible row is the one the copy covers.
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Finds the first visible header below the pinned one. For a copy 50 px tall, a header
            // top at 30 gives an offset of -20, pushing the copy up 20 px, while a top at 80 gives
            // 0.
            if (first + i > pinnedPosition && isPinned(first + i)) {
                offset = Math.min(0, child.getTop() - pinnedView.getHeight());
                break;
            }
        }
        // save and restore keep the translation from affecting anything drawn later.
        canvas.save();
        // Adds the padding because the copy was laid out at 0,0.
        canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
        pinnedView.draw(canvas);
        canvas.restore();
    }
}
