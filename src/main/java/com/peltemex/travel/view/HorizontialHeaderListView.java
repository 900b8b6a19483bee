/*
 * Stacks a HorizontialListView and a header RelativeLayout in one RelativeLayout, both anchored
 * top-left, so the header is drawn over the list's leading edge. On each scroll,
 * HeaderScrollListener asks the HeaderHelper for the header of the first visible position. It
 * swaps that header into headerLayout only when it differs from the one already shown. A null
 * answer empties the header and shrinks it to zero width. Item clicks are forwarded by position to
 * the same helper, and both listeners share the helper field, which may stay null.
 */
package com.peltemex.travel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

public class HorizontialHeaderListView extends RelativeLayout {

	HorizontialListView listView;
	RelativeLayout headerLayout;
	/**
	 * Nothing in this class assigns it; while null, no header is shown and clicks are dropped.
	 */
	HeaderHelper helper;

	public HorizontialHeaderListView(Context context) {
		super(context);
		initViews(null);
	}

	public HorizontialHeaderListView(Context context, AttributeSet attrs) {

		super(context, attrs);
		initViews(attrs);
	}

	private void initViews(AttributeSet attrs) {
		// The same attribute set is passed to the inner list, so XML attributes given to this view
		// also configure the list.
		listView = new HorizontialListView(getContext(), attrs);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		listView.setLayoutParams(params);
		listView.setOnScrollListener(new HeaderScrollListener(this));
		listView.setVerticalScrollBarEnabled(false);
		listView.setOnItemClickListener(new HeaderItemClickListener(this));
		addView(listView);
		headerLayout = new RelativeLayout(getContext());
		params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		headerLayout.setLayoutParams(params);
		// Added after the list, so it is drawn above it.
		addView(headerLayout);
	}

	// Clears the header and scrolls it back to the start.
	static void clearHeader(HorizontialHeaderListView view) {
		if (view.helper != null) {
			view.helper.clear();
		}
		// Zero width hides the header area; onScroll sets WRAP_CONTENT again when a header
		// appears.
		view.headerLayout.getLayoutParams().width = 0;
		view.headerLayout.scrollTo(0, 0);
	}

	/** Gives the header pinned over the list for its first visible item (null: none). */
	static abstract class HeaderHelper {
		View shownHeader;

		void clear() {
			shownHeader = null;
		}

		abstract View getHeaderView(int position);

		abstract void onItemClick(int position);
	}

	private static final class HeaderScrollListener implements HorizontialListView.OnHorizontalScrollListener {
		private final HorizontialHeaderListView view;

		HeaderScrollListener(HorizontialHeaderListView view) {
			this.view = view;
		}

		@Override
		public void onScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			View header = view.helper == null ? null : view.helper.getHeaderView(firstVisibleItem);
			// A null header, from a missing helper or from the helper itself, empties the
			// container and resets shownHeader, so the next non-null header is always added again.
			if (header == null) {
				view.headerLayout.removeAllViews();
				clearHeader(view);
			} else if (header != view.helper.shownHeader) {
				view.headerLayout.removeAllViews();
				view.headerLayout.addView(header);
				view.headerLayout.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
				view.headerLayout.requestLayout();
				view.helper.shownHeader = header;
			}
		}
	}

	static final class HeaderItemClickListener implements AdapterView.OnItemClickListener {
		private final HorizontialHeaderListView view;

		HeaderItemClickListener(HorizontialHeaderListView view) {
			this.view = view;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			if (view.helper != null) {
				view.helper.onItemClick(position);
			}
		}
	}

}
