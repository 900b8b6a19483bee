/*
 * A two-position switch: a slider image in a container with a label on each side, where checked
 * means the slider rests at the left. A click on the view, or a release after dragging, calls
 * slideTo, which plays a 100 ms TranslateAnimation to one end. When the animation ends,
 * SwitchHandler lays the slider out at its new bounds and, if the state changed, updates checked,
 * the label colors and the listener. setChecked jumps without animation. Container and slider
 * bounds are cached in fields that layout, dragging and the handler all read and update.
 */
package com.peltemex.travel.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peltemex.travel.R;

public class SwitchView  extends LinearLayout implements View.OnClickListener{

    private Context context;
    /**
     * True while the slider rests at the left end, where the left label is drawn white.
     */
    boolean checked = true;
    /**
     * Set by slideTo only when the target differs from checked, and tells SwitchHandler to commit
     * the new state.
     */
    boolean animating = false;
    /**
     * Gap in pixels kept between the slider and each container edge.
     */
    int margin = 1;
    int direction =  1; //1, go to left, 2 go to right

    int containerLeft;
    int containerRight;
    int sliderLeft;
    int sliderTop;
    int sliderRight;
    int sliderBottom;

    ImageView slider;
    private RelativeLayout switchContainer;
    private TextView leftLabel;
    private TextView rightLabel;
    private Animation animation;


    OnSwitchChangedListener listener;

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public SwitchView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With this as the root, inflate returns this view itself, so the v == this check in
        // onClick matches clicks on the switch.
        View view = inflater.inflate(2130903257, this);

