/*
 * Lists the saved cards for a pending order and routes the one the user picks. bindData reads the
 * order details from the extras, appends an empty CardInfo row when at least one card exists, and
 * fills BankCardAdapter. The next-step button reads the adapter's selection into selectedCard and
 * calls submitCard. A bind id of "-1" opens HBAddNewBankCardActivity, a card whose nickname is not
 * "1" opens HBFlyPayEditBankCardActivity, and any other card is broadcast for fast pay along with
 * its saved verify code. finishReceiver closes the page on pay success or cancel.
 */
package com.peltemex.hbgj.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.peltemex.hbgj.model.CardInfo;
import com.peltemex.hbgj.model.PayPattern;
import com.peltemex.hbgj.utility.ViewUtils;
import com.peltemex.travel.R;
import com.peltemex.travel.activity.BaseActivityWrapper;
import com.peltemex.travel.utils.DialogUtils;

import org.json.JSONObject;

public class HBFlyPayBankCardListActivity extends BaseActivityWrapper implements View.OnClickListener {

	private ListView listView;
	private BankCardAdapter cardListAdapter;
	/**
	 * bindData dereferences this without a null check, so the PAY_INFO extra has to be present.
	 */
	private PayPattern payPattern;
	private CardInfo selectedCard;

	private String orderId;
	private String orderType;
	private String payType;
	/**
	 * Stays 0 when the total-price extra is absent.
	 */
	private float totalPrice;
	private String orderTitle, orderSubtitle;

