/*
 * Builds a horizontal row made of a single-line EditText and a clear icon. An internal TextWatcher
 * shows or hides the icon after every edit, and the public methods forward to the inner EditText.
 */
package com.peltemex.travel.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * An input field with an X button that clears it; the X shows only while there is text.
 */
public class EditTextWithX extends LinearLayout {

    private EditText editText;
    private ImageView clearButton;

    public EditTextWithX(Context context) {
        this(context, null);
    }

    public EditTextWithX(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        editText = new EditText(context);
        editText.setSingleLine(true);
        // A width of 0 with weight 1 lets the field take all the width left beside the button.
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
        clearButton = new ImageView(context);
        clearButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        // The button starts hidden because the field starts empty.
        clearButton.setVisibility(View.GONE);
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the watcher, which then hides the button again.
                editText.setText("");
            }
        });
        addView(clearButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The watcher is registered through the public hook, so any watchers added later by
        // callers sit on the same EditText after this one.
        addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This also runs for programmatic setText calls, so the icon always follows the
                // current content.
                clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    public void addTextWatcher(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }

    public void setHint(int resId) {
        editText.setHint(resId);
    }

    public void setText(String text) {
        editText.setText(text);
        // Places the cursor after the new text instead of at the start.
        editText.setSelection(editText.length());
    }

    public String getText() {
        return editText.getText().toString();
    }

    /**
     * Alias of setText; it also moves the cursor to the end.
     */
    public void setContent(String text) {
        setText(text);
    }

    public String getContent() {
        return getText();
    }
}
