/*
 * Payment-agreement row with an agree checkbox and a tappable agreement text. Checkbox changes are
 * passed to an optional listener, and isAgreed reports the current state. Tapping the text starts
 * whatever activity IntentUtils builds. onFinishInflate inflates the layout before wiring the two
 * views.
 */
package com.peltemex.hbgj.pay;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.peltemex.hbgj.utility.IntentUtils;
import com.peltemex.travel.R;

/**
 * 支付协议
 */
public class EditBankCard_SecurityAgreement extends LinearLayoutControlWrapView {

    private View agreementView;                                                 //支付协议
    private CheckBox agreeCheckBox;                                             //是否同意支付
    private EditBankCard_SecurityAgreement.OnAgreeChangeListener onAgreeChangeListener;

    public EditBankCard_SecurityAgreement(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initViews() {
        agreeCheckBox = (CheckBox) findViewById(R.id.cb_add_card_agreement);
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The listener is optional; with none set, changes are only kept in the checkbox
                // itself, which isAgreed reads.
                if (onAgreeChangeListener != null) {
                    onAgreeChangeListener.onAgreeChanged(isChecked);
                }
            }
        });
        agreementView = findViewById(R.id.tv_add_card_agreement);
        agreementView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // The intent comes from IntentUtils and may be null; no activity is started in
                // that case.
                Intent intent = IntentUtils.createIntent(getContext(), "", "", "", null);
                if (intent != null) {
                    getContext().startActivity(intent);
                }
            }
        });
    }

    public boolean isAgreed() {
        // Reads the checkbox live, so it reflects the user's latest tap with no cached copy here.
        return agreeCheckBox.isChecked();
    }

    public EditBankCard_SecurityAgreement.OnAgreeChangeListener getOnAgreeChangeListener() {
        return onAgreeChangeListener;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The layout must be inflated into this view first, or initViews could not find the
        // checkbox and text views by id.
        inflater.inflate(R.layout.edit_cardinfo_securityagreement, this);
        initViews();
    }

    public void setOnAgreeChangeListener(EditBankCard_SecurityAgreement.OnAgreeChangeListener onAgreeChangeListener) {
        this.onAgreeChangeListener = onAgreeChangeListener;
    }

    public interface OnAgreeChangeListener {
        public void onAgreeChanged(boolean isChecked);
    }
}
