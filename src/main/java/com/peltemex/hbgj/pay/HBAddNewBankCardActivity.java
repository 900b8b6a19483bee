/*
 * First step of adding a card: the form built in initContentView takes a card number, bindData
 * keeps the incoming extras, and submit checks the length and starts VerifyCardTask. A successful
 * check opens HBEditNewBankCardActivity with those extras plus the server result.
 */
package com.peltemex.hbgj.pay;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltemex.hbgj.model.Bank;
import com.peltemex.hbgj.model.CardInfo;
import com.peltemex.hbgj.utility.PayHttpApi;
import com.peltemex.travel.utils.DialogUtils;

/**
 * 添加银行卡第一步：输入卡号，验证后进入填写卡信息页面
 */
public class HBAddNewBankCardActivity extends HBPayFormActivity {

	private CreditcardInputView cardInput;
	private Bundle payExtras;

	@Override
	protected void initContentView() {
		LinearLayout root = newForm();

		TextView prompt = new TextView(this);
		prompt.setText("请输入银行卡号");
		root.addView(prompt);

		cardInput = new CreditcardInputView(this, null);
		cardInput.setHint("卡号");
		addRow(root, cardInput);
		showForm(root, "下一步");
		setTitle("添加银行卡");
	}

	@Override
	protected boolean bindData() {
		payExtras = getIntent().getExtras();
		if (payExtras == null) {
			// Without extras there is nothing to forward to the edit page, so binding fails.
			return false;
		}
		// 支付成功、取消或卡已添加时退出页面
		finishOn("com.peltemex.hbgj.PayOrderBaseActivity.ACTION_PAY_SUCCESS",
				"com.peltemex.hbgj.PayOrderBaseActivity.ACTION_BOOK_CANCEL",
				"com.peltemex.hbgj.EditNewBankCardActivity.ACTIONT_ADD_CARD_SUCCESS");
		return true;
	}

	@Override
	protected void submit() {
		String cardNo = cardInput.getCardNumber();
		// 银行卡号一般为12到19位
		if (cardNo.length() < 12) {
			DialogUtils.showAlert(this, "请输入正确的银行卡号");
			return;
		}
		// While submitTask is set, further taps start no second request.
		if (submitTask == null) {
			submitTask = new VerifyCardTask();
			submitTask.execute(cardNo);
		}
	}

	/**
	 * The verified card goes on to the edit page with the pay extras this page was given.
	 */
	private void openEditCard(VerifyCardInfoResult result, String cardNo) {
		// A null card from the server is replaced by an empty CardInfo with an empty Bank, so the
		// edit page always gets both objects.
		if (result.getCardInfo() == null) {
			CardInfo cardInfo = new CardInfo();
			cardInfo.setBank(new Bank());
			result.setCardInfo(cardInfo);
		}
		result.getCardInfo().setCardNo(cardNo);
		Intent intent = new Intent(this, HBEditNewBankCardActivity.class);
		intent.putExtras(payExtras);
		intent.putExtra("com.peltemex.hbgj.EditNewBankCardActivity.INTENT_EXTRA_CARD_INFO", result);
		startActivity(intent);
	}

	private class VerifyCardTask extends SubmitTask<VerifyCardInfoResult> {

		private String cardNo;

		public VerifyCardTask() {
			super("正在验证卡信息...", "验证卡信息失败!", "暂不支持这张银行卡");
		}

		@Override
		protected VerifyCardInfoResult doInBackground(String... params) {
			// Kept on the task so that onSuccess passes the number that was verified, not whatever
			// the input holds by then.
			cardNo = params[0];
			return PayHttpApi.verifyCard(HBAddNewBankCardActivity.this, cardNo);
		}

		@Override
		protected void onSuccess(VerifyCardInfoResult result) {
			openEditCard(result, cardNo);
		}
	}
}
