/*
 * A required SecurityTextView with hide indices 5 and 14 and a length limit of 100.
 */
package com.peltemex.hbgj.pay;

import android.content.Context;
import android.util.AttributeSet;

public class CreditCardTextView extends SecurityTextView {

	public CreditCardTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean isRequired() {
		return true;
	}

	/**
	 * Trims the text and removes all spaces; for example " 6222 0200 " becomes "62220200".
	 */
	public String getCardNumber(){
		String cardNumber = getText().toString();
		return cardNumber.trim().replace(" ", "");
	}
	@Override
	public int getEndHideIndex() {
		return 14;
	}

	@Override
	public int getMaxLenth() {
		return 100;
	}

	@Override
	public int getStartHideIndex() {
		return 5;
	}
}
