/*
 * Lays out a star rating beside a progress line. initView first adds a StarShowView showing a
 * fixed count read from XML, then a PercentLineView that takes all remaining width. setPercent
 * passes the fraction on to that line once it exists.
 */
package com.peltemex.travel.discovery.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.peltemex.travel.R;
import com.peltemex.travel.view.StarShowView;
import com.peltemex.utils.UiUtils;

public class PercentStarView extends LinearLayout {

    PercentLineView lineView;

    public PercentStarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public PercentStarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        int count = 5;
        if ( attrs != null ) {
            // Index 0 of the styleable is read as the star count, with 5 as the default. A count
            // of zero or below also falls back to 5 in the check that follows.
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.percentstarshow);
            count = a.getInt(0, 5);
            a.recycle();
        }
        if ( count <= 0 ) {
            count = 5;
        }

        StarShowView starShowView = new StarShowView(getContext());
        starShowView.setStarResources(R.drawable.discovery_score_one, -1, R.drawable.discovery_score_zero);
        LayoutParams starParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        starParams.setMargins(0, 0, UiUtils.dpToPx(getContext(), 10), 0);
        starShowView.setGravity(Gravity.CENTER_VERTICAL);
        starShowView.setLayoutParams(starParams);
        // The score passed is twice the count, so a count of 3 gives a score of 6.
        starShowView.setScore(count*2);
        addView(starShowView);

        lineView = new PercentLineView(getContext());
        // Zero width with weight 1 makes the line fill the space left after the stars and their
        // 10dp right margin.
        LayoutParams lineParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        lineParams.weight = 1;
        lineView.setLayoutParams(lineParams);
        addView(lineView);
    }

    public void setPercent(float percent) {
        if ( lineView != null ) {
            lineView.setPercent(percent);
        }
    }
}
