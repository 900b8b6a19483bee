/*
 * Draws a horizontally scrolling row of tabs for a ViewPager: an underline across the row, an
 * indicator bar under the current tab and dividers between tabs. Tab views live in tabsContainer,
 * and drawing and scrolling read its children 0..tabCount-1 by index. PageListener takes pager
 * events, stores the current position and fraction and scrolls the strip toward the current tab.
 * It then redraws and passes each event on to onPageChangeListener. Sizes start as dp/sp defaults,
 * then android textSize/textColor and the PagerSlidingTabStrip styleable override them.
 */
package com.peltemex.travel.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.peltemex.travel.R;

import java.util.Locale;

public class PagerSlidingTabStrip extends HorizontalScrollView {

	// @formatter:off
	private static final int[] ATTRS = new int[] { android.R.attr.textSize,
			android.R.attr.textColor };
	// @formatter:on

	private Paint rectPaint;
	private Paint dividerPaint;

	private int indicatorColor = 0xFF4889DB;
	private int underlineColor = 0xFFDAD7DF;
	private int dividerColor = 0x00000000;

	private boolean shouldExpand = true;
	private boolean textAllCaps = false;

	/**
	 * Starts in dp and becomes pixels in the constructor; it is the space scrollToChild leaves to
	 * the left of the tab it scrolls to.
	 */
	int scrollOffset = 52;
	private int indicatorHeight = 5;
	private int underlineHeight = 1;
	private int dividerPadding = 12;
	private int tabPadding = 0;
	private int dividerWidth = 1;

	private int textSize = 12;
	private int textColor = 0xFF666666;
	private Typeface tabTypeface = null;
	private int tabTypefaceStyle = Typeface.BOLD;

	private int tabBackgroundResId = 2130838061;

	private Locale locale;

	ViewPager viewPager;
	private final PageListener pageListener = new PageListener(this);
	public ViewPager.OnPageChangeListener onPageChangeListener;

	private LinearLayout.LayoutParams defaultTabLayoutParams;
	private LinearLayout.LayoutParams expandedTabLayoutParams;

	LinearLayout tabsContainer;
	int tabCount;

	/**
	 * Page to the left of the current scroll, and the fraction (0 to 1) moved toward the next
	 * page; onDraw interpolates the indicator between them.
	 */
	int currentPosition = 0;
	float currentPositionOffset = 0f;

