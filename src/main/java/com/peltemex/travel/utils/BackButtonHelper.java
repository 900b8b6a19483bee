/*
 * Shows a short-lived back-arrow overlay at the bottom centre of the screen and slides back icons
 * sideways. Each popUp call inflates a fresh copy of layout_bottom_back_btn from the application
 * context and adds it to the WindowManager as its own window. The animation's end callback removes
 * that window, so the overlay lasts only for the 500 ms animation. The slide methods instead
 * animate an ImageView the caller already holds and never add or remove a window.
 */
package com.peltemex.travel.utils;

import android.animation.Animator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.peltemex.travel.MainApplication;
import com.peltemex.travel.R;
import com.peltemex.travel.constants.ResultHolders;

import org.greenrobot.eventbus.EventBus;

public class BackButtonHelper {

    /**
     * Slides the arrow down from its resting spot and removes the window when the slide ends; the
     * animation is started just before addView, in the same call.
     */
    public static void popUpBackButton(int marginBottom) {
        final Context context = MainApplication.getInstance();
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // A system alert window sits above activities, so the overlay does not belong to any one
        // activity; FLAG_NOT_FOCUSABLE leaves key events, back included, to the window underneath.
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        params.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        final View backButtonRootView = LayoutInflater.from(context).inflate(R.layout.layout_bottom_back_btn, null);
        final ImageView backView = (ImageView) backButtonRootView.findViewById(R.id.iv_back);
        // The cast needs iv_back to be a direct child of a FrameLayout; bottomMargin raises the
        // icon by marginBottom pixels from the bottom of its parent.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) backView.getLayoutParams();
        layoutParams.bottomMargin = marginBottom;
        // Distance is 45 dp, converted by DialogUtils.dpToPx, plus the margin: if dpToPx gives 90
        // and marginBottom is 20, the icon moves 110 px down.
        backView.animate().translationY(DialogUtils.dpToPx(context, 45) + marginBottom)
                .setDuration(500)
                .setInterpolator(new DecelerateInterpolator())
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        windowManager.removeView(backButtonRootView);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                })
                .start();
        params.x = 0;
        params.y = 0;
        params.gravity = Gravity.BOTTOM | Gravity.CENTER;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        windowManager.addView(backButtonRootView, params);
    }

    /**
     * Moves the icon 55 dp left while fading it to transparent over 300 ms; only translation and
     * alpha change, so slideIn can undo it.
     */
    public static void slideOutLeft(Context context, ImageView backIcon) {
        backIcon.animate().translationX(-DialogUtils.dpToPx(context, 55))
                .setDuration(300)
                .alpha(0)
                .setInterpolator(new FastOutSlowInInterpolator())
                .start();
    }

    /**
     * Returns both translation and alpha to their resting values, undoing either slideOutLeft or
     * slideOutRight.
     */
    public static void slideIn(ImageView backIcon) {
        backIcon.animate().translationX(0)
                .alpha(1)
                .setDuration(300)
                .setInterpolator(new FastOutSlowInInterpolator())
                .start();
    }

    /**
     * Reverse of popUpBackButton: the arrow starts below its resting spot and slides up to it,
     * then a RefreshMarker is posted and the window is removed, so the arrow vanishes as soon as
     * it arrives.
     */
    public static void popUpBackButtonWithEvent(int marginBottom) {
        final Context context = MainApplication.getInstance();
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        params.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        final View backButtonRootView = LayoutInflater.from(context).inflate(R.layout.layout_bottom_back_btn, null);
        final ImageView backView = (ImageView) backButtonRootView.findViewById(R.id.iv_back);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) backView.getLayoutParams();
        layoutParams.bottomMargin = marginBottom;
        // Set before animating so the first frame already shows the offset; animating to 0 brings
        // the icon back to where its margin places it.
        backView.setTranslationY(DialogUtils.dpToPx(context, 45) + marginBottom);
        backView.animate().translationY(0)
                .setDuration(500)
                .setInterpolator(new DecelerateInterpolator())
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Posted on the default EventBus before the window is removed, from the
                        // thread that runs the animation callback.
                        EventBus.getDefault().post(new ResultHolders.RefreshMarker());
                        windowManager.removeView(backButtonRootView);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                })
                .start();
        params.x = 0;
        params.y = 0;
        params.gravity = Gravity.BOTTOM | Gravity.CENTER;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        windowManager.addView(backButtonRootView, params);
    }

    /**
     * Mirror of slideOutLeft with a positive offset, moving the icon 55 dp right.
     */
    public static void slideOutRight(Context context, ImageView backIcon) {
        backIcon.animate().translationX(DialogUtils.dpToPx(context, 55))
                .setDuration(300)
                .alpha(0)
                .setInterpolator(new FastOutSlowInInterpolator())
                .start();
    }
}
