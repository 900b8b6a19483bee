/*
 * Builds in code the row shown above or below pulled content: a small spinner, then a state line
 * and an optional second line. The owner switches it between the pull, release and refreshing
 * looks through the package-private methods. The header flag only chooses the default texts, and
 * reset puts the pull text up at the start.
 */
package com.peltemex.core.view.pullrefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉/上拉刷新时显示的提示布局
 */
public class LoadingLayout extends LinearLayout {

    private ProgressBar progressBar;
    private TextView labelText;
    private TextView subLabelText;
    private CharSequence pullLabel;
    private CharSequence releaseLabel;
    private CharSequence refreshingLabel;
    /**
     * True while labelText shows pullLabel, so setPullLabel can update the visible text at once
     * without replacing the release or refreshing text.
     */
    private boolean showingPullLabel;

    public LoadingLayout(Context context, boolean header) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progressBar.setVisibility(View.GONE);
        addView(progressBar);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        labelText = new TextView(context);
        labelText.setTextColor(Color.GRAY);
        labelText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        subLabelText = new TextView(context);
        subLabelText.setTextColor(Color.GRAY);
        subLabelText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        subLabelText.setVisibility(View.GONE);
        texts.addView(labelText);
        texts.addView(subLabelText);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // An 8 dp gap between the spinner and the texts, converted to pixels for this screen.
        lp.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        addView(texts, lp);

        pullLabel = header ? "下拉刷新" : "上拉加载更多";
        releaseLabel = header ? "松开刷新" : "松开加载更多";
        refreshingLabel = "正在加载...";
        // Starts in the pull look: spinner hidden, pull text shown.
        reset();
    }

    public void setPullLabel(CharSequence label) {
        pullLabel = label;
        if (showingPullLabel) {
            labelText.setText(label);
        }
    }

    /**
     * Second line under the state text, for example the time of the last refresh; empty hides it.
     */
    public void setLastUpdatedLabel(CharSequence label) {
        subLabelText.setText(label);
        subLabelText.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
    }

    void pullToRefresh() {
        reset();
    }

    void releaseToRefresh() {
        showingPullLabel = false;
        progressBar.setVisibility(View.GONE);
        labelText.setText(releaseLabel);
    }

    /**
     * This is the only look that shows the spinner; the refreshing text is the same for header and
     * footer.
     */
    void refreshing() {
        showingPullLabel = false;
        progressBar.setVisibility(View.VISIBLE);
        labelText.setText(refreshingLabel);
    }

    /**
     * Also used by pullToRefresh, so a pull that drops back below the release distance shows the
     * pull text again.
     */
    void reset() {
        showingPullLabel = true;
        progressBar.setVisibility(View.GONE);
        labelText.setText(pullLabel);
    }
}
