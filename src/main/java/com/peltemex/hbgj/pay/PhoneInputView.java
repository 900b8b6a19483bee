/*
 * Phone number field of up to 13 characters, such as 11 digits with two grouping spaces. The
 * characters at indexes 3 to 6 are masked when the field loses focus.
 */
package com.peltemex.hbgj.pay;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 手机号输入框
 */
public class PhoneInputView extends InputView {

	public PhoneInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
	}

	/**
	 * The entered number without spaces.
	 */
	public String getPhoneNumber() {
		// Spaces are removed before trimming, so "138 1234 5678" gives "13812345678".
		return getText().toString().replace(" ", "").trim();
	}

	@Override
	public int getMaxLenth() {
		return 13;
	}

	@Override
	public int getStartHideIndex() {
		return 3;
	}

	@Override
	public int getEndHideIndex() {
		return 7;
	}
}
