/*
 * A horizontal stepper made of a plus image, a centred EditText of at most four digits and a minus
 * image. Taps on either image reach one shared click listener, which reads the image's Integer tag
 * to pick +1 or -1 and calls addToValue. addToValue parses the current text, clamps the result to
 * 0..9999, writes it back and then notifies the optional ValueChangeListener with the old and new
 * values. Typing into the field never calls the listener, because only addToValue does; getValue
 * reads whatever text is present.
 */
package com.peltemex.travel.discovery.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.peltemex.travel.R;
import com.peltemex.core.utils.ConvertUtils;
import com.peltemex.utils.UiUtils;

public class NumberInputView extends LinearLayout {

	class InputTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	}

	private EditText inputField;
	ValueChangeListener changeListener;
	Object listenerTag;

	public NumberInputView(Context context) {
		super(context);
		initViews();
	}

	public NumberInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public NumberInputView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	private void initViews() {
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER);
		ImageView imgView = new ImageView(getContext());
		final LayoutParams layoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		imgView.setLayoutParams(layoutParams);
		imgView.setImageResource(R.drawable.button_plus_selector);
		// Tag 0 marks the plus image; the click listener treats any tag other than 1 as +1.
		imgView.setTag(0);
		addView(imgView);
		int size = UiUtils.dpToPx(getContext(), 35.0f);
		inputField = new EditText(getContext());
		LayoutParams inputFieldParam = new LayoutParams(size,
				LayoutParams.WRAP_CONTENT);
		inputField.setLayoutParams(inputFieldParam);
		inputField.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
		inputField.setMaxLines(1);
		inputField.setGravity(Gravity.CENTER);
		inputField.setText("0");
		inputField.setBackgroundDrawable(null);
		inputField.setPadding(0, 0, 0, 0);
		// The four-character limit matches the 9999 ceiling that addToValue clamps to.
		inputField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) });

		addView(inputField);
		EditText editText = inputField;
		// Accepts only the digits 0-9, with no sign and no decimal point, so typed text parses as
		// a non-negative number.
		editText.setKeyListener(DigitsKeyListener.getInstance(false, false));
		editText.setInputType(InputType.TYPE_CLASS_PHONE);
		editText.addTextChangedListener(new InputTextWatcher());

		ImageView imgView2 = new ImageView(getContext());
		imgView2.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		// Tag 1 marks the minus image, which the click listener maps to addToValue(-1).
		imgView2.setTag(1);
		imgView2.setImageResource(R.drawable.button_minus_selector);
		addView(imgView2);

		// clickListener is a field initializer, and Java runs those after super() and before the
		// constructor body, so it is already non-null when initViews runs here.
		imgView.setOnClickListener(clickListener);
		imgView2.setOnClickListener(clickListener);

	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Object tag = v.getTag();
			// Views with no tag are ignored; a non-Integer tag would fail the cast.
			if (tag != null)
				if (((Integer) tag).intValue() == 1)
					addToValue(-1);
				else
					addToValue(1);
		}
	};

	public final int getValue() {
		// Parses the field text with 0 as the default value passed to parseIntOrDefault.
		return ConvertUtils.parseIntOrDefault(inputField.getText().toString(), 0);
	}

	public final void addToValue(int off) {
		int value = ConvertUtils.parseIntOrDefault(inputField.getText().toString(), 0);
		int oldValue = value;
		value = value + off;
		// Clamps to 0..9999. For example, 9999 plus 1 gives 10000 and is stored as 9999, and 0
		// minus 1 is stored as 0.
		if (value < 0)
			value = 0;
		else if (value > 9999)
			value = 9999;
		inputField.setText(value + "");
		// The listener is still called when clamping leaves the value unchanged, so pressing minus
		// at 0 reports onValueChanged(this, 0, 0).
		if (changeListener != null)
			changeListener.onValueChanged(this, oldValue, value);
	}

	public final void setChangeListener(ValueChangeListener l) {
		changeListener = l;
	}
}
