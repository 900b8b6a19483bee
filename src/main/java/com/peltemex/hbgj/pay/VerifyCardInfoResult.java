/*
 * Carries a card check result, meaning optional card details, a bank list and a message, and lets
 * it cross Android component boundaries as a Parcelable. writeToParcel and the Parcel constructor
 * must stay in lockstep, and CREATOR is what the platform calls to rebuild instances.
 */
package com.peltemex.hbgj.pay;

import android.os.Parcel;
import android.os.Parcelable;

import com.peltemex.hbgj.model.Bank;
import com.peltemex.hbgj.model.CardInfo;
import com.peltemex.hbgj.model.CodeDescItem;
import com.peltemex.hbgj.model.Group;

public class VerifyCardInfoResult extends CodeDescItem implements Parcelable {

	private String message;
	private CardInfo cardInfo;
	private Group<Bank> banks;
	
	public VerifyCardInfoResult() {
		super();
		
	}
	
	/* parcel for get */
	public VerifyCardInfoResult(Parcel in) {
		// Reads fields in exactly the order writeToParcel writes them: a presence flag with
		// optional card, then a bank count followed by that many banks, then the message, code and
		// description. Changing either side alone breaks unparceling.
		super();
		
		// Flag 1 means a card follows; any other value leaves cardInfo null.
		if (in.readInt() == 1) {
			/* cardinfo */
			cardInfo = in.readParcelable(CardInfo.class.getClassLoader());			
		}
		
		/* group of bank */
		int count = in.readInt();
		// banks is non-null after unparceling even if a null list was written, since a null list
		// arrives as count 0.
		banks = new Group<Bank>();
		for(int i = 0; i < count; i++) {
			Bank bank = in.readParcelable(Bank.class.getClassLoader());
			banks.addItem(bank);			
		}		
		message = in.readString();
		// code and desc are inherited from CodeDescItem.
		code = in.readInt();
		desc = in.readString();
	}
	
	public String getMessage() {
		return message;
	}
	public void setCardInfo(CardInfo cardInfo) {
		this.cardInfo = cardInfo;
	}
	public void setBanks(Group<Bank> banks) {
		this.banks = banks;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public CardInfo getCardInfo() {
		return cardInfo;
	}
	public Group<Bank> getBanks() {
		return banks;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Presence flag first so the reader knows whether a card follows.
		if (cardInfo != null) {
			dest.writeInt(1);
			dest.writeParcelable(cardInfo, flags);
		} else {
			dest.writeInt(0);
		}
		
		// A null list is written as count 0 and comes back as an empty group, not null.
		if (banks != null) {
			dest.writeInt(banks.size());
			for(Bank bank : banks) {
				dest.writeParcelable(bank, flags);
			}
		} else {
			dest.writeInt(0);
		}
		dest.writeString(message);
		dest.writeInt(code);
		dest.writeString(desc);
	}
	
	
	/**
	 * Must be public, static and named CREATOR for the platform to find it.
	 */
	public static final Parcelable.Creator<VerifyCardInfoResult> CREATOR = new Parcelable.Creator<VerifyCardInfoResult>() {
		@Override
		public VerifyCardInfoResult createFromParcel(Parcel in) {
			return new VerifyCardInfoResult(in);
		}
		
		@Override
		public VerifyCardInfoResult[] newArray(int size) {
			return new VerifyCardInfoResult[size];
		}
	};
	
}
