/*
 * Collects the remaining details for a bank card whose number was already verified, then either
 * hands them to the pay flow or submits them to add the card. bindData reads the
 * VerifyCardInfoResult extra, overlays input the user left unfinished earlier from UserCardStore,
 * and registers payReceiver; initToolbar then wires the form views and fills them from cardInfo.
 * Every text, agreement or card-type change recomputes isFormValid to enable the next button. With
 * a pay type, next broadcasts the card JSON; without one, AddCardTask encrypts and submits it, and
 * handleBookResult opens SMS verification or finishes. The cardAdded flag decides whether
 * onDestroy stores the typed fields as unfinished input.
 */
package com.peltemex.hbgj.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.peltemex.hbgj.model.CardInfo;
import com.peltemex.hbgj.utility.IntentUtils;
import com.peltemex.hbgj.utility.PayHttpApi;
import com.peltemex.hbgj.utility.UserCardStore;
import com.peltemex.hbgj.view.DialogHelper;
import com.peltemex.travel.R;
import com.peltemex.travel.activity.BaseActivityWrapper;
import com.peltemex.travel.utils.CryptoUtil;
import com.peltemex.travel.utils.DialogUtils;
import com.peltemex.travel.utils.async.LoadingDialogTask;

import org.json.JSONObject;

public class HBEditNewBankCardActivity extends BaseActivityWrapper {

	private EditBankCard_CommonInfoView commonInfoView;
	private EditBankCard_CreditCardView creditCardView;
	private View nextButton;
	private ScrollView scrollView;
	private EditBankCard_ChooseBankCardTypeView cardTypeView;

	private EditBankCard_CardNumberView cardNumberView;
	private EditBankCard_SecurityAgreement securityAgreementView;

	/**
	 * Guards submissions: its running flag stops a second tap from starting another AddCardTask
	 * until the current one completes or is cancelled.
	 */
	private AddCardTaskHolder addCardHolder = new AddCardTaskHolder();

