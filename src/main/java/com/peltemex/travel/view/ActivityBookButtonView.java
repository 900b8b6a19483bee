package com.peltemex.travel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.peltemex.core.view.TimingTextView;
import com.peltemex.travel.R;

/**
 * Booking button view that inflates its own layout and binds the timing and normal-button views;
 * only the two-argument constructor exists, so it is meant to be created from XML.
 */
public class ActivityBookButtonView extends FrameLayout {

    @BindView(R.id.lay_timing)
    LinearLayout lay_timing;

    @BindView(R.id.tv_timing_info)
    TextView tv_timing_info;

    @BindView(R.id.tv_timing)
    TimingTextView tv_timing;

    @BindView(R.id.btn_normal)
    TextView btn_normal;

    TimingTextView.OnTimeExpiredListener timeExpiredListener;

    public ActivityBookButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.lay_btn_book_view, this);
        // Bind after inflating, because the binding looks up children that exist only once the
        // layout is added.
        ButterKnife.bind(this);
    }

    /**
     * Only stores the listener; nothing in this class calls it.
     */
    public void setOnTimeExpiredListener(TimingTextView.OnTimeExpiredListener timeExpiredListener) {
        this.timeExpiredListener = timeExpiredListener;
    }
}
