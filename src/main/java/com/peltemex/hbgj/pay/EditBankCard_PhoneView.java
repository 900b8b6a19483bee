/*
 * Phone-number entry row wrapping a PhoneInputView and a delete button. onFinishInflate inflates
 * the layout and wires the handlers. Pressing Enter drops focus. Focus changes decide whether the
 * delete button shows and are passed on to an optional listener. Callers read the number through
 * getPhoneNumber or hasPhoneNumber.
 */
package com.peltemex.hbgj.pay;

import android.content.Context;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import com.peltemex.travel.R;

/**
 * 手机号码录入
 */
public class EditBankCard_PhoneView extends LinearLayoutControlWrapView {

    private PhoneInputView                   phoneInput;
    private ImageButton                      deleteButton;
    private EditBankCard_PhoneView.OnPhoneFocusChangeListener onPhoneFocusChangeListener;

    public EditBankCard_PhoneView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addTextWatcher(TextWatcher watcher) {
        phoneInput.addTextChangedListener(watcher);
    }

    public boolean hasPhoneNumber() {
        // TextUtils.isEmpty treats null and the empty string alike, so either one counts as no
        // number.
        return !TextUtils.isEmpty(getPhoneNumber());
    }

    public void initViews() {
        phoneInput = (PhoneInputView) findViewById(R.id.et_phone);
        deleteButton = (ImageButton) findViewById(R.id.PhoneDelBtn);
        // The input view gets the delete button so that it can manage it itself; the focus handler
        // below also sets its visibility.
        phoneInput.setDeleView(deleteButton);
        phoneInput.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacting only on key-up clears focus once per Enter press, not once for the down
                // event and again for the up event.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
                    phoneInput.clearFocus();
                }
                // Returning false leaves the key event unconsumed, so the input view still handles
                // Enter in its normal way.
                return false;
            }
        });

        phoneInput.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // The delete button shows only while the field has focus and holds text; losing
                // focus always hides it.
                if (hasFocus && phoneInput.length() > 0) {
                    deleteButton.setVisibility(View.VISIBLE);
                } else {
                    deleteButton.setVisibility(View.GONE);
                }
                // The focus event is forwarded after the button update, and only if a listener has
                // been set.
                if (onPhoneFocusChangeListener != null) {
                    onPhoneFocusChangeListener.onFocusChange(view, hasFocus);
                }
            }
        });
    }

    public EditBankCard_PhoneView.OnPhoneFocusChangeListener getOnPhoneFocusChangeListener() {
        return onPhoneFocusChangeListener;
    }

    public String getPhoneNumber() {
        return phoneInput.getPhoneNumber();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Inflates the child layout before initViews looks up the input field and button, which
        // would otherwise be null.
        inflater.inflate(R.layout.edit_card_phone_view, this);
        initViews();
    }

    public void setOnPhoneFocusChangeListener(EditBankCard_PhoneView.OnPhoneFocusChangeListener onPhoneFocusChangeListener) {
        this.onPhoneFocusChangeListener = onPhoneFocusChangeListener;
    }

    public interface OnPhoneFocusChangeListener {
        public void onFocusChange(View view, boolean hasFocus);
    }
}
