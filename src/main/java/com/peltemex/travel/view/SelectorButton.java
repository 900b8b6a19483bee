/*
 * A TextView that, once inflated from XML, is styled by SelectorUtil, made clickable and centers
 * its text.
 */
package com.peltemex.travel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.peltemex.hbgj.utility.SelectorUtil;

public class SelectorButton extends TextView {

	public SelectorButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SelectorButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Runs in onFinishInflate, so it applies only to instances inflated from layout XML.
		SelectorUtil.apply(this);
		setClickable(true);
		setGravity(Gravity.CENTER);
	}

}
