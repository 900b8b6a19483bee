/*
 * A vertical container that lines up a header row, the content view made by the subclass and a
 * footer row. Negative padding hides the two rows, and the container reveals them by scrolling
 * itself. Interception watches for a vertical drag past the touch slop while the content is
 * already at its top or bottom. From then on the container takes the events, scrolls by half the
 * finger's travel and moves through the pull, release and refreshing states. Letting go past the
 * row height starts a refresh and calls the listener; onRefreshComplete scrolls back to rest.
 */
package com.peltemex.core.view.pullrefresh.library;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * 下拉刷新/上拉加载的容器，内容视图由子类创建
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * The container scroll is the finger's travel divided by this, so the row follows at half
     * speed.
     */
    private static final float FRICTION = 2.0f;
    private static final int SCROLL_DURATION = 200;

    public enum Mode {
        /**
         * The allowed pull directions. START is a downward pull that reveals the header; END is an
         * upward pull that reveals the footer.
         */
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean allowsStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean allowsEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Adds no methods to OnRefreshListener2.
     */
    public interface OnPullRefreshListener<V extends View> extends OnRefreshListener2<V> {
    }

    public interface OnPullEventListener<V extends View> {
        void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    private T refreshableView;
    private FrameLayout refreshableViewWrapper;
    private LoadingLayout headerLayout;
    private LoadingLayout footerLayout;
    private LoadingLayoutProxy loadingLayoutProxy;
    /**
     * Height of the header and footer in pixels (60 dp), and also the scroll needed to reach the
     * release state.
     */
    private int loadingLayoutSize;
    private int touchSlop;

    /**
     * mode is the set of allowed directions. currentMode is the direction of the latest pull and
     * picks the row and the listener method.
     */
    private Mode mode = Mode.PULL_FROM_START;
    private Mode currentMode = Mode.PULL_FROM_START;
    private State state = State.RESET;
    private boolean beingDragged;
    /**
     * Finger positions in this view's coordinates. initialY is moved to the point where a drag
     * begins, so the pull distance starts at zero.
     */
    private float initialX;
    private float initialY;
    private float lastY;
    private ValueAnimator scrollAnimator;

    private OnRefreshListener2<T> onRefreshListener;
    private OnPullEventListener<T> onPullEventListener;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        loadingLayoutSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());

        headerLayout = new LoadingLayout(context, true);
        footerLayout = new LoadingLayout(context, false);
        loadingLayoutProxy = new LoadingLayoutProxy(headerLayout, footerLayout);
        // This is called from the base constructor, before any subclass field initializers run, so
        // an implementation should rely only on its arguments.
        refreshableView = createRefreshableView(context, attrs);
        refreshableViewWrapper = new FrameLayout(context);
        refreshableViewWrapper.addView(refreshableView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        super.addView(headerLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, loadingLayoutSize));
        // Height 0 with weight 1 lets the content take all the height left after the two fixed
        // rows.
        super.addView(refreshableViewWrapper, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
        super.addView(footerLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, loadingLayoutSize));
        // Header and footer sit just outside the visible area; scrolling the container reveals them.
        setPadding(0, -loadingLayoutSize, 0, -loadingLayoutSize);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return refreshableView;
    }

    protected FrameLayout getRefreshableViewWrapper() {
        return refreshableViewWrapper;
    }

    public LoadingLayoutProxy getLoadingLayoutProxy() {
        return loadingLayoutProxy;
    }

    public LoadingLayout getLoadingLayout() {
        // Returns the header only; the proxy changes both rows.
        return headerLayout;
    }

    public void setMode(Mode mode) {
        // Null counts as DISABLED, which blocks every new drag.
        this.mode = mode == null ? Mode.DISABLED : mode;
    }

    public boolean isRefreshing() {
        return state == State.REFRESHING;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener = listener;
    }

    public void setOnPullEventListener(OnPullEventListener<T> listener) {
        onPullEventListener = listener;
    }

    /**
     * Ends the refreshing state and hides the header or footer again.
     */
    public void onRefreshComplete() {
        // Has no effect unless a refresh is running, so a second call, or a call while pulling,
        // does nothing.
        if (isRefreshing()) {
            setState(State.RESET);
        }
    }

    public void finishRefreshing() {
        onRefreshComplete();
    }

    protected boolean isReadyForPullStart() {
        // Ready when the content can't scroll further up or isn't shown, so hidden content still
        // allows a pull.
        return !refreshableView.isShown() || !refreshableView.canScrollVertically(-1);
    }

    protected boolean isReadyForPullEnd() {
        return !refreshableView.isShown() || !refreshableView.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Ends tracking. The container never takes the gesture on an up event during interception.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            beingDragged = false;
            return false;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            initialX = event.getX();
            initialY = lastY = event.getY();
            beingDragged = false;
        } else if (action == MotionEvent.ACTION_MOVE && !beingDragged) {
            checkDragStart(event);
        }
        // Once this is true the child gets a cancel, and later events come to onTouchEvent.
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child took the touch, e.g. over an empty list.
                initialX = event.getX();
                initialY = lastY = event.getY();
                // Accepting the down is what makes later moves arrive here; it is refused while
                // disabled or refreshing.
                return mode != Mode.DISABLED && !isRefreshing();
            case MotionEvent.ACTION_MOVE:
                if (!beingDragged) {
                    checkDragStart(event);
                }
                if (beingDragged) {
                    lastY = event.getY();
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (beingDragged) {
                    beingDragged = false;
                    // Only a real lift past the threshold refreshes. A cancel, or a lift short of
                    // the threshold, scrolls back.
                    if (state == State.RELEASE_TO_REFRESH && event.getActionMasked() == MotionEvent.ACTION_UP) {
                        setState(State.REFRESHING);
                    } else {
                        setState(State.RESET);
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    private void checkDragStart(MotionEvent event) {
        if (mode == Mode.DISABLED || isRefreshing()) {
            return;
        }
        float y = event.getY();
        float dy = y - lastY;
        float dx = Math.abs(event.getX() - initialX);
        // Both distances are measured from the down point until a drag starts. A drag needs more
        // vertical travel than the slop and more vertical than horizontal travel: with a slop of
        // 16, dy 20 and dx 5 qualifies, while dy 20 and dx 25 leaves the gesture to the child.
        if (Math.abs(dy) <= touchSlop || Math.abs(dy) <= dx) {
            return;
        }
        // A downward pull needs the content at its top, and an upward pull needs it at its bottom.
        // A direction that is not allowed or not ready leaves the gesture to the child.
        if (dy > 0 && mode.allowsStart() && isReadyForPullStart()) {
            currentMode = Mode.PULL_FROM_START;
        } else if (dy < 0 && mode.allowsEnd() && isReadyForPullEnd()) {
            currentMode = Mode.PULL_FROM_END;
        } else {
            return;
        }
        // Restarting from here drops the slop distance, so the row does not jump by the slop when
        // the pull begins.
        initialY = lastY = y;
        beingDragged = true;
    }

    private void pullEvent() {
        // The distance is negative for a downward pull. Each direction is clamped, so moving back
        // never scrolls past rest into the other row: pulling down 150 px gives a scroll of −75,
        // and moving back above the start gives 0.
        float distance = initialY - lastY;
        int scroll;
        if (currentMode == Mode.PULL_FROM_START) {
            scroll = Math.round(Math.min(distance, 0) / FRICTION);
        } else {
            scroll = Math.round(Math.max(distance, 0) / FRICTION);
        }
        // Stops a running snap-back so it does not fight the finger.
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
        }
        scrollTo(0, scroll);
        // At rest the state is left as it is.
        if (scroll == 0) {
            return;
        }
        // With a 60 dp row at 3x density (180 px), the release state needs 360 px of finger
        // travel.
        State newState = Math.abs(scroll) >= loadingLayoutSize ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
        if (newState != state) {
            setState(newState);
        }
    }

    /**
     * The pull event listener hears every change before the refresh listener is called, so a
     * refresh listener may end the refresh at once.
     */
    private void setState(State newState) {
        state = newState;
        // The row of the current direction. RESET resets both rows, because the direction may
        // differ from the last pull.
        LoadingLayout layout = currentMode == Mode.PULL_FROM_END ? footerLayout : headerLayout;
        switch (newState) {
            case RESET:
                headerLayout.reset();
                footerLayout.reset();
                smoothScrollTo(0);
                break;
            case PULL_TO_REFRESH:
                layout.pullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                layout.releaseToRefresh();
                break;
            case REFRESHING:
                layout.refreshing();
                // Scrolls exactly one row, so the whole header or footer stays visible while
                // refreshing.
                smoothScrollTo(currentMode == Mode.PULL_FROM_END ? loadingLayoutSize : -loadingLayoutSize);
                break;
        }
        if (onPullEventListener != null) {
            onPullEventListener.onPullEvent(this, newState, currentMode);
        }
        if (newState == State.REFRESHING && onRefreshListener != null) {
            if (currentMode == Mode.PULL_FROM_END) {
                onRefreshListener.onPullUpToRefresh(this);
            } else {
                onRefreshListener.onPullDownToRefresh(this);
            }
        }
    }

    private void smoothScrollTo(int y) {
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
        }
        // No animator is started when the container is already at the target.
        if (getScrollY() == y) {
            return;
        }
        // Animates whole pixels from the current scroll to y over 200 ms. pullEvent cancels it if
        // the finger moves again.
        scrollAnimator = ValueAnimator.ofInt(getScrollY(), y);
        scrollAnimator.setDuration(SCROLL_DURATION);
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        scrollAnimator.start();
    }

    /**
     * Applies label changes to both the header and the footer.
     */
    public static class LoadingLayoutProxy {
        private final LoadingLayout[] layouts;

        LoadingLayoutProxy(LoadingLayout... layouts) {
            // Keeps the array it is given; the base passes the header, then the footer.
            this.layouts = layouts;
        }

        public void setPullLabel(CharSequence label) {
            for (LoadingLayout layout : layouts) {
                layout.setPullLabel(label);
            }
        }

        public void setLastUpdatedLabel(CharSequence label) {
            for (LoadingLayout layout : layouts) {
                layout.setLastUpdatedLabel(label);
            }
        }
    }
}