	/**
	 * Last scroll applied by scrollToChild, used to skip scrollTo calls that would not move.
	 */
	int lastScrollX = 0;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		// Fill-viewport stretches the tabs to the full width when they are narrower, and
		// setWillNotDraw(false) makes onDraw run at all.
		setFillViewport(true);
		setWillNotDraw(false);

		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabsContainer.setLayoutParams(new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(tabsContainer);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		scrollOffset = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, scrollOffset, dm);
		indicatorHeight = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, indicatorHeight, dm);
		// Unlike the other sizes, converted as pixels, so the default stays one pixel.
		underlineHeight = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_PX, underlineHeight, dm);
		dividerPadding = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, dividerPadding, dm);
		tabPadding = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, tabPadding, dm);
		dividerWidth = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, dividerWidth, dm);
		textSize = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, textSize, dm);

		// The text size and color come only from these attributes; the styleable below does not
		// touch them.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, ATTRS);

		textSize = typedArray.getDimensionPixelSize(0, textSize);
		textColor = typedArray.getColor(1, textColor);

		typedArray.recycle();

		typedArray = context.obtainStyledAttributes(attrs, R.styleable.PagerSlidingTabStrip);

		indicatorColor = typedArray.getColor(0, indicatorColor);

		underlineColor = typedArray.getColor(1, underlineColor);

		dividerColor = typedArray.getColor(2, dividerColor);

		indicatorHeight = typedArray.getDimensionPixelSize(3, indicatorHeight);

		underlineHeight = typedArray.getDimensionPixelSize(4, underlineHeight);

		dividerPadding = typedArray.getDimensionPixelSize(5, dividerPadding);

		tabPadding = typedArray.getDimensionPixelSize(6, tabPadding);

		// Default kept when the styleable gives no tab background.
		tabBackgroundResId = typedArray.getResourceId(8, tabBackgroundResId);

		textAllCaps = typedArray.getBoolean(9, textAllCaps);

		scrollOffset = typedArray.getDimensionPixelSize(7, scrollOffset);

		shouldExpand = typedArray.getBoolean(10, shouldExpand);

		typedArray.recycle();

		rectPaint = new Paint();
		rectPaint.setAntiAlias(true);
		rectPaint.setStyle(Paint.Style.FILL);

		dividerPaint = new Paint();
		dividerPaint.setAntiAlias(true);
		dividerPaint.setStrokeWidth(dividerWidth);

		defaultTabLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		// Width 0 with weight 1 shares the row equally between tabs, while defaultTabLayoutParams
		// keeps each tab at its own width.
		expandedTabLayoutParams = new LinearLayout.LayoutParams(0,
				LayoutParams.MATCH_PARENT, 1.0f);

		if (locale == null) {
			locale = getResources().getConfiguration().locale;
		}
	}

	/**
	 * Scrolls so the tab at position, advanced by positionOffsetPixels, sits scrollOffset pixels
	 * from the left edge. Example: tab left 400, offset 60 and scrollOffset 52 give scrollX 408.
	 * Only the first tab at rest scrolls flush to 0 without the offset.
	 */
	static void scrollToChild(PagerSlidingTabStrip pagerSlidingTabStrip, int position,
							int positionOffsetPixels) {
		if (pagerSlidingTabStrip.tabCount == 0) {
			return;
		}

		int newScrollX = pagerSlidingTabStrip.tabsContainer.getChildAt(position).getLeft() + positionOffsetPixels;

		if (position > 0 || positionOffsetPixels > 0) {
			newScrollX -= pagerSlidingTabStrip.scrollOffset;
		}

		if (newScrollX != pagerSlidingTabStrip.lastScrollX) {
			pagerSlidingTabStrip.lastScrollX = newScrollX;
			pagerSlidingTabStrip.scrollTo(newScrollX, 0);
		}

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Nothing is drawn in the layout editor or for an empty strip, because the code below
		// reads child 0 and later children.
		if (isInEditMode() || tabCount == 0) {
			return;
		}

		final int height = getHeight();

		// draw underline
		rectPaint.setColor(underlineColor);
		// Underline spans the whole tab row at the bottom edge, so it scrolls with the tabs.
		canvas.drawRect(0, height - underlineHeight,
				tabsContainer.getWidth(), height, rectPaint);

		// draw indicator line
		rectPaint.setColor(indicatorColor);

		// default: line below current tab
		View currentTab = tabsContainer.getChildAt(currentPosition);
		float lineLeft = currentTab.getLeft();
		float lineRight = currentTab.getRight();

		// if there is an offset, start interpolating left and right coordinates
		// between current and next tab
		if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {

			View nextTab = tabsContainer.getChildAt(currentPosition + 1);
			final float nextTabLeft = nextTab.getLeft();
			final float nextTabRight = nextTab.getRight();

			lineLeft = (currentPositionOffset * nextTabLeft + (1f - currentPositionOffset)
					* lineLeft);
			lineRight = (currentPositionOffset * nextTabRight + (1f - currentPositionOffset)
					* lineRight);
		}

		canvas.drawRect(lineLeft, height - indicatorHeight, lineRight,
				height, rectPaint);

		// draw divider
		dividerPaint.setColor(dividerColor);
		// One line at the right edge of each tab except the last; with the default transparent
		// color they are invisible.
		for (int i = 0; i < tabCount - 1; i++) {
			View tab = tabsContainer.getChildAt(i);
			canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(),
					height - dividerPadding, dividerPaint);
		}
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		// Only currentPosition is saved and restored, not the offset.
		SavedState savedState = (SavedState) state;
		super.onRestoreInstanceState(savedState.getSuperState());
		currentPosition = savedState.currentPosition;
		requestLayout();
	}

	@Override
	public Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		SavedState savedState = new SavedState(superState);
		savedState.currentPosition = currentPosition;
		return savedState;
	}

	static class SavedState extends View.BaseSavedState {
		int currentPosition;

		public SavedState(Parcelable superState) {
			super(superState);
		}

		/**
		 * Used by CREATOR; it reads the superclass state first and then the position, in the order
		 * writeToParcel writes them.
		 */
		private SavedState(Parcel in) {
			super(in);
			currentPosition = in.readInt();
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeInt(currentPosition);
		}

		/**
		 * Parcelable requires a static field with this exact name to rebuild the state.
		 */
		public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator();

	}

	static final class SavedStateCreator implements Parcelable.Creator<SavedState> {
		@Override
		public SavedState createFromParcel(Parcel in) {
			return new SavedState(in);
		}

		@Override
		public SavedState[] newArray(int size) {
			return new SavedState[size];
		}
	}

	// Follows the pager: moves the indicator and the strip, then passes the event on.
	private static final class PageListener implements ViewPager.OnPageChangeListener {
		private final PagerSlidingTabStrip strip;

		PageListener(PagerSlidingTabStrip strip) {
			this.strip = strip;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			strip.currentPosition = position;
			strip.currentPositionOffset = positionOffset;
			if (strip.tabCount > 0) {
				// The pixel offset comes from the tab's width, not the page's, so the strip moves
				// one tab per page. Example: halfway through a 120-pixel tab gives 60.
				scrollToChild(strip, position,
						(int) (positionOffset * strip.tabsContainer.getChildAt(position).getWidth()));
			}
			strip.invalidate();
			if (strip.onPageChangeListener != null) {
				strip.onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// When the pager comes to rest, the strip snaps to the current item with no partial
			// offset.
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				scrollToChild(strip, strip.viewPager.getCurrentItem(), 0);
			}
			if (strip.onPageChangeListener != null) {
				strip.onPageChangeListener.onPageScrollStateChanged(state);
			}
		}

		@Override
		public void onPageSelected(int position) {
			if (strip.onPageChangeListener != null) {
				strip.onPageChangeListener.onPageSelected(position);
			}
		}
	}

}
