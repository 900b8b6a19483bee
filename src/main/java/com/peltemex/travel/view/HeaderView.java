/*
 * Pull-to-refresh header whose visible size is the height of an inner inflated layout. That height
 * changes directly while dragging and through a 300 ms animation otherwise. onMove resizes the
 * header and switches between states 0 and 1 around the measured headerHeight. releaseAction
 * enters state 2 once the header has been dragged past that height. refreshComplete stamps the
 * refresh time and sets state 3. After 200 ms, reset collapses the header, and after another 500
 * ms it returns to state 0.
 */
package com.peltemex.travel.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltemex.travel.R;
import com.jcodecraeer.xrecyclerview.ArrowRefreshHeader;

import java.util.Date;

/**
 * This view can be inflated from a xml layout
 */
public class HeaderView extends ArrowRefreshHeader {

    // 0: 普通, 1: 松开刷新, 2: 刷新中, 3: 完成
    private int state = 0;

    private LinearLayout headerLayout;
    private ImageView loadingImage;
    private TextView lastRefreshTimeView;
    /**
     * Natural height of the header, measured once in init. It is the drag threshold for starting a
     * refresh and the height held while refreshing.
     */
    public int headerHeight;

    public HeaderView(Context context) {
        super(context);
        init();
    }

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * 格式化最后刷新时间
     *
     * @param date
     * @return String
     */
    public static String formatRefreshTime(Date date) {
        // Elapsed whole seconds, truncated to int. For example, 90 s is at least 60 and below
        // 3600, so it gives 90/60 = 1 and "1分钟前". 7200 s gives "2小时前". Months count as 30 days and
        // years as 360.
        int tTimeDis = (int) ((System.currentTimeMillis() - date.getTime()) / 1000);
        int tMin = 60;
        int tHour = 60 * tMin;
        int tDay = 24 * tHour;
        int tYear = 12 * 30 * tDay;
        if (tTimeDis == 0) {
            return "刚刚";
        } else if ((tTimeDis > 0) && (tTimeDis < tMin)) {
            return tTimeDis + "秒前";
        } else if ((tTimeDis >= tMin) && (tTimeDis < tHour)) {
            return Math.max(tTimeDis / tMin, 1) + "分钟前";
        } else if ((tTimeDis >= tHour) && (tTimeDis < tDay)) {
            return (tTimeDis / tHour) + "小时前";
        } else if ((tTimeDis >= tDay) && (tTimeDis < tDay * 30)) {
            return (tTimeDis / tDay) + "天前";
        } else if ((tTimeDis >= tDay * 30) && (tTimeDis < tYear)) {
            return (tTimeDis / (30 * tDay)) + "月前";
        }
        // Reached at 360 days or more. For example, 400 days gives 400/360 = 1 year.
        return (tTimeDis / (12 * 30 * tDay)) + "年前";
    }

