/*
 * Layout wrapper that inflates the card-number row into itself and shows a CardInfo's card number
 * in a CreditCardTextView.
 */
package com.peltemex.hbgj.pay;

import android.content.Context;
import android.util.AttributeSet;

import com.peltemex.hbgj.model.CardInfo;
import com.peltemex.travel.R;

public class EditBankCard_CardNumberView extends LinearLayoutControlWrapView {
	private CreditCardTextView cardNumberView;

	public EditBankCard_CardNumberView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initViews() {
		cardNumberView = (CreditCardTextView) findViewById(R.id.tv_bank_card_number);
	}

	public void bindCardInfo(CardInfo cardInfo, boolean disabled) {
		cardNumberView.setFilled(disabled);
		cardNumberView.setText(cardInfo.getCardNo());
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		this.inflater.inflate(R.layout.edit_card_cardnumber_view, this);
		initViews();
	}

}
