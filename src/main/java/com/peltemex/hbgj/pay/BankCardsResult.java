/*
 * Code and description result that also holds a Group of CardInfo and can be sent through an
 * Android Parcel. The parcel form is a card count followed by each card. The private Parcel
 * constructor, reached through CREATOR, rebuilds the Group from that form.
 */
package com.peltemex.hbgj.pay;

import android.os.Parcel;
import android.os.Parcelable;

import com.peltemex.hbgj.model.CardInfo;
import com.peltemex.hbgj.model.CodeDescItem;
import com.peltemex.hbgj.model.Group;

public class BankCardsResult extends CodeDescItem implements Parcelable {

	public BankCardsResult() {

	}

	private Group<CardInfo> cards = null;

	public Group<CardInfo> getCards() {
		return cards;
	}

	public void setCards(Group<CardInfo> cards) {
		this.cards = cards;
	}

	/**
	 * Always builds a new Group, so an object written with cards set to null comes back with an
	 * empty Group rather than null.
	 */
	private BankCardsResult(Parcel source) {
		int size = source.readInt();
		cards = new Group<CardInfo>();
		for (int i = 0; i < size; i++) {
			CardInfo card = source.readParcelable(CardInfo.class
					.getClassLoader());
			cards.addItem(card);
		}
	}

	public static final Parcelable.Creator<BankCardsResult> CREATOR = new Parcelable.Creator<BankCardsResult>() {

		@Override
		public BankCardsResult createFromParcel(Parcel source) {
			return new BankCardsResult(source);
		}

		@Override
		public BankCardsResult[] newArray(int size) {
			return new BankCardsResult[size];
		}

		public BankCardsResult newBankCardsResult(Parcel source) {
			return new BankCardsResult(source);
		}

		public BankCardsResult[] newBankCardsResultArray(int size) {
			return new BankCardsResult[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A null list is written as count 0, so the reader's loop runs zero times.
		if (cards != null) {
			dest.writeInt(cards.size());
			for (CardInfo card : cards) {
				dest.writeParcelable(card, flags);
			}
		} else {
			dest.writeInt(0);
		}
	}

}
