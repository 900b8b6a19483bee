package com.peltemex.hbgj.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltemex.hbgj.model.Bank;
import com.peltemex.hbgj.model.CardInfo;
import com.peltemex.hbgj.utility.PayHttpApi;
import com.peltemex.travel.activity.BaseActivityWrapper;
import com.peltemex.travel.utils.DialogUtils;
import com.peltemex.travel.utils.async.LoadingDialogTask;

/**
 * 添加银行卡第一步：输入卡号，验证后进入填写卡信息页面
 */
public class HBAddNewBankCardActivity extends BaseActivityWrapper {

	private CreditcardInputView cardInput;
	private Bundle payExtras;
	private VerifyCardTask verifyTask;
	private boolean receiverRegistered = false;

	/** 支付成功、取消或卡已添加时退出页面 */
	private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void initContentView() {
		int padding = DialogUtils.dpToPx(this, 15);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(padding, padding, padding, padding);

		TextView prompt = new TextView(this);
		prompt.setText("请输入银行卡号");
		root.addView(prompt);

		cardInput = new CreditcardInputView(this, null);
		cardInput.setHint("卡号");
		root.addView(cardInput, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		Button nextButton = new Button(this);
		nextButton.setText("下一步");
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				verifyCard();
			}
		});
		root.addView(nextButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		setContentView(root);
		setTitle("添加银行卡");
	}

	@Override
	protected boolean bindData() {
		payExtras = getIntent().getExtras();
		if (payExtras == null) {
			return false;
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.peltemex.hbgj.PayOrderBaseActivity.ACTION_PAY_SUCCESS");
		filter.addAction("com.peltemex.hbgj.PayOrderBaseActivity.ACTION_BOOK_CANCEL");
		filter.addAction("com.peltemex.hbgj.EditNewBankCardActivity.ACTIONT_ADD_CARD_SUCCESS");
		registerReceiver(finishReceiver, filter);
		receiverRegistered = true;
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (receiverRegistered) {
			unregisterReceiver(finishReceiver);
		}
		if (verifyTask != null) {
			verifyTask.cancel(true);
		}
	}

	private void verifyCard() {
		String cardNo = cardInput.getCardNumber();
		// 银行卡号一般为12到19位
		if (cardNo.length() < 12) {
			DialogUtils.showAlert(this, "请输入正确的银行卡号");
			return;
		}
		if (verifyTask == null) {
			verifyTask = new VerifyCardTask();
			verifyTask.execute(cardNo);
		}
	}

	/**
	 * The verified card goes on to the edit page with the pay extras this page was given.
	 */
	private void openEditCard(VerifyCardInfoResult result, String cardNo) {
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

	private class VerifyCardTask extends LoadingDialogTask<String, Void, VerifyCardInfoResult> {

		private String cardNo;

		public VerifyCardTask() {
			super(HBAddNewBankCardActivity.this, "正在验证卡信息...");
		}

		@Override
		protected VerifyCardInfoResult doInBackground(String... params) {
			cardNo = params[0];
			return PayHttpApi.verifyCard(HBAddNewBankCardActivity.this, cardNo);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			verifyTask = null;
		}

		@Override
		protected void onPostExecute(VerifyCardInfoResult result) {
			super.onPostExecute(result);
			verifyTask = null;
			if (result == null) {
				DialogUtils.showAlert(HBAddNewBankCardActivity.this, "验证卡信息失败!");
			} else if (result.code == 1) {
				openEditCard(result, cardNo);
			} else {
				DialogUtils.showAlert(HBAddNewBankCardActivity.this,
						TextUtils.isEmpty(result.getDesc()) ? "暂不支持这张银行卡" : result.getDesc());
			}
		}
	}
}
