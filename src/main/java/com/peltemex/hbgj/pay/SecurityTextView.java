/*
 * Read-only counterpart of InputView: a TextView limited to getMaxLenth characters. Its range
 * [getStartHideIndex, getEndHideIndex) is masked with the same MaskTransformation, but only after
 * setFilled(true).
 */
package com.peltemex.hbgj.pay;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 显示敏感文字的控件：已填入的内容中间一段显示为*
 */
public abstract class SecurityTextView extends TextView {

	public SecurityTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Called in the constructor, so getMaxLenth must not rely on subclass fields. Text set
		// later that is longer than the limit is cut by this filter.
		setFilters(new InputFilter[] { new InputFilter.LengthFilter(getMaxLenth()) });
	}

	public boolean isRequired() {
		return false;
	}

	public abstract int getMaxLenth();

	public abstract int getStartHideIndex();

	public abstract int getEndHideIndex();

	/**
	 * Filled text (e.g. a saved card) is shown masked; getText still returns the whole text.
	 */
	public void setFilled(boolean filled) {
		// Passing false removes the mask and shows the text in full.
		setTransformationMethod(filled ? new InputView.MaskTransformation(getStartHideIndex(), getEndHideIndex()) : null);
	}
}
