/*
 * WheelView that keeps a parallel array of data objects, so the current wheel position can be
 * mapped back to its object.
 */
package com.peltemex.hbgj.pay;

import android.content.Context;
import android.util.AttributeSet;

import com.peltemex.core.view.wheelview.WheelView;

public class CustomWheelView extends WheelView {
	public void setSource(Object[] source) {
		this.source = source;
	}

	private Object[] source;

	/**
	 * setSource must be called first, with an array covering every wheel index; otherwise this
	 * throws.
	 */
	public Object getCurrentDataItem() {
		return source[getCurrentItem()];
	}

	public CustomWheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CustomWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomWheelView(Context context) {
		super(context);
	}

}
