/*
 * Builds a horizontal row holding one TextView that shows a time string from resources. Each
 * constructor calls initViews, which creates the text view once, attaches it when it is not yet a
 * child and then sets its text.
 */
package com.peltemex.travel.discovery.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltemex.travel.R;

public class DiscoveryTimeDetailView extends LinearLayout {

	private TextView timeText;
	private boolean expanded = false;
	private int selectedIndex = -1;
	int maxLines = 1;
	boolean showDetail = false;
	private int offset = 0;
	private int hiddenState = View.GONE;

	public DiscoveryTimeDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public DiscoveryTimeDetailView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	private void initViews() {
		setOrientation(LinearLayout.HORIZONTAL);
		// On the first call timeText is null, and indexOfChild of null gives -1, so any children
		// inflated from XML are cleared before the text view is added.
		if (indexOfChild(timeText) == -1) {
			removeAllViews();
			// An existing timeText is reused rather than rebuilt, keeping its colour, gravity and
			// layout params.
			if (timeText == null) {
				timeText = new TextView(getContext());
				timeText.setTextColor(getResources().getColor(
						R.color.poi_detail_addr));
				timeText.setGravity(Gravity.CENTER_VERTICAL);
				timeText.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT));
			}
			addView(timeText);
		}
		// TextUtils.isEmpty returns true for null, so this branch always runs and the text is the
		// detail_time_value resource.
		if(TextUtils.isEmpty(null)){
			timeText.setText(getResources().getString(R.string.detail_time_value));
		}else{
			timeText.setText(null);
		}
	}
}
