/*
 * Background image that pans back and forth without end while attached. scrollLeft slides it over
 * 10 s to translationX screenWidth − imageWidth. Its end callback starts scrollRight back to 0,
 * whose end starts scrollLeft again. Both widths come from the screen size in init, and imageWidth
 * also limits the measured width.
 */
package com.peltemex.travel.view;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.peltemex.travel.utils.DialogUtils;

public class LoginBgImageView extends ImageView {

    private int screenWidth;
    /**
     * Zero unless init ran, which turns panning off in onAttachedToWindow.
     */
    private int imageWidth;

    public LoginBgImageView(Context context) {
        super(context);
    }

    public LoginBgImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor sets the widths that panning needs. The others leave them at 0 and
        // do not animate.
        init(context);
    }

    public LoginBgImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void scrollLeft() {
        // For example, a 1080×1920 screen gives imageWidth 1600 and a target of -520, bringing the
        // image's right edge to the screen's right edge. The linear interpolator keeps the speed
        // constant.
        animate().translationX(screenWidth - imageWidth).setInterpolator(new LinearInterpolator()).setDuration(10000).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                scrollRight();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {
                scrollRight();
            }
        }).start();
    }

    private void init(Context context) {
        int screenHeight = DialogUtils.getScreenHeight(context);
        screenWidth = DialogUtils.getScreenWidth(context);
        // Derived from screen height alone. A height of 1920 gives 1920*1600/1920 = 1600, and 2340
        // gives 1950.
        imageWidth = screenHeight * 1600 / 1920;
    }

    private void scrollRight() {
        animate().translationX(0).setInterpolator(new LinearInterpolator()).setDuration(10000).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                scrollLeft();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        }).start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Panning starts on every attach, so it runs again after a detach has cancelled it.
        if (imageWidth > 0) {
            scrollLeft();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // clearAnimation does not cancel animate(), so the listener is removed before cancelling
        // to keep the end callbacks from restarting the loop after the view is detached.
        this.clearAnimation();
        animate().setListener(null).cancel();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(
                View.MeasureSpec.makeMeasureSpec(imageWidth, View.MeasureSpec.AT_MOST),
                heightMeasureSpec);
    }
}