	// 支付成功或取消时退出页面
	private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	private String initToolbar() {
		// Builds the fast-pay card JSON: bind id, card type and, for type "0", a verify code taken
		// from the alias, where submitCard has just placed the stored code. Any exception yields
		// null.
		JSONObject reqJson = new JSONObject();
		try {
			reqJson.put("cdid", selectedCard != null ? selectedCard.getBindId() : null);
			if (selectedCard.getCardType().equals("0")) {
				reqJson.put("verifycode", selectedCard.getAlias());
			}
			reqJson.put("cdtype", selectedCard.getCardType());
			return reqJson.toString();

		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 读取已保存的信用卡验证码
	 */
	private String encryptCardNumber() {
		// Only credit cards (type "0") look up a stored verify code, keyed by the card token; all
		// other types return null.
		if (selectedCard.getCardType().equals("0")) {
			PayOrderDataHelper dataHelper = new PayOrderDataHelper(this);
			return dataHelper.getVerifyCode(selectedCard.getToken());
		}
		return null;
	}

	private void openAddNewCard() {

		// Forwards every order extra, including title and subtitle, to the add-card page.
		Intent intent = new Intent(this, HBAddNewBankCardActivity.class);
		intent.putExtra("com.peltemex.hbgj.FlightManagerApplication.INTENT_EXTRA_PAY_INFO", payPattern);
		intent.putExtra("com.peltemex.hbgj.FlightManagerApplication.INTENT_EXTRA_ORDER_ID", orderId);
		intent.putExtra("com.peltemex.hbgj.FlightManagerApplication.INTENT_EXTRA_ORDER_TYPE", orderType);
		intent.putExtra("com.peltemex.hbgj.FlightManagerApplication.INTENT_EXTRA_ORDER_TOTAL_PRICE", totalPrice);
		intent.putExtra("com.peltemex.hbgj.FlightManagerApplication.INTENT_EXTRA_ORDER_PAY_TYPE", payType);
		intent.putExtra("com.peltemex.hbgj.PayOrderBaseActivity.INTENT_EXTRA_TITLE", orderTitle);
		intent.putExtra("com.peltemex.hbgj.PayOrderBaseActivity.INTENT_EXTRA_SUBTITLE", orderSubtitle);

		startActivity(intent);
	}

	private void submitCard() {
		// Example: a card with bind id "5", type "0" and nickname "1" but no stored code goes to
		// the edit page; with a stored code it is broadcast.
		if (selectedCard == null) {
			DialogUtils.showAlertResId(this, R.string.please_choose_a_card);
		} else if (selectedCard.getBindId().equals("-1")) {
			openAddNewCard();
		} else {
			// True only when the nickname is exactly "1"; null, empty or any other value opens the
			// edit page instead.
			boolean newuser = !TextUtils.isEmpty(selectedCard.getNickname()) && selectedCard.getNickname().equals("1");

			if (!newuser) {
				openEditCard();
			} else {
				// 验证CVN2码是否有
				if (selectedCard.getCardType().equals("0")) {
					String verifycode = encryptCardNumber();
					// Without a stored CVN2 the user must re-enter it on the edit page, so nothing
					// is broadcast.
					if (TextUtils.isEmpty(verifycode)) {
						openEditCard();
						return;
					} else {
						selectedCard.setAlias(verifycode);
					}
				}

				// 发送快捷支付广播
				Intent intent = new Intent("com.peltemex.hbgj.FlightManagerApplication.ACTION_PAY_ORDER_FLY_PAY");
				// Limits delivery of the broadcast to receivers in this app's package.
				intent.setPackage(getPackageName());
				intent.putExtra("com.peltemex.hbgj.FlightManagerApplication.INTENT_EXTRA_CARD_INFO", initToolbar());
				intent.putExtra("com.peltemex.hbgj.FlightManagerApplication.INTENT_EXTRA_IS_NEWUSER", selectedCard.getNickname());
				intent.putExtra("com.peltemex.hbgj.PayOrderBaseActivity.INTENT_EXTRA_CARD", selectedCard);
				sendBroadcast(intent);
			}
		}
	}

	private void openEditCard() {
		// Unlike openAddNewCard, this does not forward title or subtitle.
		Intent intent = new Intent(this, HBFlyPayEditBankCardActivity.class);
		intent.putExtra("com.peltemex.hbgj.FlyPayEditOldCreditCardActivity.INTENT_EXTRA_CARD_INFO", selectedCard);

		intent.putExtra("com.peltemex.hbgj.FlightManagerApplication.INTENT_EXTRA_PAY_INFO", payPattern);
		intent.putExtra("com.peltemex.hbgj.FlightManagerApplication.INTENT_EXTRA_ORDER_ID", orderId);
		intent.putExtra("com.peltemex.hbgj.FlightManagerApplication.INTENT_EXTRA_ORDER_TYPE", orderType);
		intent.putExtra("com.peltemex.hbgj.FlightManagerApplication.INTENT_EXTRA_ORDER_TOTAL_PRICE", totalPrice);
		intent.putExtra("com.peltemex.hbgj.FlightManagerApplication.INTENT_EXTRA_ORDER_PAY_TYPE", payType);

		startActivity(intent);
	}

	@Override
	protected void initContentView() {
		setContentView(R.layout.activity_order_pay_bank_list);
		listView = (ListView) findViewById(R.id.list);
		// Lets focusable views inside list rows take focus.
		listView.setItemsCanFocus(true);

		View header = LayoutInflater.from(this).inflate(R.layout.order_pay_bank_list_header_view, null);

		// The header is added in initContentView, before bindData sets the adapter.
		listView.addHeaderView(header);
		View btnNextStep = findViewById(R.id.btn_next_step);
		ViewUtils.setupButton(btnNextStep);
		btnNextStep.setOnClickListener(this);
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
		// Registered only when extras exist; onDestroy unregisters it unconditionally.
		registerReceiver(finishReceiver, intentFilter);

		if (bundle.containsKey("com.peltemex.hbgj.FlightManagerApplication.INTENT_EXTRA_PAY_INFO")) {
			payPattern = (PayPattern) bundle.get("com.peltemex.hbgj.FlightManagerApplication.INTENT_EXTRA_PAY_INFO");
		}
		if (bundle.containsKey("com.peltemex.hbgj.FlightManagerApplication.INTENT_EXTRA_ORDER_ID")) {
			orderId = bundle.getString("com.peltemex.hbgj.FlightManagerApplication.INTENT_EXTRA_ORDER_ID");
		}

		if (bundle.containsKey("com.peltemex.hbgj.FlightManagerApplication.INTENT_EXTRA_ORDER_TYPE")) {
			orderType = bundle.getString("com.peltemex.hbgj.FlightManagerApplication.INTENT_EXTRA_ORDER_TYPE");
		}

		if (bundle.containsKey("com.peltemex.hbgj.FlightManagerApplication.INTENT_EXTRA_ORDER_TOTAL_PRICE")) {
			totalPrice = bundle.getFloat("com.peltemex.hbgj.FlightManagerApplication.INTENT_EXTRA_ORDER_TOTAL_PRICE");
		}

		if (bundle.containsKey("com.peltemex.hbgj.FlightManagerApplication.INTENT_EXTRA_ORDER_PAY_TYPE")) {
			payType = bundle.getString("com.peltemex.hbgj.FlightManagerApplication.INTENT_EXTRA_ORDER_PAY_TYPE");
		}

		if (bundle.containsKey("com.peltemex.hbgj.PayOrderBaseActivity.INTENT_EXTRA_TITLE")) {
			orderTitle = bundle.getString("com.peltemex.hbgj.PayOrderBaseActivity.INTENT_EXTRA_TITLE");
		}

		if (bundle.containsKey("com.peltemex.hbgj.PayOrderBaseActivity.INTENT_EXTRA_SUBTITLE")) {
			orderSubtitle = bundle.getString("com.peltemex.hbgj.PayOrderBaseActivity.INTENT_EXTRA_SUBTITLE");
		}
		// The extra empty row is appended only when the list already holds at least one card.
		if (payPattern.getCards() != null && payPattern.getCards().size() > 0) {
			CardInfo card_tempcardInfo = new CardInfo();
			payPattern.getCards().addItem(card_tempcardInfo);
		}

		cardListAdapter = new BankCardAdapter(this);
		cardListAdapter.setBankGroup(payPattern.getBanks());
		cardListAdapter.setItems(payPattern.getCards());
		listView.setAdapter(cardListAdapter);
		return true;
	}

	@Override
	public void onClick(View v) {
		// The selection is read at click time, so whatever row is currently chosen in the adapter
		// is submitted.
		selectedCard = cardListAdapter.getSelected();
		submitCard();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(finishReceiver);
	}
}
