/*
 * Lists the bank cards carried in the intent as a BankCardsResult and lets the user add one. The
 * add-card layout is inflated twice, as list header and footer. Tapping either of them, or the add
 * button, opens HBAddNewBankCardActivity through startAddCard. Without the extra, no adapter is
 * attached.
 */
package com.peltemex.travel.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.peltemex.hbgj.model.CardInfo;
import com.peltemex.hbgj.model.Group;
import com.peltemex.hbgj.pay.BankCardAdapter;
import com.peltemex.hbgj.pay.BankCardsResult;
import com.peltemex.hbgj.pay.HBAddNewBankCardActivity;
import com.peltemex.travel.R;
import com.peltemex.travel.common.base.BaseActivity;

public class BankCardListActivity extends BaseActivity {

	private ListView cardList;
	private BankCardAdapter cardAdapter;
	private BankCardsResult cardsResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bank_card_list);
		findViewById(R.id.btn_menu).setOnClickListener(clickListener);
		findViewById(R.id.btn_add_card).setOnClickListener(clickListener);

		cardList = (ListView) findViewById(R.id.lv_card_list);
		View addCardView = LayoutInflater.from(this).inflate(
				R.layout.item_add_bank_card, null);
		// Header and footer are added before setAdapter, which older Android versions require.
		cardList.addHeaderView(addCardView);
		cardList.addFooterView(LayoutInflater.from(this).inflate(
				R.layout.item_add_bank_card, null));
		cardList.setOnItemClickListener(new BankCardItemClickListener(this));
		Intent intent = getIntent();
		if (intent.hasExtra("BankCardListActivity.INTENT_PRAC_BANK_CARD_INFO")) {
			cardsResult = (BankCardsResult) intent
					.getParcelableExtra("BankCardListActivity.INTENT_PRAC_BANK_CARD_INFO");
		}
		// A missing or null extra leaves cardsResult null and the list without an adapter.
		if (cardsResult != null) {
			Group<CardInfo> cards = cardsResult.getCards();
			cardAdapter = new BankCardAdapter(this);
			cardAdapter.setItems(cards);
			cardList.setAdapter(cardAdapter);
		}
	}

	/**
	 * Shared by the button listener and the row listener.
	 */
	protected final void startAddCard() {
        Intent intent = new Intent(this, HBAddNewBankCardActivity.class);
        startActivity(intent);
    }

	/**
	 * Field initializers run at construction, so this listener exists before onCreate uses it even
	 * though it is declared below.
	 */
	private View.OnClickListener clickListener = new BankCardClickListener(this);

	static class BankCardClickListener implements View.OnClickListener {
		private final BankCardListActivity activity;

		BankCardClickListener(BankCardListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_menu:
				activity.finish();
				break;
			case R.id.btn_add_card:
				activity.startAddCard();
				break;
			}
		}
	}

	/**
	 * The add-card row (header and footer) opens the add-card screen; card rows handle their own
	 * taps in the adapter.
	 */
	static class BankCardItemClickListener implements AdapterView.OnItemClickListener {
		private final BankCardListActivity activity;

		BankCardItemClickListener(BankCardListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Header and footer rows were added without data, so getItemAtPosition gives null for
			// them and the instanceof test fails; rows whose item is a CardInfo are ignored here.
			if (!(parent.getItemAtPosition(position) instanceof CardInfo)) {
				activity.startAddCard();
			}
		}
	}
}
