/*
 * Lays out adapter views in one horizontal row, scrolls them by touch and recycles views that
 * leave the viewport. Every touch goes to a GestureDetector: drags add to currentScrollX, flings
 * start the Scroller, and both call requestLayout. onLayout does the rest of the work. It clamps
 * the scroll and moves children that left either side into per-view-type queues. It fills the gaps
 * from the adapter, positions every child and reports the visible range to the
 * OnHorizontalScrollListener. Adapter changes either set resetPending or call reset, and the next
 * layout rebuilds the children.
 */
package com.peltemex.travel.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

public class HorizontialListView extends AdapterView {

	public boolean enabled = true;
	/**
	 * Adapter position just before the first child: the first child is firstPosition + 1, and -1
	 * means position 0 is the first child.
	 */
	int firstPosition = -1;
	OnItemSelectedListener onItemSelectedListener;
	OnItemClickListener onItemClickListener;
	protected ListAdapter adapter;
	/**
	 * Adapter position of the next view to append on the right, one past the last child.
	 */
	private int lastPosition = 0;
	/**
	 * Stays unbounded until the last adapter item has been appended in onLayout.
	 */
	private int maxScrollX = Integer.MAX_VALUE;
	private int maxChildHeight;
	/**
	 * Left edge of the first child; negative when that child is partly scrolled off.
	 */
	private int leftOffset = 0;
	/**
	 * The scroll the children are currently laid out for; the gap between it and currentScrollX is
	 * what onLayout moves them by.
	 */
	protected int lastScrollX;
	protected int currentScrollX;
	/**
	 * One queue per adapter view type, indexed by getItemViewType and created in setAdapter.
	 */
	private ArrayList<Queue<View>> recycledViews;
	boolean resetPending = false;
	protected Scroller scroller;
	private GestureDetector gestureDetector;
	private OnHorizontalScrollListener onScrollListener;

