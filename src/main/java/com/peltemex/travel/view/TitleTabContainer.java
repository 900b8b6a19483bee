/*
 * A horizontally scrolling strip of checkable title tabs that can drive a ViewPager and report tab
 * clicks and scroll state. The tabs live in one inner LinearLayout, and each tab's view id equals
 * its child index; setChildChecked uses that id to find, check and optionally scroll to the tab.
 * checkedTab and checkedPosition track the selection. Both a tab tap and a page change in a linked
 * ViewPager go through setChildChecked. Scroll state comes from touch events plus a Runnable that
 * is polled on a Handler supplied through setHandler.
 */
package com.peltemex.travel.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.peltemex.core.view.CheckableLinearLayout;
import com.peltemex.travel.R;
import com.peltemex.travel.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class TitleTabContainer extends HorizontalScrollView {

    private ViewPager viewPager;    
    private LinearLayout tabLayout;   
    private Context context;

    /**
     * Read from XML. Mode 0 fixes the tab strip to the screen width and fills the viewport; modes
     * 1 and 2 let the strip wrap its content. Only mode 1 scrolls the strip when a tab is
     * selected.
     */
    private int scrollMode;
    private int tabBackgroundRes = android.R.color.white;
    private ColorStateList tabTextColor;
    private int tabTextSize = 42;

    private int screenWidth;
    private int tabPadding;
    private CheckableLinearLayout checkedTab; 
    /**
     * Stays 0 until setChildChecked selects a tab, even though addTab and addTabs check the first
     * tab.
     */
    private int checkedPosition;

    private ScrollType scrollType = ScrollType.IDLE; 
    private Handler handler;
    private int scrollInterval = 50; 
    /**
     * The scroll X seen at the last poll that found movement; each poll compares against it to
     * detect when scrolling has stopped.
     */
    private int lastScrollX;

    private OnItemClickListener onItemClickListener;
    private OnScrollStateChangedListener scrollStateListener;

    public TitleTabContainer(Context context) {
        super(context);
        initView(context, null);
    }

    public TitleTabContainer(Context context, AttributeSet attrs) {
        // This constructor and the context-only one call initView. Instances made with the
        // three-argument constructor have a null tabLayout.
        super(context, attrs);
        initView(context, attrs);
    }

    public TitleTabContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initView(Context context, AttributeSet attrs) {
        this.context = context;
        screenWidth = DialogUtils.getScreenWidth(context);       
        tabPadding = DialogUtils.dpToPx(this.context, 20.0F);

        if (attrs != null) {            
            // Attributes are read by index from the TitleTabContainer styleable. With no attrs,
            // the field defaults stay as declared.
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TitleTabContainer);
            scrollMode = ta.getInt(3, 0);
            tabBackgroundRes = ta.getResourceId(0, android.R.color.white);
            tabTextColor = ta.getColorStateList(1);
            tabTextSize = ta.getDimensionPixelSize(2, 42);
            ta.recycle();
        }

        tabLayout = new LinearLayout(context);
        tabLayout.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        switch (scrollMode) { 
            case 0:
                params = new FrameLayout.LayoutParams(screenWidth, LayoutParams.MATCH_PARENT);
                setFillViewport(true);
                break;
            case 1:
                params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                break;
            case 2:
                params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                break;
        }
        addView(tabLayout, params);
    }

    /**
     * Clears the tabs and the selection, so tabs added afterwards get ids starting again at 0.
     */
    public void removeAllTabs() {
        tabLayout.removeAllViews();
        checkedTab = null;
        checkedPosition = 0;
    }

    public void addTab(TabItem item) {
        // A width of zero with weight 1 gives every tab added this way an equal share of the
        // strip's width.
        LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0F); 
        CheckableLinearLayout childView = (CheckableLinearLayout) LayoutInflater.from(context).inflate(R.layout.tab_title, tabLayout, false);        
        childView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {                
                setChildChecked(v.getId());
            }
        });
        // The id is the tab's index among the strip's children; the click handler above and
        // setChildChecked rely on this.
        childView.setId(tabLayout.getChildCount());
        CheckedTextView titleText = (CheckedTextView) childView.findViewById(R.id.tv_title);
        titleText.setTextColor(tabTextColor);
        titleText.setBackgroundResource(tabBackgroundRes);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
        titleText.setText(item.title);        
        childView.setTag(item.tag);
        if (tabLayout.getChildCount() == 0) {            
            childView.setChecked(true);
            titleText.setTypeface(null, Typeface.BOLD);
            this.checkedTab = childView;
        }
        tabLayout.addView(childView, childParams);
    }

    public void addTabs(List<TabItem> tabs) {
        // Each tab is first inflated, measured at its natural width and added to a total; the tabs
        // are then laid out in one of two ways. Ids count from 0 within this call, so they match
        // child indexes only when the strip starts empty.
        List<CheckableLinearLayout> childList = new ArrayList<>(tabs.size());
        int totalWidth = 0;
        int count = 0;
        for (TabItem tab : tabs) {
            CheckableLinearLayout childView = (CheckableLinearLayout) LayoutInflater.from(context).inflate(R.layout.tab_title, tabLayout, false);            
            childView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setChildChecked(v.getId());
                }
            });
            childView.setId(count);
            CheckedTextView titleText = (CheckedTextView) childView.findViewById(R.id.tv_title);
            titleText.setTextColor(tabTextColor);
            titleText.setBackgroundResource(tabBackgroundRes);
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
            titleText.setText(tab.title);            
            childView.setTag(tab.tag);
            childList.add(childView);
            childView.measure(0, 0);
            totalWidth += childView.getMeasuredWidth();
            count++;
        }
        // All tabs fit on screen: spread them out with margins
        if (totalWidth < screenWidth - tabPadding) { 
            // Worked example with a 1080 px screen, a 60 px tabPadding and three tabs totalling
            // 600 px. margin = 480 / 4 = 120. The first tab gets 90 on the left and 120 on the
            // right, the middle tab 120 on the right, and the last tab 90 on the right. That fills
            // 90 + 600 + 120 + 120 + 90 = 1020 px.
            tabLayout.getLayoutParams().width = screenWidth;
            LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            LinearLayout.LayoutParams childFirst = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            LinearLayout.LayoutParams childLast = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            if (tabs.size() == 1) { 
                // A single tab is centred. With 1080, 200 and 60 px, leftMargin = (1080 - 200 -
                // 60) / 2 = 410.
                childParams.leftMargin = (screenWidth - totalWidth - tabPadding) / 2;
            } else {
                int margin = (screenWidth - totalWidth) / (tabs.size() + 1);
                // If even spacing would give each gap less than half of tabPadding, the leftover
                // space goes only between tabs, as a right margin on every tab except the last.
                // For five tabs totalling 1000 px, that is (1080 - 1000 - 60) / 4 = 5 px each.
                if (margin < tabPadding / 2) { 
                    childFirst.rightMargin = (screenWidth - totalWidth - tabPadding) / (tabs.size() - 1);
                    childParams.rightMargin = (screenWidth - totalWidth - tabPadding) / (tabs.size() - 1);
                } else {
                    childFirst.leftMargin = margin - tabPadding / 2;
                    childFirst.rightMargin = margin;
                    childParams.rightMargin = margin;
                    childLast.rightMargin = margin - tabPadding / 2;
                }
            }
            count = 0; 
            for (CheckableLinearLayout child : childList) {
                if (count == 0) { 
                    child.setChecked(true);
                    this.checkedTab = child;
                }
                // A single tab uses the centring params. Otherwise the first and last tabs take
                // their own params and the rest share childParams, so two tabs use only the first
                // and last params.
                if (tabs.size() == 1 || count != 0 && count != childList.size() - 1) {
                    tabLayout.addView(child, childParams); 
                } else {
                    if (count == 0) {
                        tabLayout.addView(child, childFirst); 
                    } else {
                        tabLayout.addView(child, childLast); 
                    }
                }
                count++;
            }
        } else { 
            // Tabs that together are too wide keep their natural widths with no margins, and the
            // strip scrolls. The first tab is checked only if the strip was empty.
            LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            for (CheckableLinearLayout child : childList) {
                if (tabLayout.getChildCount() == 0) {                    
                    child.setChecked(true);
                    this.checkedTab = child;
                }
                tabLayout.addView(child, childParams);
            }
        }
    }

    public int getCurrentCheckedPosition() {
        return checkedPosition;
    }

    /**
     * Returns the position from the last poll that saw movement, not the live scroll position.
     */
    public int getCurrentX() { 
        return lastScrollX;
    }

    public String getSelectedTag() {
        // Returns the selected tab's tag as a string, or null if no tab has been checked since
        // construction or the last removeAllTabs.
        return checkedTab == null ? null : checkedTab.getTag().toString();
    }

    public int getTabCount() {
        return tabLayout.getChildCount();
    }

    // Polls the scroll position until it stops changing to detect the end of a fling
    private Runnable scrollChecker = new Runnable() {
        @Override
        public void run() {
            // Each run compares the current scroll position with the previous poll. If it changed,
            // the run reports FLING, records the new position and runs again after scrollInterval
            // milliseconds. If it did not change, the run reports IDLE and stops. So IDLE arrives
            // at least one interval after the last movement: a fling that stops at 400 px is seen
            // as FLING at 400, then as IDLE 50 ms later.
            if (getScrollX() == lastScrollX) {
                scrollType = ScrollType.IDLE;
                if (scrollStateListener != null) {
                    scrollStateListener.onScrollStateChanged(scrollType);
                }                
                handler.removeCallbacks(this);
            } else {
                scrollType = ScrollType.FLING;
                if (scrollStateListener != null) {
                    scrollStateListener.onScrollStateChanged(scrollType);
                }                
                lastScrollX = getScrollX();
                handler.postDelayed(this, scrollInterval);
            }
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Without setHandler the scroll state is not tracked. A move cancels any
        // pending check, and the check restarts when the finger lifts.
        switch (ev.getAction()) {            
            // Lifting the finger starts the polling that ends in IDLE. A new move removes the
            // pending check, so a drag is reported only as TOUCH_SCROLL.
            case MotionEvent.ACTION_UP:
                if (handler != null) {
                    handler.post(scrollChecker);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                scrollType = ScrollType.TOUCH_SCROLL;                
                if (scrollStateListener != null) {
                    scrollStateListener.onScrollStateChanged(scrollType);
                }
                if (handler != null) {
                    handler.removeCallbacks(scrollChecker);
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    public void setChildChecked(int id) {
        if (id >= 0 && id < tabLayout.getChildCount()) {
            CheckableLinearLayout child = (CheckableLinearLayout) tabLayout.getChildAt(id);
            // Selecting the tab that is already checked does nothing. This also ends the loop when
            // viewPager.setCurrentItem fires onPageSelected back into this method with the same
            // index.
            if (!child.isChecked()) { 
                child.setChecked(true);
                CheckedTextView titleText = (CheckedTextView) child.findViewById(R.id.tv_title);
                titleText.setTypeface(null, Typeface.BOLD);
                if (checkedTab != null) {
                    checkedTab.setChecked(false);
                    CheckedTextView title = (CheckedTextView) checkedTab.findViewById(R.id.tv_title);
                    title.setTypeface(null, Typeface.NORMAL);
                }
                if (scrollMode == 1) {
                    // Scrolls by the widths of all tabs before tab id - 1 plus half the width of
                    // tab id - 1. With 200 px tabs and id 3, scrollX = 200 + 200 + 100 = 500; id 0
                    // scrolls to 0. The widths come from getWidth, so this needs a finished
                    // layout.
                    int scrollX = 0;
                    for (int i = 0; i < id; i++) { 
                        if (i != id - 1) {
                            scrollX += tabLayout.getChildAt(i).getWidth();
                        } else {
                            scrollX += tabLayout.getChildAt(i).getWidth() / 2;
                        }
                    }
                    scrollTo(scrollX, 0); 
                }
                if (viewPager != null) { 
                    viewPager.setCurrentItem(id);
                }
                // The listener runs before checkedTab and checkedPosition are updated, so during
                // onItemClick they still describe the previous tab.
                if (onItemClickListener != null) { 
                    onItemClickListener.onItemClick(id, child.getTag().toString());
                }
                checkedTab = child; 
                checkedPosition = id; 
            }
        }
    }

    /**
     * Without a handler the polling never starts, so IDLE and FLING are never reported; only
     * TOUCH_SCROLL is.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnScrollStateChangedListener(OnScrollStateChangedListener scrollStateListener) {
        this.scrollStateListener = scrollStateListener;
    }

    public void setupWithViewPager(ViewPager viewPager) {
        if (viewPager != null) {
            this.viewPager = viewPager;
            // Only page selection is handled, so the tabs follow swipes through setChildChecked.
            // That method's bounds check ignores page indexes outside the tab range.
            this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    setChildChecked(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    public static enum ScrollType {IDLE, TOUCH_SCROLL, FLING} 

    public static interface OnItemClickListener { 
        void onItemClick(int position, String tag);
    }

    public static interface OnScrollStateChangedListener { 
        void onScrollStateChanged(ScrollType scrollType);
    }

    /**
     * title is the text shown on the tab. tag is returned by getSelectedTag and passed to
     * onItemClick, and both call toString on it, so it has to be non-null.
     */
    public static class TabItem {
        public String title;
        public String tag;

        public TabItem(String title, String tag) {
            this.title = title;
            this.tag = tag;
        }
    }
}
