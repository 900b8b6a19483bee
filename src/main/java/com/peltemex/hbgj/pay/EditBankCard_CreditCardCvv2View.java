/*
 * Wraps the CVV2 entry field of a card form with keyboard handling, a colour cue based on length,
 * and a help dialog. onFinishInflate inflates the layout and then findViews wires the field and
 * the help button; callers add watchers and read the code only after that.
 */
package com.peltemex.hbgj.pay;

import android.content.Context;
import android.graphics.Color;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.peltemex.travel.R;
import com.peltemex.travel.utils.DialogUtils;

public class EditBankCard_CreditCardCvv2View extends LinearLayoutControlWrapView {
	private EditText cvv2Edit;
	private Button verifyHelpButton;
	
	public EditBankCard_CreditCardCvv2View(Context context,
			AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Needs findViews to have run, or cvv2Edit is still null.
	 */
	public void addCvv2TextWatcher(TextWatcher watcher) {
		this.cvv2Edit.addTextChangedListener(watcher);
	}
	
	public void findViews() {
		this.cvv2Edit = (EditText)findViewById(R.id.et_cvv2_code);
        // Hides the keyboard and drops focus on an Enter key event, or, when no event is passed,
        // on the done, unspecified or none actions. It returns false so default handling still
        // runs.
        cvv2Edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (event != null) {
                    // If triggered by an enter key, this is the event;
                    if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        IBinder iBinder = cvv2Edit.getWindowToken();

                        // The window token is null while the view is detached, and then nothing is
                        // hidden.
                        if (iBinder != null) {
                            imm.hideSoftInputFromWindow(iBinder, 0);
                            cvv2Edit.clearFocus();
                        }
                    }
                } else if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_UNSPECIFIED ||
                        actionId == EditorInfo.IME_ACTION_NONE) {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    IBinder iBinder = cvv2Edit.getWindowToken();

                    if (iBinder != null) {
                        imm.hideSoftInputFromWindow(iBinder, 0);
                        cvv2Edit.clearFocus();
                    }
                }

                return false;
            }
        });
        cvv2Edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Lengths 0 to 3 use the normal title colour and 4 or more turn red, so "123"
                // stays normal and "1234" shows red.
                int len = s.length();
                if (len < 4) {
                    cvv2Edit.setTextColor(getContext().getResources().getColor(R.color.txt_title));
                } else {
                    cvv2Edit.setTextColor(Color.RED);
                }
            }
        });
        verifyHelpButton = (Button)findViewById(R.id.btn_VerifyCodeHelp);
        // Inflates a new help layout and shows it in a dialog on each click.
        verifyHelpButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramView) {
                View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.safe_card_help_lay, null);
                DialogUtils.createDialog(getContext(), dialogView);
            }
        });
	}
	
	/**
	 * Checks only that something was typed, not its length or content; the text is not trimmed.
	 */
	public boolean isCvv2Valid() {
		return !TextUtils.isEmpty(getCvv2Code());
	}
	
	public String getCvv2Code() {
		return this.cvv2Edit.getText().toString();
	}
	
	public void onFinishInflate() {
		super.onFinishInflate();
		// Inflation comes first so that findViews can find the field and the button.
		this.inflater.inflate(R.layout.edit_card_creditcard_cvv2_view, this);
		findViews();
	}
}
