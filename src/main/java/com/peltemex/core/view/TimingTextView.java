package com.peltemex.core.view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * 倒计时文本，每秒刷新剩余时间，到零时通知监听
 */
public class TimingTextView extends TextView {

    private static final long INTERVAL = 1000L;

    private long endTime;
    private boolean running;
    private OnTimeExpiredListener onTimeExpiredListener;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            tick();
        }
    };

    public TimingTextView(Context context) {
        super(context);
    }

    public TimingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Sets the remaining time in milliseconds, counted from now.
     */
    public void setExpireTime(long remainingMillis) {
        endTime = SystemClock.elapsedRealtime() + remainingMillis;
        showRemaining(remainingMillis);
    }

    /**
     * The time still left in milliseconds, never below 0.
     */
    public long getExpireTime() {
        return Math.max(0, endTime - SystemClock.elapsedRealtime());
    }

    public void setOnTimeExpiredListener(OnTimeExpiredListener listener) {
        onTimeExpiredListener = listener;
    }

    /**
     * Starts ticking. A countdown that is already at zero only shows 00:00: the listener is told
     * only when a running countdown reaches zero.
     */
    public void start() {
        removeCallbacks(ticker);
        running = getExpireTime() > 0;
        showRemaining(getExpireTime());
        if (running) {
            postDelayed(ticker, INTERVAL);
        }
    }

    private void tick() {
        if (!running) {
            return;
        }
        long remaining = getExpireTime();
        showRemaining(remaining);
        if (remaining > 0) {
            postDelayed(ticker, Math.min(INTERVAL, remaining));
        } else {
            running = false;
            if (onTimeExpiredListener != null) {
                onTimeExpiredListener.onTimeExpired();
            }
        }
    }

    private void showRemaining(long millis) {
        long seconds = (Math.max(0, millis) + 999) / 1000;
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        seconds = seconds % 60;
        if (hours > 0) {
            setText(String.format(Locale.CHINA, "%d:%02d:%02d", hours, minutes, seconds));
        } else {
            setText(String.format(Locale.CHINA, "%02d:%02d", minutes, seconds));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (running) {
            removeCallbacks(ticker);
            tick();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(ticker);
        super.onDetachedFromWindow();
    }

    public interface OnTimeExpiredListener {
        void onTimeExpired();
    }
}