	private boolean submitted = false;
	/**
	 * Read only from the ORDER_PAY_TYPE extra. When non-empty, next broadcasts the card to the pay
	 * flow instead of adding it; the value "8" also makes payReceiver save the card.
	 */
	private String payType = null;
	/**
	 * orderNo and orderToken are only ever set to null in this class, so submitDynamicCodePay
	 * receives null for both.
	 */
	private String orderNo = null;
	private String orderToken = null;
	/**
	 * Supplies the card number used by buildCardJson and saveCard, and the values the form views
	 * are prefilled with.
	 */
	private CardInfo cardInfo;
	private VerifyCardInfoResult verifyResult;
	// 卡是否已经添加, true:跳下一步或者手机验证后, false:提示框后退或直接关闭
	private boolean cardAdded = false;
	/**
	 * Main-thread handler used to delay the scroll to the phone field.
	 */
	private Handler handler = new Handler();
	private DialogHelper dialogFactory;
	/**支付成功或取消时退出页面*/
	private BroadcastReceiver payReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			// 支付方式为 8 时保存卡信息
			if(payType!=null && payType.equals(String.valueOf(8))){
				// Runs before the action is checked, so with pay type 8 a cancel broadcast also
				// saves the card.
				saveCard();
			}
			// Only success marks the card added and clears the unfinished input; after a cancel
			// cardAdded stays false, so onDestroy stores the typed fields again.
			if (intent.getAction().equals("com.peltemex.hbgj.PayOrderBaseActivity.ACTION_PAY_SUCCESS")) {
				cardAdded = true;
				UserCardStore.clearUnfinishCardInfo(HBEditNewBankCardActivity.this);
			}
			finish();
		}
	};

	/**
	 * 需要短信验证时跳转验证页面, 否则直接完成添加
	 */
	private void handleBookResult(BookResult result) {
		// Hint "1" means SMS verification is required. A null result, null inner result, empty
		// hint or any other hint completes the add directly.
		if (result != null && result.getResult() != null && !TextUtils.isEmpty(result.getResult().getHint())
				&& result.getResult().getHint().equals("1")) {
			Intent intent = new Intent(this, HBPayOrderBankSmsVerifyActivity.class);
			intent.putExtra("com.peltemex.hbgj.PayOrderBankSmsVerifyActivity.INTENT_EXTRA_PROMPT", result.getResult().getPrompt());
			intent.putExtra("com.peltemex.hbgj.PayOrderBankSmsVerifyActivity.INTENT_EXTRA_SMS_PARAM", result.getResult().getSubHint());
			// The SMS page receives the card JSON as built by buildCardJson, without the
			// encryption AddCardTask applies.
			intent.putExtra("com.peltemex.hbgj.FlightManagerApplication.INTENT_EXTRA_CARD_INFO", buildCardJson());
			intent.putExtra("com.peltemex.hbgj.PayOrderBankSmsVerifyActivity.INTENT_EXTRA_LAUNCHER_TYPE",
					HBPayOrderBankSmsVerifyActivity.LauncherType.Personal);
			// RESULT_FIRST_USER serves as the request code here, and onActivityResult matches on
			// that same value.
			startActivityForResult(intent, Activity.RESULT_FIRST_USER);
		} else {
			// No SMS step needed: mark the card added so onDestroy skips saving unfinished input,
			// and announce success.
			cardAdded = true;
			sendBroadcast(new Intent("com.peltemex.hbgj.EditNewBankCardActivity.ACTIONT_ADD_CARD_SUCCESS"));
			finish();
		}
	}

	/**
	 * 弹框提示错误信息,只有一个确认按钮
	 */
	private void showCardErrorDialog(String msg) {
		View v = LayoutInflater.from(this).inflate(R.layout.dialog_confirm_view, null);
		TextView tvMessage = (TextView) v.findViewById(R.id.tv_prompt);
		TextView tvTitle = (TextView) v.findViewById(R.id.tv_title);
		// An empty server message falls back to the built-in default prompt.
		tvMessage.setText(IntentUtils.formatText(TextUtils.isEmpty(msg) ? "抱歉，示例出行暂不支持这张银行卡。是否使用支付宝支付？" : msg));
		tvTitle.setVisibility(View.GONE);
		tvMessage.setGravity(Gravity.LEFT);
		final Dialog dialog = dialogFactory.showViewDialog(v);
		TextView leftBtn = (TextView) v.findViewById(R.id.btn_left);
		TextView rightBtn = (TextView) v.findViewById(R.id.btn_right);
		leftBtn.setText("确定");
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Confirming the error closes the whole page, not only the dialog.
				finish();
			}
		});
		rightBtn.setVisibility(View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK from the SMS page counts as success; any other result leaves the form
		// open for another try.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case Activity.RESULT_FIRST_USER:
				cardAdded = true;
				sendBroadcast(new Intent("com.peltemex.hbgj.EditNewBankCardActivity.ACTIONT_ADD_CARD_SUCCESS"));
				finish();
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the task here stops a running add from delivering a result after the page is
		// gone.
		unregisterReceiver(payReceiver);
		addCardHolder.release();
		if (!cardAdded) {
			// Reads the current field values, so whatever the user typed is kept for the next
			// visit unless the card was added.
			UserCardStore.saveUnfinishCardInfo(HBEditNewBankCardActivity.this, creditCardView.getExpireMonth(),
					creditCardView.getExpireYear(), commonInfoView.getUserName(), commonInfoView.getIDCardNumber(),
					commonInfoView.getIDCard() == null ? null : commonInfoView.getIDCard().getIdNumber(),
					commonInfoView.getPhone());
		}
	}

	@Override
	protected void initContentView() {
		setContentView(R.layout.activity_order_pay_edit_new_bankcard);

	}

	@Override
	protected boolean bindData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle == null) {
			return false;
		}
		final IntentFilter intentFilter = new IntentFilter();

		/*
		 * 支付成功或取消时退出页面
		 */
		intentFilter.addAction("com.peltemex.hbgj.PayOrderBaseActivity.ACTION_PAY_SUCCESS");
		intentFilter.addAction("com.peltemex.hbgj.PayOrderBaseActivity.ACTION_BOOK_CANCEL");
		registerReceiver(payReceiver, intentFilter);

		if (bundle.containsKey("com.peltemex.hbgj.EditNewBankCardActivity.INTENT_EXTRA_CARD_INFO")) {
			verifyResult = (VerifyCardInfoResult) bundle.get("com.peltemex.hbgj.EditNewBankCardActivity.INTENT_EXTRA_CARD_INFO");
			cardInfo = verifyResult.getCardInfo();
			// 设置下用户填写信息
			CardInfo tempCardInfo = UserCardStore.getUnfinishCardInfo(this);
			// Values the user typed before replace those from the verify result; this assumes
			// getUnfinishCardInfo returns a non-null card.
			cardInfo.setValidThru(tempCardInfo.getValidThru());
			cardInfo.setTag(tempCardInfo.getAlias());
			cardInfo.setHolderName(tempCardInfo.getHolderName());
			cardInfo.setExpireDate(tempCardInfo.getExpireDate());
			cardInfo.setIdCard(tempCardInfo.getIdCard());
			cardInfo.setBankDesc(tempCardInfo.getBankDesc());
		}

		if (bundle.containsKey("com.peltemex.hbgj.FlightManagerApplication.INTENT_EXTRA_ORDER_PAY_TYPE")) {
			payType = bundle.getString("com.peltemex.hbgj.FlightManagerApplication.INTENT_EXTRA_ORDER_PAY_TYPE");
		}

		// Created before initToolbar so that dialogFactory exists before any error dialog can be
		// shown.
		dialogFactory = new DialogHelper(this);
		initToolbar();
		return true;
	}
	/**
	 * 保存卡的信息
	 */
	public void saveCard(){
		// Combines the verified card number with current form values; bank code and name are null
		// when no bank is selected.
		UserCardStore.saveCardInfo(this, cardInfo.getCardNo(), creditCardView.getExpireMonth(),
		creditCardView.getExpireYear(), commonInfoView.getUserName(),
		commonInfoView.getIDCardNumber(), commonInfoView.getIDCard() == null ? null : commonInfoView
		.getIDCard().getIdNumber(), cardTypeView.getSelectedBank() == null ? null : cardTypeView.getSelectedBank().getBankCode(),
		cardTypeView.getSelectedBank() == null ? null : cardTypeView.getSelectedBank().getBankName(), commonInfoView
		.getPhone(),cardTypeView.getCardType());
	}
	private void initToolbar() {
		securityAgreementView = (EditBankCard_SecurityAgreement) findViewById(R.id.control_agreement);
		securityAgreementView.setOnAgreeChangeListener(new EditBankCard_SecurityAgreement.OnAgreeChangeListener() {

			@Override
			public void onAgreeChanged(boolean agree) {
				// Toggling the agreement re-runs validation, because isFormValid requires it to be
				// accepted.
				nextButton.setEnabled(isFormValid());
			}
		});
		scrollView = (ScrollView) findViewById(R.id.scrollview);
		creditCardView = (EditBankCard_CreditCardView) findViewById(R.id.control_edit_creditcard);
		// Only the CVV2 field and the common-info fields trigger revalidation through textWatcher.
		creditCardView.addCvv2TextWatcher(textWatcher);// 监听文本框变化
		cardNumberView = (EditBankCard_CardNumberView) findViewById(R.id.control_bankcard);
		commonInfoView = (EditBankCard_CommonInfoView) findViewById(R.id.control_common_info);
		commonInfoView.addTextWatcher(textWatcher);
		// 点击手机号输入框时滚动到底部并获取焦点
		final PhoneInputView phoneInputView = (PhoneInputView) ((EditBankCard_PhoneView) commonInfoView
				.findViewById(R.id.control_phone)).findViewById(R.id.et_phone);

		phoneInputView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Acts only on the first touch, while the field lacks focus. The scroll and focus
				// run 200 ms later, and returning false lets the field handle the touch as usual.
				if (!phoneInputView.hasFocus()) {
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							scrollView.fullScroll(scrollView.FOCUS_DOWN);
							phoneInputView.requestFocus();
						}
					}, 200);
				}
				return false;
			}
		});

		nextButton = findViewById(R.id.btn_next);
		nextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Pay flow: the card is sent to the pay screen by broadcast and this page waits
				// for payReceiver to close it.
				if (!TextUtils.isEmpty(payType)) {
					Intent intent = new Intent("com.peltemex.hbgj.FlightManagerApplication.ACTION_PAY_ORDER_FLY_PAY");
					intent.setPackage(getPackageName());
					intent.putExtra("com.peltemex.hbgj.FlightManagerApplication.INTENT_EXTRA_CARD_INFO", buildCardJson());
					intent.putExtra("com.peltemex.hbgj.FlightManagerApplication.INTENT_EXTRA_IS_NEWUSER", cardInfo.getNickname());
					// The card type is copied into cardInfo before it is attached, so the receiver
					// sees the current selection.
					cardInfo.setCardType(cardTypeView.getCardType());
					intent.putExtra("com.peltemex.hbgj.PayOrderBaseActivity.INTENT_EXTRA_CARD", cardInfo);
					sendBroadcast(intent);
				} else {
					// Add flow: the holder ignores the tap if a task is already running.
					orderNo = null;
					orderToken = null;
					addCardHolder.startTask();
				}
			}
		});
		cardTypeView = (EditBankCard_ChooseBankCardTypeView) findViewById(R.id.control_choosebank);
		cardTypeView.setOnCardTypeChangeListener(new EditBankCard_ChooseBankCardTypeView.OnCardTypeChangeListener() {

			@Override
			public void onCardTypeChanged(String cardType) {
				// Card type "0" shows the credit-card fields; any other type hides them, which
				// also drops them from isFormValid and buildCardJson.
				if (cardType.equals("0")) {
					creditCardView.setVisibility(View.VISIBLE);
				} else {
					creditCardView.setVisibility(View.GONE);
				}
				nextButton.setEnabled(isFormValid());
			}
		});
		// verifyResult is used here without a null check, so this method relies on bindData having
		// read the card-info extra.
		cardTypeView.bindCardInfo(cardInfo, verifyResult.getBanks(), true);
		commonInfoView.fillCardInfo(cardInfo);
		creditCardView.fillCardInfo(cardInfo);
		cardNumberView.bindCardInfo(cardInfo, false);
		setTitle(R.string.input_card_info);

	}

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			nextButton.setEnabled(isFormValid());
		}
	};

	/**
	 * Credit-card fields count only while visible. For example, with type "0" an invalid CVV2
	 * makes the result false even if the common info is valid and the agreement is accepted.
	 */
	private boolean isFormValid() {

		if (creditCardView.getVisibility() == View.VISIBLE) {
			if (!creditCardView.isValid()) {
				return false;
			}
		}

		return commonInfoView.isInputValid() && securityAgreementView.isAgreed();
	}

	private class AddCardTaskHolder {

		private AddCardTask bookingTask;
		/**
		 * Reset by cancelTask, which both cancel and normal completion call, so a finished task
		 * allows the next submission.
		 */
		boolean running = false;

		public void startTask() {
			if (!running) {
				running = true;
				bookingTask = new AddCardTask();
				bookingTask.execute(new Void[0]);
			}
		}

		public void cancelTask() {
			if (bookingTask != null) {
				bookingTask.cancel(true);
				bookingTask = null;
			}
			running = false;
		}

		public void release() {
			cancelTask();
		}
	}

	private class AddCardTask extends LoadingDialogTask {
		public AddCardTask() {
			super(HBEditNewBankCardActivity.this, "正在添加卡信息...");
		}

		protected BookResult loadBooking(Void... params) {
			String cardJson = buildCardJson();
			// The card JSON is passed through CryptoUtil.encryptAesEcb, using a key derived from
			// the stored user id, before it goes to PayHttpApi.
			cardJson = CryptoUtil.encryptAesEcb(cardJson, CryptoUtil.deriveKey(UserCardStore.getUid(HBEditNewBankCardActivity.this)));
			BookResult bookResult = PayHttpApi.submitDynamicCodePay(HBEditNewBankCardActivity.this, cardJson, orderNo,
					orderToken);
			return bookResult;
		}

		protected void onBookResult(BookResult s) {
			super.onPostExecute(s);
			// Clears running so that the user can submit again after an error.
			addCardHolder.cancelTask();
			if (s == null) {
				DialogUtils.showAlert(HBEditNewBankCardActivity.this, "验证卡信息失败!");
			} else {
				// Code 1 is success and goes on to the SMS-or-finish decision; other codes show
				// the server's description, and a null result shows a generic failure alert.
				if (s.code == 1) {
					handleBookResult(s);
				} else {
					showCardErrorDialog(s.getDesc());
				}
			}
		}

		@Override
		protected Object doInBackground(Object[] params) {
			// Routes the base task's untyped callbacks to the typed loadBooking and onBookResult.
			return loadBooking((Void[]) params);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			addCardHolder.cancelTask();
		}

		@Override
		protected void onPostExecute(Object result) {
			onBookResult((BookResult) result);
		}
	}

	private String buildCardJson() {
		// Android's JSONObject.put with a null value removes the key, so fields without a value
		// are left out of the JSON.
		JSONObject reqJson = new JSONObject();

		try {
			// Verify code and expiry are sent only for a credit card, that is, while the
			// credit-card section is visible.
			if (creditCardView.getVisibility() == View.VISIBLE) {
				reqJson.put("verifycode", creditCardView.getCVV2Code());
				reqJson.put("expireyear", creditCardView.getExpireYear());
				reqJson.put("expiremonth", creditCardView.getExpireMonth());
			}
			reqJson.put("bank",
					cardTypeView.getSelectedBank() == null ? null : cardTypeView.getSelectedBank().getBankName());
			reqJson.put("bankid",cardTypeView.getSelectedBank() == null ? null : cardTypeView.getSelectedBank().getBankCode());
			reqJson.put("cardnumber", cardInfo.getCardNo());
			reqJson.put("holdername", commonInfoView.getUserName());
			// The "cardtype" key carries the ID document's getIdNumber, while "identitycard"
			// carries the entered ID number.
			reqJson.put("cardtype",
					commonInfoView.getIDCard() == null ? null : commonInfoView.getIDCard().getIdNumber());
			reqJson.put("identitycard", commonInfoView.getIDCardNumber());
			reqJson.put("holderphone", commonInfoView.getPhone());
			reqJson.put("cdtype",cardTypeView.getCardType());
		} catch (Exception e) {
		}

		return reqJson.toString();
	}
}
