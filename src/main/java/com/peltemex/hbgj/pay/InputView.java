/*
 * Base text field whose subclass supplies the maximum length and the range of characters to hide.
 * While the field has focus the text shows in full. When focus leaves, onFocusChanged switches to
 * a MaskTransformation that shows that range as '*'. A text watcher and each focus change both
 * refresh the optional clear button set through setDeleView.
 */
package com.peltemex.hbgj.pay;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

/**
 * 带清除按钮的输入框：限制长度，可只收数字；不在编辑时中间一段显示为*
 */
public abstract class InputView extends EditText {

	private ImageButton deleteButton;

	public InputView(Context context, AttributeSet attrs) {
		// getMaxLenth, isNumericOnly and the hide indexes are all called during construction, so
		// subclass overrides must not depend on the subclass's own fields, which are not set yet.
		super(context, attrs);
		setFilters(new InputFilter[] { new InputFilter.LengthFilter(getMaxLenth()) });
		if (isNumericOnly()) {
			// Accepts digits and the space only, so numbers can be typed in groups such as "138
			// 1234 5678".
			setKeyListener(DigitsKeyListener.getInstance("0123456789 "));
		}
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				updateDeleteButton();
			}
		});
		// Applies the mask from the start, since a newly built field has no focus.
		updateMask();
	}

	public boolean isRequired() {
		return false;
	}

	public boolean isNumericOnly() {
		return true;
	}

	public abstract int getMaxLenth();

	public abstract int getStartHideIndex();

	public abstract int getEndHideIndex();

	/**
	 * The button clears the text; it shows while the field has focus and text.
	 */
	public void setDeleView(ImageButton button) {
		deleteButton = button;
		if (button != null) {
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setText("");
					requestFocus();
				}
			});
		}
		updateDeleteButton();
	}

	private void updateDeleteButton() {
		if (deleteButton != null) {
			deleteButton.setVisibility(hasFocus() && length() > 0 ? View.VISIBLE : View.GONE);
		}
	}

	private void updateMask() {
		setTransformationMethod(hasFocus() ? null : new MaskTransformation(getStartHideIndex(), getEndHideIndex()));
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		updateMask();
		updateDeleteButton();
	}

	/**
	 * Shows the characters in [start, end) as '*'; the text itself is unchanged.
	 */
	static class MaskTransformation implements TransformationMethod {

		private final int start;
		private final int end;

		MaskTransformation(int start, int end) {
			this.start = start;
			this.end = end;
		}

		@Override
		public CharSequence getTransformation(CharSequence source, View view) {
			// The text is returned unchanged when the range is empty or the text does not reach
			// start. With start 3, "138" stays "138".
			if (source == null || start >= end || source.length() <= start) {
				return source;
			}
			StringBuilder masked = new StringBuilder(source);
			// The end is clamped to the text length and spaces are kept, so grouping stays
			// visible. With [3, 7), "13812345678" shows "138****5678", "138 1234 5678" shows "138
			// ***4 5678" and "13812" shows "138**".
			for (int i = start; i < Math.min(end, masked.length()); i++) {
				if (masked.charAt(i) != ' ') {
					masked.setCharAt(i, '*');
				}
			}
			return masked.toString();
		}

		@Override
		public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {
		}
	}
}
