// Stand-in for XRecyclerView's LoadingMoreFooter (load-more row: a progress bar and a text).
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingMoreFooter extends LinearLayout {
    private final ProgressBar progressBar;
    private final TextView textView;

    public LoadingMoreFooter(Context context) {
        this(context, null);
    }

    public LoadingMoreFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        progressBar = new ProgressBar(context);
        addView(progressBar);
        textView = new TextView(context);
        textView.setText("正在加载...");
        addView(textView);
    }

    /** 0: loading, 1: complete (hidden), 2: no more. */
    public void setState(int state) {
        progressBar.setVisibility(state == 2 ? GONE : VISIBLE);
        textView.setVisibility(VISIBLE);
        textView.setText(state == 2 ? "没有更多了" : "正在加载...");
        setVisibility(state == 1 ? GONE : VISIBLE);
    }
}