	public HorizontialListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initState();
	}

	private void addAndMeasureChild(final View child, int viewPos) {
		LayoutParams params = child.getLayoutParams();

		if (params == null) {
			params = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.MATCH_PARENT);
		}

		addViewInLayout(child, viewPos, params, true);
		// Children get at most the list's width and exactly its height, so every item fills the
		// row's height.
		child.measure(
				MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
	}

	// Requests a rebuild of the children on the next layout pass.
	static void requestReset(HorizontialListView view) {
		view.resetPending = true;
	}

	/**
	 * Also replaces the Scroller and GestureDetector, so any running fling is dropped.
	 */
	private synchronized void initState() {
		this.firstPosition = -1;
		this.lastPosition = 0;
		this.leftOffset = 0;
		this.lastScrollX = 0;
		this.currentScrollX = 0;
		this.maxScrollX = Integer.MAX_VALUE;
		this.scroller = new Scroller(getContext());
		this.gestureDetector = new GestureDetector(getContext(),
				this.gestureListener);
	}

	final synchronized void reset() {
		initState();
		removeAllViewsInLayout();
		requestLayout();
	}

	public final void setOnScrollListener(OnHorizontalScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	private GestureDetector.OnGestureListener gestureListener = new ListGestureListener(this);

	private DataSetObserver dataSetObserver = new AdapterDataSetObserver(this);

	protected final boolean stopScroll() {
		this.scroller.forceFinished(true);
		return true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Touches go only to the gesture detector and are never dispatched to children; taps on
		// items arrive through onSingleTapConfirmed.
		return this.gestureDetector.onTouchEvent(ev);
	};

	@Override
	public Adapter getAdapter() {
		return this.adapter;
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	protected final boolean fling(final float velocityX) {
		synchronized (this) {
			// Velocity is negated because a leftward swipe (negative velocityX) must increase the
			// scroll; the fling is bounded to 0..maxScrollX.
			this.scroller.fling(this.currentScrollX, 0, (int) -velocityX, 0, 0,
					this.maxScrollX, 0, 0);
		}
		requestLayout();
		return true;
	}

	boolean notified = false;

	@Override
	protected synchronized void onLayout(boolean changed, int left, int top,
			int right, int bottom) {

		super.onLayout(changed, left, top, right, bottom);

		if (this.adapter == null) {
			return;
		}

		if (this.resetPending) {
			// The old scroll is kept across initState. Afterwards offsetX is -x, so the fill loop
			// appends from position 0 until x + width is covered, and leftOffset ends at -x.
			// Example: x 300 and width 400 append views up to 700 pixels and start them at -300.
			int x = this.lastScrollX;

			initState();
			removeAllViewsInLayout();

			// Rebuild the children but keep the previous scroll position.
			this.currentScrollX = x;
			this.resetPending = false;
		}

		// Advances a running fling; drags skip the scroller and set currentScrollX directly.
		if (this.scroller.computeScrollOffset()) {
			this.currentScrollX = this.scroller.getCurrX();
		}

		if (this.currentScrollX < 0) {
			this.currentScrollX = 0;
			this.scroller.forceFinished(true);
		}

		if (this.currentScrollX > this.maxScrollX) {
			this.currentScrollX = this.maxScrollX;
			this.scroller.forceFinished(true);
		}

		// Positive when content moves right. Example: lastScrollX 100 and currentScrollX 130 give
		// -30, so every child moves 30 pixels left.
		final int offsetX = this.lastScrollX - this.currentScrollX;

		View child = getChildAt(0);
		// Child bounds are still those of the previous pass, and adding offsetX gives where they
		// would land. leftOffset grows by each removed width, so the remaining children keep their
		// place.
		while (child != null && child.getRight() + offsetX <= 0) {
			this.leftOffset += child.getMeasuredWidth();
			removeViewInLayout(child);
			// Incremented first because the removed child sat at firstPosition + 1.
			this.firstPosition++;
			int childType = this.adapter.getItemViewType(this.firstPosition);
			this.recycledViews.get(childType).offer(child);
			child = getChildAt(0);
		}

		child = getChildAt(getChildCount() - 1);
		while (child != null && child.getLeft() + offsetX >= (getWidth())) {
			removeViewInLayout(child);
			// Decremented first because lastPosition was one past the removed child.
			this.lastPosition--;
			int childType = this.adapter.getItemViewType(this.lastPosition);
			this.recycledViews.get(childType).offer(child);
			child = getChildAt(getChildCount() - 1);
		}

		child = getChildAt(getChildCount() - 1);
		int right0 = child != null ? child.getRight() : 0;
		while (right0 + offsetX < (getWidth())
				&& HorizontialListView.this.lastPosition < this.adapter
						.getCount()) {
			final int childType = this.adapter
					.getItemViewType(HorizontialListView.this.lastPosition);
			child = this.adapter.getView(HorizontialListView.this.lastPosition,
					this.recycledViews.get(childType).poll(), this);
			addAndMeasureChild(child, -1);
			right0 += child.getMeasuredWidth();
			if (HorizontialListView.this.lastPosition == this.adapter
					.getCount() - 1) {
				// right0 is measured against the layout at lastScrollX, so adding lastScrollX
				// gives the content's full width. Example: lastScrollX 0, right0 1000 and width
				// 400 give maxScrollX 600.
				this.maxScrollX = Math.max(0, this.lastScrollX + right0 - getWidth());
			}
			HorizontialListView.this.lastPosition++;
		}

		child = getChildAt(0);
		int left0 = child != null ? child.getLeft() : 0;
		// Prepends earlier positions until the left edge passes 0 or position 0 has been added,
		// which leaves firstPosition at -1.
		while (left0 + offsetX > 0 && this.firstPosition >= 0) {
			final int childType = this.adapter.getItemViewType(this.firstPosition);
			child = this.adapter.getView(this.firstPosition,
					this.recycledViews.get(childType).poll(), this);
			addAndMeasureChild(child, 0);
			left0 -= child.getMeasuredWidth();
			this.firstPosition--;
			// Shifts leftOffset left by each prepended width so the old first child stays where it
			// was.
			this.leftOffset -= child.getMeasuredWidth();
		}

		if (getChildCount() > 0) {
			this.leftOffset += offsetX;
			int childLeft = this.leftOffset;
			for (int i = 0; i < getChildCount(); i++) {
				View v = getChildAt(i);
				int w = v.getMeasuredWidth();
				// Each child sits at top 0 with its measured height, and the widths are chained
				// left to right.
				v.layout(childLeft, 0, childLeft + w, v.getMeasuredHeight());
				childLeft += w;
			}
		}

		this.lastScrollX = this.currentScrollX;

		if (this.onScrollListener != null) {
			// Reports on the first pass even without movement, then only when content moved;
			// firstPosition + 1 is the first child's adapter position.
			if (offsetX != 0 || !this.notified) {
				this.notified = true;
				this.onScrollListener.onScroll(this.firstPosition + 1,
						getChildCount(), this.adapter.getCount());
			}
		}

		if (!this.scroller.isFinished() || this.currentScrollX > this.maxScrollX) {
			// Posted while the scroller is still running, to keep the scroll advancing, or when the
			// right end became known past the current scroll, so the next pass clamps to it.
			post(new ScrollLayoutRunnable(this));
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width is the given size. Height is the taller unconstrained height of items 0 and 1, or
		// the given height when there are no items.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);

		int count = this.adapter == null ? 0 : this.adapter.getCount();
		if (count > 0) {
			View childView = this.adapter.getView(0, null, null);
			childView.measure(
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

			height = childView.getMeasuredHeight();

			if (count > 1) {
				childView = this.adapter.getView(1, null, null);
				childView.measure(
						MeasureSpec.makeMeasureSpec(0,
								MeasureSpec.UNSPECIFIED),
						MeasureSpec.makeMeasureSpec(0,
								MeasureSpec.UNSPECIFIED));
				height = Math.max(height, childView.getMeasuredHeight());
				this.maxChildHeight = height;
			}
		}

		setMeasuredDimension(width, height);
	}

	@Override
	public void setAdapter(Adapter adapt) {

		// Unregisters from the old adapter first, so a replaced adapter no longer triggers resets.
		ListAdapter newAdapter = (ListAdapter) adapt;

		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(this.dataSetObserver);
		}

		this.adapter = newAdapter;
		this.adapter.registerDataSetObserver(this.dataSetObserver);
		// Queues are rebuilt for the new adapter's view types, because old recycled views may not
		// fit them.
		this.recycledViews = new ArrayList<Queue<View>>(
				this.adapter.getViewTypeCount());

		for (int i = 0; i < this.adapter.getViewTypeCount(); i++) {
			LinkedList<View> list = new LinkedList<View>();
			this.recycledViews.add(list);
		}

		reset();
	}

	@Override
	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	@Override
	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		onItemSelectedListener = listener;
	}

	@Override
	public void setSelection(int position) {

	}

	public interface OnHorizontalScrollListener {
		void onScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount);
	}

	static final class ListGestureListener extends GestureDetector.SimpleOnGestureListener {
		private final HorizontialListView view;

		ListGestureListener(HorizontialListView view) {
			this.view = view;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			// Stops a running fling, and returning true lets the detector keep receiving the rest
			// of the gesture.
			return view.stopScroll();
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return view.enabled && view.fling(velocityX);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			if (!view.enabled) {
				return false;
			}
			synchronized (view) {
				// distanceX is positive for a leftward drag, which scrolls further right; clamping
				// waits for onLayout.
				view.currentScrollX += (int) distanceX;
			}
			view.requestLayout();
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			for (int i = 0; i < view.getChildCount(); i++) {
				View child = view.getChildAt(i);
				if (e.getX() >= child.getLeft() && e.getX() < child.getRight()
						&& e.getY() >= child.getTop() && e.getY() < child.getBottom()) {
					// Child index maps to adapter position. Example: with firstPosition 4, the
					// third child (i 2) is position 7.
					int position = view.firstPosition + 1 + i;
					long id = view.adapter.getItemId(position);
					if (view.onItemClickListener != null) {
						view.onItemClickListener.onItemClick(view, child, position, id);
					}
					if (view.onItemSelectedListener != null) {
						view.onItemSelectedListener.onItemSelected(view, child, position, id);
					}
					break;
				}
			}
			// The tap is consumed even when it hits no child.
			return true;
		}
	}

	// Keeps a running scroll going: each pass lays out the next scroller step.
	static final class ScrollLayoutRunnable implements Runnable {
		private final HorizontialListView view;

		ScrollLayoutRunnable(HorizontialListView view) {
			this.view = view;
		}

		@Override
		public void run() {
			view.requestLayout();
		}
	}

	static final class AdapterDataSetObserver extends DataSetObserver {
		private final HorizontialListView view;

		AdapterDataSetObserver(HorizontialListView view) {
			this.view = view;
		}

		@Override
		public void onChanged() {
			synchronized (view) {
				// Taken under the view's lock, the same one onLayout holds, so the flag cannot
				// change in the middle of a layout pass.
				requestReset(view);
			}
			view.invalidate();
			view.requestLayout();
		}

		@Override
		public void onInvalidated() {
			// Rebuilds at once and drops the scroll position, unlike onChanged, which keeps it.
			view.reset();
			view.invalidate();
		}
	}
}
