/*
 * Time-option picker with three option views. On open, it highlights the option whose index
 * matches the INTENT_EXTRA_TIME extra. A tap highlights that option and returns its index under
 * the same key, then the screen finishes. Closing the header finishes without setting a result.
 */
package com.peltemex.travel.discovery.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.peltemex.travel.R;
import com.peltemex.travel.common.base.BaseActivity;

import java.util.ArrayList;

/**
 * Lets the user pick one of three time options and returns its index.
 */
public class ActivityTimeSelectActivity extends BaseActivity implements
        View.OnClickListener {

    private TextView firstOptionView;
    private TextView secondOptionView;
    private TextView thirdOptionView;

    /**
     * Holds the three options in first, second, third order; highlightOption walks this list.
     */
    private ArrayList<TextView> optionViews = new ArrayList<TextView>();

    /**
     * Writes the choice (0, 1 or 2) into the launching intent's own extras and returns RESULT_OK.
     * A new bundle is used when the launching intent has no extras, because getExtras returns null then.
     */
    private void returnResult(int timeType) {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putInt("INTENT_EXTRA_TIME", timeType);
        // Because the launching intent is returned, the caller gets back its original extras
        // together with the new choice.
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    // 根据选择高亮分类
    private void highlightOption(int clickedId) {
        // Colors and drawables are fetched once per call; the clicked option gets the selected
        // pair and every other option gets the normal pair, so an id matching no option leaves all
        // three normal.
        int breviaryText = getResources().getColor(
                R.color.breviary_and_date);
        int breviaryTextSelected = getResources().getColor(
                R.color.selected_breviary_and_date);
        Drawable breviaryNormalDrawable = getResources().getDrawable(
                R.drawable.bg_breviary_normal);
        Drawable breviaryPressedDrawable = getResources().getDrawable(
                R.drawable.bg_breviary_pressed);
        for (TextView tv : optionViews) {
            if (tv.getId() == clickedId) {
                tv.setTextColor(breviaryTextSelected);
                tv.setBackgroundDrawable(breviaryPressedDrawable);
            } else {
                tv.setTextColor(breviaryText);
                tv.setBackgroundDrawable(breviaryNormalDrawable);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.cmm_header_close:
            finish();
            break;

        case R.id.firstOption:
            // Highlights, then returns the result and finishes straight away.
            highlightOption(R.id.firstOption);
            returnResult(0);
            break;
        case R.id.secondOption:
            highlightOption(R.id.secondOption);
            returnResult(1);
            break;
        case R.id.thirdOption:
            highlightOption(R.id.thirdOption);
            returnResult(2);
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_select);
        findViewById(R.id.cmm_header_close).setOnClickListener(this);
        firstOptionView = (TextView) findViewById(R.id.firstOption);
        firstOptionView.setOnClickListener(this);
        secondOptionView = (TextView) findViewById(R.id.secondOption);
        secondOptionView.setOnClickListener(this);
        thirdOptionView = (TextView) findViewById(R.id.thirdOption);
        thirdOptionView.setOnClickListener(this);
        optionViews.add(firstOptionView);
        optionViews.add(secondOptionView);
        optionViews.add(thirdOptionView);

        // Defaults to -1 when the extra is absent; any value outside 0 to 2 leaves resId at -1,
        // which matches no option, so nothing is highlighted.
        int originTimeType = getIntent().getIntExtra("INTENT_EXTRA_TIME", -1);
        int resId = -1;
        switch (originTimeType) {
        case 0:
            resId = firstOptionView.getId();
            break;
        case 1:
            resId = secondOptionView.getId();
            break;
        case 2:
            resId = thirdOptionView.getId();
            break;
        }
        highlightOption(resId);
    }
}
