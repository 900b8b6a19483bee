/*
 * Renders a booking button whose look, clickability and content depend on an activity model's
 * order type. The view inflates its own layout and binds four child views. updateState then shows
 * either the plain label btn_normal or the countdown block lay_timing, never both. In the
 * countdown case it passes tv_timing the listener stored earlier by setOnTimeExpiredListener, so
 * that setter has to run before updateState for the listener to be attached.
 */
package com.peltemex.travel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.peltemex.core.utils.ConvertUtils;
import com.peltemex.core.view.TimingTextView;
import com.peltemex.travel.R;
import com.peltemex.travel.model.ActivityModel;
import com.peltemex.travel.utils.DateUtils;

public class ActivityBookButtonView extends FrameLayout {

    @BindView(R.id.lay_timing)
    LinearLayout lay_timing;

    @BindView(R.id.tv_timing_info)
    TextView tv_timing_info;

    @BindView(R.id.tv_timing)
    TimingTextView tv_timing;

    @BindView(R.id.btn_normal)
    TextView btn_normal;

    /**
     * Stays null until setOnTimeExpiredListener is called; updateState only reads it in the
     * countdown case.
     */
    TimingTextView.OnTimeExpiredListener timeExpiredListener;

    public ActivityBookButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Binding has to come after inflation, because the bound ids only exist once
        // lay_btn_book_view is inside this view.
        inflate(context, R.layout.lay_btn_book_view, this);
        ButterKnife.bind(this);
    }

    /**
     * Looks and clickability follow the order type; a null model leaves the current state
     * untouched.
     */
    public void updateState(ActivityModel activityModel) {
        if (activityModel == null) {
            return;
        }
        // 1 is passed as the fallback, so an order type the parser rejects is shown as bookable.
        // Values outside 0 to 3 reach default and leave the view as it was.
        switch (ConvertUtils.parseIntOrDefault(activityModel.orderType, 1)) {
            // 售罄
            case 0:
                this.setBackgroundResource(R.color.btn_sell_out);
                this.setClickable(false);
                btn_normal.setText(activityModel.orderBtnText);
                btn_normal.setVisibility(VISIBLE);
                lay_timing.setVisibility(GONE);
                break;
            // 可预订
            case 1:
                this.setBackgroundResource(R.color.black);
                this.setClickable(true);
                btn_normal.setText(activityModel.orderBtnText);
                // Only this case sets the label's gravity; the other cases keep whatever gravity
                // the label already had.
                btn_normal.setGravity(Gravity.CENTER);
                btn_normal.setVisibility(VISIBLE);
                lay_timing.setVisibility(GONE);
                break;
            // 不可预订: counts down to the order begin time, measured against the server's now
            case 2:
                this.setBackgroundResource(R.color.btn_wait_rush_buy);
                this.setClickable(false);
                tv_timing_info.setText(activityModel.orderBtnText);
                lay_timing.setVisibility(VISIBLE);
                btn_normal.setVisibility(GONE);
                // The countdown gets the gap between the two times; for example, a begin time 90
                // 000 ms after the server time gives an expire time of 90 000.
                tv_timing.setExpireTime(DateUtils.toMillis(activityModel.orderBeginTime)
                        - DateUtils.toMillis(activityModel.serverCurrentTime));
                // Set the listener via setOnTimeExpiredListener before updateState.
                tv_timing.setOnTimeExpiredListener(timeExpiredListener);
                tv_timing.start();
                break;
            // 立即预订
            case 3:
                this.setBackgroundResource(R.drawable.selector_light_red);
                this.setClickable(true);
                btn_normal.setText(activityModel.orderBtnText);
                btn_normal.setVisibility(VISIBLE);
                lay_timing.setVisibility(GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Handed to the countdown by updateState.
     */
    public void setOnTimeExpiredListener(TimingTextView.OnTimeExpiredListener timeExpiredListener) {
        this.timeExpiredListener = timeExpiredListener;
    }
}
