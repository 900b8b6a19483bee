// Stand-in for ConvenientBanner: a ViewPager of pages with indicator dots, item clicks and auto turning.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;

import java.util.List;

public class ConvenientBanner<T> extends RelativeLayout {
    private final ViewPager viewPager;
    private final LinearLayout indicator;
    private CBViewHolderCreator holderCreator;
    private List<T> data;
    private OnItemClickListener itemClickListener;
    private int[] indicatorRes;
    private boolean canLoop = true;
    private boolean turning;
    private long interval;
    /**
     * Wraps from the last page to the first with a plain jump. The library's looping pager instead
     * scrolls on through a long virtual page count, so a manual swipe past either end wraps there
     * but not here.
     */
    private final Runnable turner = new Runnable() {
        @Override
        public void run() {
            int next = viewPager.getCurrentItem() + 1;
            if (next >= getCount()) {
                if (!canLoop) {
                    turning = false;
                    return;
                }
                next = 0;
            }
            viewPager.setCurrentItem(next);
            postDelayed(this, interval);
        }
    };

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(CENTER_HORIZONTAL);
        params.bottomMargin = (int) (10 * context.getResources().getDisplayMetrics().density);
        addView(indicator, params);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator();
            }
        });
    }

    /** Sets the page holder creator and the items, one page each. */
    public ConvenientBanner<T> setPages(CBViewHolderCreator creator, List<T> data) {
        holderCreator = creator;
        this.data = data;
        viewPager.setAdapter(new Pages());
        buildIndicator();
        return this;
    }

    /** Sets the indicator dot drawables: {normal, selected}. */
    public ConvenientBanner<T> setPageIndicator(int[] indicatorRes) {
        this.indicatorRes = indicatorRes;
        buildIndicator();
        return this;
    }

    public ConvenientBanner<T> setPageIndicatorAlign(PageIndicatorAlign align) {
        LayoutParams params = (LayoutParams) indicator.getLayoutParams();
        params.addRule(ALIGN_PARENT_LEFT, align == PageIndicatorAlign.ALIGN_PARENT_LEFT ? TRUE : 0);
        params.addRule(ALIGN_PARENT_RIGHT, align == PageIndicatorAlign.ALIGN_PARENT_RIGHT ? TRUE : 0);
        params.addRule(CENTER_HORIZONTAL, align == PageIndicatorAlign.CENTER_HORIZONTAL ? TRUE : 0);
        indicator.setLayoutParams(params);
        return this;
    }

    /** Sets the listener told of taps on a page. */
    public ConvenientBanner<T> setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
        return this;
    }

    /** Starts turning one page every ms milliseconds. */
    public ConvenientBanner<T> startTurning(long ms) {
        // Touches do not pause the turning here. The library's banner stops turning while a finger
        // is down and restarts it on release.
        removeCallbacks(turner);
        interval = ms;
        turning = true;
        postDelayed(turner, ms);
        return this;
    }

    /** Stops turning. */
    public void stopTurning() {
        turning = false;
        removeCallbacks(turner);
    }

    /** Whether it is turning. */
    public boolean isTurning() {
        return turning;
    }

    /**
     * Only read by the turner at its next wrap; the adapter is not rebuilt, unlike the library's
     * setCanLoop.
     */
    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    private int getCount() {
        return data == null ? 0 : data.size();
    }

    private void buildIndicator() {
        indicator.removeAllViews();
        if (indicatorRes == null) {
            return;
        }
        for (int i = 0; i < getCount(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(5, 0, 5, 0);
            indicator.addView(dot);
        }
        updateIndicator();
    }

    private void updateIndicator() {
        if (indicatorRes == null) {
            return;
        }
        for (int i = 0; i < indicator.getChildCount(); i++) {
            ((ImageView) indicator.getChildAt(i)).setImageResource(indicatorRes[i == viewPager.getCurrentItem() ? 1 : 0]);
        }
    }

    public enum PageIndicatorAlign {
        ALIGN_PARENT_LEFT, ALIGN_PARENT_RIGHT, CENTER_HORIZONTAL
    }

    private class Pages extends PagerAdapter {

        @Override
        public int getCount() {
            return ConvenientBanner.this.getCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        @SuppressWarnings("unchecked")
        public Object instantiateItem(ViewGroup container, final int position) {
            Holder<T> holder = (Holder<T>) holderCreator.createHolder();
            View page = holder.createView(getContext());
            holder.UpdateUI(getContext(), position, data.get(position));
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position);
                    }
                }
            });
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
