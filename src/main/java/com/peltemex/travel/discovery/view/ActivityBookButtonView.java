/*
 * Booking button that switches its background, clickability and child views according to the order
 * type of an ActivityModel. The constructors inflate the layout into this frame and bind four
 * child views. updateState then shows either the plain text button or the countdown row. For type
 * 2, a TimingTextView counts down to the order start using the listener set through
 * setOnTimeExpiredListener, so that setter must be called before updateState.
 */
package com.peltemex.travel.discovery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.peltemex.travel.R;
import com.peltemex.travel.discovery.model.ActivityModel;
import com.peltemex.core.view.TimingTextView;
import com.peltemex.utils.DateUtils;
import com.peltemex.core.utils.ConvertUtils;

public class ActivityBookButtonView extends FrameLayout {
    /**
     * Held only so updateState can attach it to the countdown, and it is null unless set.
     */
    TimingTextView.OnTimeExpiredListener timeExpiredListener;
    @Bind(R.id.btn_normal)
    TextView btn_normal;
    @Bind(R.id.lay_timing)
    LinearLayout lay_timing;
    @Bind(R.id.tv_timing)
    TimingTextView tv_timing;
    @Bind(R.id.tv_timing_info)
    TextView tv_timing_info;

    public ActivityBookButtonView(Context context) {
        super(context);
        initView(context);
    }

    public ActivityBookButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context ctx) {
        // Inflating with this view as root adds the layout's views as children, which
        // ButterKnife.bind then looks up. Binding first would not find the required views.
        View.inflate(ctx, R.layout.lay_btn_book_view, this);
        ButterKnife.bind(this);
    }

    public void updateState(ActivityModel activityModel) {
        if (activityModel == null) {
            return;
        }
        // The default 1 matches the bookable branch. Values outside 0 to 3 reach default and leave
        // the view as it was.
        switch (ConvertUtils.parseIntOrDefault(activityModel.getOrderType(), 1)) {
        // 售罄
            case 0:
                this.setBackgroundResource(R.color.btn_sell_out);
                this.setClickable(false);
                btn_normal.setText(activityModel.getOrderBtnText());
                btn_normal.setVisibility(VISIBLE);
                lay_timing.setVisibility(GONE);
                break;
            // 可预订
            case 1:
                this.setBackgroundResource(R.color.black);
                this.setClickable(true);
                btn_normal.setText(activityModel.getOrderBtnText());
                // Only this branch recenters the text, and the other branches keep whatever
                // gravity it already had.
                btn_normal.setGravity(Gravity.CENTER);
                btn_normal.setVisibility(VISIBLE);
                lay_timing.setVisibility(GONE);
                break;
            // 不可预订
            case 2:
                this.setBackgroundResource(R.color.btn_wait_rush_buy);
                this.setClickable(false);
                tv_timing_info.setText(activityModel.getOrderBtnText());
                lay_timing.setVisibility(VISIBLE);
                btn_normal.setVisibility(GONE);
                // The countdown length is order begin time minus server current time, both
                // converted by DateUtils.toMillis, so the device clock is not involved. For
                // example, a begin time of 10:00:00 and a server time of 09:58:30 give 90000 ms.
                long mExpiredTime = DateUtils.toMillis(activityModel.getOrderBeginTime())
                        - DateUtils.toMillis(activityModel.getServerCurrentTime());
                tv_timing.setExpireTime(mExpiredTime);
                // Passes the listener held at this moment, so a later setOnTimeExpiredListener
                // call does not reach a countdown already started.
                tv_timing.setOnTimeExpiredListener(timeExpiredListener);
                tv_timing.startTiming();
                break;
            // 立即预订
            case 3:
                this.setBackgroundResource(R.drawable.selector_light_red);
                this.setClickable(true);
                btn_normal.setText(activityModel.getOrderBtnText());
                btn_normal.setVisibility(VISIBLE);
                lay_timing.setVisibility(GONE);
                break;
            default:
                break;
        }
    }

    public void setOnTimeExpiredListener(TimingTextView.OnTimeExpiredListener listener) {
        this.timeExpiredListener = listener;
    }

}
