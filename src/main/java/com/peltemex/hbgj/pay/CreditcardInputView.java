/*
 * Single-line InputView for card numbers that accepts only ASCII digits and letters, with hide
 * indices 7 and 14 and a length limit of 999.
 */
package com.peltemex.hbgj.pay;

import android.content.Context;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;

public class CreditcardInputView extends InputView {

	public CreditcardInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setSingleLine(true);
		String key = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
		int len = key.length();
		// Copies the 62 allowed characters into a final array so the anonymous listener can return
		// it. NumberKeyListener then drops any typed character outside this set.
		final char[] acceptedChars = new char[len];
		for (int i = 0; i < len; ++i) {
			acceptedChars[i] = key.charAt(i);
		}
		this.setKeyListener(new NumberKeyListener() {
			@Override
			public int getInputType() {
				// Asks for a numeric keyboard, while the filter above still accepts letters.
				return android.text.InputType.TYPE_CLASS_NUMBER;
			}

			@Override
			protected char[] getAcceptedChars() {
				return acceptedChars;
			}

		});
	}

	@Override
	public boolean isRequired() {
		return true;
	}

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
		return 999;
	}

	@Override
	public int getStartHideIndex() {
		return 7;
	}
}
