/*
 * Confirms a saved card: bindData shows the card's name and notice, and shows the code field only
 * for credit cards. submit packs the bind id, any code and the card type into JSON and broadcasts
 * it, with the card itself, to this app's pay flow.
 */
package com.peltemex.hbgj.pay;

import android.content.Intent;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltemex.hbgj.model.CardInfo;
import com.peltemex.travel.utils.DialogUtils;

import org.json.JSONObject;

/**
 * 使用已保存的银行卡支付：信用卡需重新输入背面验证码，确认后发起快捷支付
 */
public class HBFlyPayEditBankCardActivity extends HBPayFormActivity {

	private CardInfo card;
	private EditText cvv2Input;
	private TextView cardText;

	@Override
	protected void initContentView() {
		LinearLayout root = newForm();

		cardText = new TextView(this);
		root.addView(cardText);

		cvv2Input = new EditText(this);
		cvv2Input.setHint("信用卡背面末三位验证码");
		cvv2Input.setInputType(InputType.TYPE_CLASS_NUMBER);
		// Digits only, at most three; submit rejects anything shorter.
		cvv2Input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(3) });
		addRow(root, cvv2Input);
		showForm(root, "确认支付");
		setTitle("确认银行卡信息");
	}

	@Override
	protected boolean bindData() {
		card = getIntent().getParcelableExtra("com.peltemex.hbgj.FlyPayEditOldCreditCardActivity.INTENT_EXTRA_CARD_INFO");
		// Without the card there is nothing to show or pay with, so binding fails.
		if (card == null) {
			return false;
		}
		String notice = card.getNotice();
		cardText.setText(TextUtils.isEmpty(notice) ? card.getDisplayName() : card.getDisplayName() + " " + notice);
		// isCreditCard treats card type "0" as a credit card; other types hide the field and skip
		// the code check.
		cvv2Input.setVisibility(isCreditCard() ? View.VISIBLE : View.GONE);

		// 支付成功或取消时退出页面
		finishOn("com.peltemex.hbgj.PayOrderBaseActivity.ACTION_PAY_SUCCESS",
				"com.peltemex.hbgj.PayOrderBaseActivity.ACTION_BOOK_CANCEL");
		return true;
	}

	private boolean isCreditCard() {
		return "0".equals(card.getCardType());
	}

	/**
	 * Sends the card to the pay page the same way the card list does for a card that needs no
	 * further input.
	 */
	@Override
	protected void submit() {
		JSONObject reqJson = new JSONObject();
		try {
			reqJson.put("cdid", card.getBindId());
			if (isCreditCard()) {
				String cvv2 = cvv2Input.getText().toString().trim();
				if (cvv2.length() != 3) {
					DialogUtils.showAlert(this, "请输入信用卡背面的三位验证码");
					return;
				}
				// The code also goes into the card's alias, so the card extra sent below carries
				// it too.
				card.setAlias(cvv2);
				reqJson.put("verifycode", cvv2);
			}
			reqJson.put("cdtype", card.getCardType());
		} catch (Exception e) {
			return;
		}
		Intent intent = new Intent("com.peltemex.hbgj.FlightManagerApplication.ACTION_PAY_ORDER_FLY_PAY");
		// Limits the broadcast to receivers in this app's package.
		intent.setPackage(getPackageName());
		intent.putExtra("com.peltemex.hbgj.FlightManagerApplication.INTENT_EXTRA_CARD_INFO", reqJson.toString());
		intent.putExtra("com.peltemex.hbgj.FlightManagerApplication.INTENT_EXTRA_IS_NEWUSER", card.getNickname());
		intent.putExtra("com.peltemex.hbgj.PayOrderBaseActivity.INTENT_EXTRA_CARD", card);
		sendBroadcast(intent);
	}
}