        view.setOnClickListener(this);
        switchContainer = (RelativeLayout) view.findViewById(R.id.switchContainer);
        leftLabel = (TextView) view.findViewById(R.id.leftLabel);
        rightLabel = (TextView) view.findViewById(R.id.rightLabel);
        updateLabelColors();
        slider = (ImageView) view.findViewById(R.id.slider);
        slider.setClickable(false);
        // The slider's touch listener consumes its touches, so touching the slider drags it
        // instead of clicking the view.
        slider.setOnTouchListener(new SliderTouchListener(this));
    }

    Handler handler = new SwitchHandler(this);

    final void slideTo(final boolean checked) {



        // Sliding to the current state still runs the animation, but it will not change checked or
        // call the listener.
        if(this.checked != checked){
            animating = true;
        }else{
            animating = false;
        }

        if(checked){
            direction = 1;
        }else{
            direction = 2;
        }

        animation = null;
        int toXDelta = 0;

        if(direction == 1){
            // Distance to the container's inner edge on the chosen side. Example: containerLeft 0,
            // margin 1 and sliderLeft 41 give 40, animated as -40. A slider already at that edge
            // gets 0.
            toXDelta = sliderLeft - containerLeft - margin;
            animation = new TranslateAnimation(0, -toXDelta, 0, 0);
        }else{
            toXDelta = containerRight - margin - sliderRight;
            animation = new TranslateAnimation(0, toXDelta, 0, 0);
        }

        animation.setDuration(100);
        animation.setInterpolator(new LinearInterpolator());
        final int to = toXDelta;

        animation.setAnimationListener(new SlideAnimationListener(this, to));
        // The animation only moves the drawing; the real bounds change when SwitchHandler lays the
        // slider out.
        slider.startAnimation(animation);
    }


    final void updateLabelColors() {
        if(checked){
            leftLabel.setTextColor(0xffffffff);
            rightLabel.setTextColor(0xff888888);
        }else{
            leftLabel.setTextColor(0xff888888);
            rightLabel.setTextColor(0xffffffff);
        }
    }

    // Slides to the side on which the slider's center currently lies.
    static void slideToNearerSide(SwitchView view) {
        // Example: a container 0..200 gives 100; a slider at 90..130 has center 110, so it slides
        // right and unchecks.
        float containerCenter = (float) ((view.containerRight - view.containerLeft) / 2.0);
        if ((float) ((view.sliderRight - view.sliderLeft) / 2.0) + view.sliderLeft <= containerCenter) {
            view.slideTo(true);
        } else {
            view.slideTo(false);
        }
    }

    public final void setListener(OnSwitchChangedListener listener) {
        this.listener = listener;
    }

    public final void setChecked(boolean checked) {
        // Only a real change notifies the listener, which happens before the slider jumps to the
        // end given by the cached container bounds.
        if(this.checked != checked){
            this.checked = checked;
            if(listener != null){
                listener.onSwitchChanged(checked);
            }
            if(this.checked){
                sliderLeft = containerLeft + margin;
                sliderRight = containerLeft + margin + slider.getWidth();
            }else{
                sliderLeft = containerRight - margin - slider.getWidth();
                sliderRight = containerRight - margin;
            }
            slider.layout(sliderLeft, sliderTop, sliderRight, sliderBottom);
            updateLabelColors();
        }
    }

    public final boolean isChecked(){
        return this.checked;
    }

    @Override
    public void onClick(View v) {
        if(v == this){
            slideTo(!this.checked);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs before the bounds below are read, so slideTo uses values cached by the previous
        // pass; they are all 0 on the first pass.
        slideTo(this.checked);
        containerLeft = switchContainer.getLeft();
        containerRight = switchContainer.getRight();
        sliderLeft = slider.getLeft();
        sliderTop = slider.getTop();
        sliderRight = slider.getRight();
        sliderBottom = slider.getBottom();
    }

    public interface OnSwitchChangedListener {
        void onSwitchChanged(boolean checked);
    }

    // Drags the slider inside the container; on release it slides to the nearer side.
    static final class SliderTouchListener implements View.OnTouchListener {
        private final SwitchView view;
        private float lastX;

        SliderTouchListener(SwitchView view) {
            this.view = view;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = event.getRawX();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Moves by the raw x change since the last event and clamps between the inner
                    // edges. Example: container 0..200, margin 1 and slider width 60 keep left
                    // within 1..139.
                    int left = view.sliderLeft + (int) (event.getRawX() - lastX);
                    left = Math.max(view.containerLeft + view.margin,
                            Math.min(left, view.containerRight - view.margin - v.getWidth()));
                    // Reset after each move so the next delta counts only new movement.
                    lastX = event.getRawX();
                    view.sliderLeft = left;
                    view.sliderRight = left + v.getWidth();
                    v.layout(view.sliderLeft, view.sliderTop, view.sliderRight, view.sliderBottom);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    slideToNearerSide(view);
                    break;
            }
            return true;
        }
    }

    // Moves the slider to where its animation ended (arg1 = distance) and commits the new state.
    static final class SwitchHandler extends Handler {
        private final SwitchView view;

        SwitchHandler(SwitchView view) {
            this.view = view;
        }

        @Override
        public void handleMessage(Message msg) {
            view.slider.clearAnimation();
            // arg1 is the unsigned distance, and direction 1 turns it into a leftward move.
            int dx = view.direction == 1 ? -msg.arg1 : msg.arg1;
            view.sliderLeft += dx;
            view.sliderRight += dx;
            view.slider.layout(view.sliderLeft, view.sliderTop, view.sliderRight, view.sliderBottom);
            // Commits only when slideTo saw a change, so re-sliding to the same side notifies
            // nobody.
            if (view.animating) {
                view.animating = false;
                view.checked = view.direction == 1;
                view.updateLabelColors();
                if (view.listener != null) {
                    view.listener.onSwitchChanged(view.checked);
                }
            }
        }
    }

    static final class SlideAnimationListener implements Animation.AnimationListener {
        private final SwitchView view;
        private final int to;

        SlideAnimationListener(SwitchView view, int to) {
            this.view = view;
            this.to = to;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Sending through the handler moves the slider later, in a message on the handler's
            // thread, rather than inside this callback.
            view.handler.sendMessage(view.handler.obtainMessage(0, to, 0));
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

}