    /**
     * 动态修改头部视图高度
     *
     * @param height
     */
    private void animateVisibleHeight(int height) {
        // Runs from the current visible height to the target, applying each frame through
        // setVisibleHeight.
        ValueAnimator anim = ValueAnimator.ofInt(getVisibleHeight(), height);
        anim.setDuration(300).start();
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int height = (int) animation.getAnimatedValue();
                setVisibleHeight(height);
            }
        });
        anim.start();
    }

    private void init() {
        removeAllViews();
        // Inflated without a parent, then added at height 0 so the header starts collapsed. BOTTOM
        // gravity keeps its content pinned to the bottom edge as it grows.
        headerLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.loading_header, null);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 0, 0);
        setLayoutParams(lp);
        setPadding(0, 0, 0, 0);
        addView(headerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        setGravity(Gravity.BOTTOM);
        loadingImage = (ImageView) findViewById(R.id.iv_loading);
        lastRefreshTimeView = (TextView) findViewById(R.id.tv_last_refresh_time);
        measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Assigned only here, so later layout changes do not update the threshold.
        headerHeight = this.getMeasuredHeight();
    }

    /**
     * 得到当前状态
     */
    @Override
    public int getState() {
        return state;
    }

    /**
     * 更新刷新时间并结束刷新
     */
    @Override
    public void refreshComplete() {
        // Formats the current moment, so the elapsed time is 0 and the text reads "刚刚".
        lastRefreshTimeView.setText(formatRefreshTime(new Date()));
        setState(3);
        // A plain Handler uses the calling thread's looper, so this must be called on a thread
        // that has one, such as the main thread.
        new Handler().postDelayed(new Runnable(){
            @Override
            public void run() {
                reset();
            }
        }, 200);
    }

    /**
     * 开始滑动
     *
     * @param delta
     */
    @Override
    public void onMove(float delta) {
        // Dragging upward on a fully collapsed header is ignored. In states 2 and 3 a drag only
        // changes the height, not the state.
        if (getVisibleHeight() > 0 || delta > 0) {
            setVisibleHeight((int) delta + getVisibleHeight());
            if (state <= 1) {
                if (getVisibleHeight() > headerHeight) {
                    setState(1);
                } else {
                    setState(0);
                }
            }
        }

    }

    /**
     * 释放（决定是否刷新）
     */
    @Override
    public boolean releaseAction() {
        boolean isOnRefresh = false;
        int height = getVisibleHeight();
        // For example, with headerHeight 150, releasing at 200 while in state 1 moves to state 2.
        // setState then animates the header to 150, and this returns true.
        if (getVisibleHeight() > headerHeight && state < 2) {
            setState(2);
            isOnRefresh = true;
        }
        // refreshing and header isn't shown fully. do nothing.
        if (state == 2 && height <= headerHeight) {
        }
        // In every state except refreshing, the header collapses to 0.
        if (state != 2) {
            animateVisibleHeight(0);
        }
        return isOnRefresh;
    }

    /**
     * 刷新完成
     */
    @Override
    public void reset() {
        // The state stays 3 while the header collapses, so onMove cannot switch it back to 0 or 1
        // until the delayed reset runs.
        animateVisibleHeight(0);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                setState(0);
            }
        }, 500);

    }

    @Override
    public void setArrowImageView(int resid) {

    }

    /**
     * 设置当前状态
     *
     * @param state
     */
    @Override
    public void setState(int state) {
        // Setting the current state again returns early, so re-entering state 2 neither restarts
        // the animation nor re-animates the height.
        if (state == this.state) {
            return;
        }

        if (state == 2) { // 显示进度
            // Only state 2 shows the frame animation and expands the header to headerHeight. The
            // other states show the static image.
            loadingImage.setImageResource(R.drawable.pullrefresh_animation);
            AnimationDrawable anim = (AnimationDrawable) loadingImage.getDrawable();
            anim.start();
            this.animateVisibleHeight(headerHeight);
        } else if (state == 3) {
            loadingImage.setImageResource(R.drawable.shuaxin1);
        } else {
            loadingImage.setImageResource(R.drawable.shuaxin1);
        }

        switch (state) {
            case 0:
                if (this.state == 1) {
                    loadingImage.setImageResource(R.drawable.shuaxin1);
                }
                if (this.state == 2) {
                    loadingImage.setImageResource(R.drawable.shuaxin1);
                }
                break;
            case 1:
                if (this.state != 1) {
                    loadingImage.setImageResource(R.drawable.shuaxin1);
                }
                break;

            case 2:
                break;

            case 3:

                break;
            default:
        }
        // Stored last, so the switch above still sees the previous state in this.state.
        this.state = state;
    }

    @Override
    public void setProgressStyle(int style) {

    }

    /**
     * 设置头部高度
     *
     * @param height
     */
    @Override
    public void setVisibleHeight(int height) {
        // Clamping matters because the negative values -1 and -2 in LayoutParams mean MATCH_PARENT
        // and WRAP_CONTENT, not sizes.
        if (height < 0) {
            height = 0;


        }
        LayoutParams lp = (LayoutParams) headerLayout.getLayoutParams();
        lp.height = height;

        headerLayout.setLayoutParams(lp);
    }

    @Override
    public int getVisibleHeight() {
        // Reads the requested height from the layout params rather than the measured size, so it
        // reflects the last setVisibleHeight call at once.
        final LayoutParams lp = (LayoutParams)headerLayout.getLayoutParams();
        return lp.height;
    }
}
