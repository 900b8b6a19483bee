/*
 * Holds the outcome of a payment and moves it across Android Parcels: an optional PayOrder, order
 * and payment identifiers, card details, a list of GrouponGroup items and a set of display texts.
 * writeToParcel and the Parcel constructor share one positional layout. It is a 1/0 marker and the
 * PayOrder, eleven strings, a count and that many GrouponGroup items, then fourteen strings.
 * Setters fill an instance before it is written, and the getters expose the fields that screens
 * read back.
 */
package com.peltemex.hbgj.pay;

import android.os.Parcel;
import android.os.Parcelable;

import com.peltemex.hbgj.model.Group;
import com.peltemex.hbgj.model.ShareData;
import com.peltemex.hbgj.model.Tagged;
import com.peltemex.hbgj.utility.ParcelUtils;

public class PayOrderResult implements Parcelable ,Tagged {
	private PayOrder payOrder;
	
	private String orderId;

	private String payUrl;

	private String payTime;
	
	private String payMethod;

	private String payStatus;
	
	private ShareData shareData;
	
	private String bankName;
	
	private String cardNo;
	
	private String cardType;
	
	private String validity;
	
	private String cardHolder;
	
	private String cardTail;
	
	private Group<GrouponGroup> groupons;	
	
	private String remark;
	
	private String title;
	
	private String contact;
	
	private String detail;

	private String summary;

	private String hint;
	
	private String subHint;
	
	private String tip;

	private String extraInfo;
	
	private String tradeMessage;
	
	/**
	 * Starts as "" only for instances built with the no-argument constructor. The Parcel
	 * constructor overwrites it with whatever readNullableString returns.
	 */
	private String prompt = "";
	
	private String memo;
	
	private String notice;
	
	private String footer;
	
	private String helpText;
	
	public PayOrderResult(){
		
	}
	/**
	 * Reads in writeToParcel's order. Any mismatch in position or count makes every later field
	 * receive another field's data.
	 */
	public PayOrderResult(Parcel src){
		// 1 marks that a PayOrder follows
		int hasOrder = src.readInt();
		// Only a marker of exactly 1 is followed by a PayOrder. Any other value means nothing was
		// written for it, and payOrder stays null.
		if (hasOrder == 1) {
			// readParcelable needs a class loader that can see PayOrder so it can locate
			// PayOrder.CREATOR.
			payOrder = src.readParcelable(PayOrder.class.getClassLoader());
		}
		orderId = ParcelUtils.readNullableString(src);
		payUrl = ParcelUtils.readNullableString(src);
		payTime = ParcelUtils.readNullableString(src);
		payMethod = ParcelUtils.readNullableString(src);
		payStatus = ParcelUtils.readNullableString(src);
		bankName = ParcelUtils.readNullableString(src);
		cardNo = ParcelUtils.readNullableString(src);
		cardType = ParcelUtils.readNullableString(src);
		validity = ParcelUtils.readNullableString(src);
		cardHolder = ParcelUtils.readNullableString(src);
		cardTail = ParcelUtils.readNullableString(src);
		// The number of GrouponGroup items that follow. For example, a count of 2 runs two
		// readParcelable calls before the remark string is read.
		int nGroupons = src.readInt();
		// A Group is always created, even for a count of 0. A null groupons list on the writing
		// side therefore comes back as an empty Group, not null.
		groupons = new Group<GrouponGroup>();
		for (int i = 0; i < nGroupons; ++i) {
			GrouponGroup groupon = src.readParcelable(GrouponGroup.class.getClassLoader());
			groupons.addItem(groupon);
		}
		remark = ParcelUtils.readNullableString(src);
		title = ParcelUtils.readNullableString(src);
		contact = ParcelUtils.readNullableString(src);
		detail = ParcelUtils.readNullableString(src);
		summary = ParcelUtils.readNullableString(src);
		hint = ParcelUtils.readNullableString(src);
		subHint = ParcelUtils.readNullableString(src);
		tip = ParcelUtils.readNullableString(src);
		extraInfo = ParcelUtils.readNullableString(src);;
		prompt = ParcelUtils.readNullableString(src);;
		memo = ParcelUtils.readNullableString(src);;
		notice = ParcelUtils.readNullableString(src);;
		footer = ParcelUtils.readNullableString(src);;
		helpText = ParcelUtils.readNullableString(src);;
	}

	public String getPrompt() {
		return prompt;
	}

	/**
	 * A null list is allowed here; writeToParcel then writes a count of 0.
	 */
	public void setGroupons(Group<GrouponGroup> groupons) {
		this.groupons = groupons;
	}

	public void setShareData(ShareData shareData) {
		this.shareData = shareData;
	}

	/**
	 * Passing null makes writeToParcel write the 0 marker and skip the PayOrder.
	 */
	public void setPayOrder(PayOrder payOrder) {
		this.payOrder = payOrder;
	}

	public void setPrompt(String prompt) {
		this.prompt = prompt;
	}

	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public String getSubHint() {
		return subHint;
	}

	public void setSubHint(String subHint) {
		this.subHint = subHint;
	}

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getTitle() {
		return title;
	}

	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}

	public String getPayStatus() {
		return payStatus;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getPayUrl() {
		return payUrl;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getCardHolder() {
		return cardHolder;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCardTail() {
		return cardTail;
	}

	public void setPayMethod(String payMethod) {
		this.payMethod = payMethod;
	}
	
	public String getRemark() {
		return remark;
	}

	public void setPayStatus(String payStatus) {
		this.payStatus = payStatus;
	}

	public String getNotice() {
		return notice;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getFooter() {
		return footer;
	}

	public void setPayUrl(String payUrl) {
		this.payUrl = payUrl;
	}

	public String getHelpText() {
		return helpText;
	}
	
	public void setPayTime(String payTime) {
		this.payTime = payTime;
	}
	
	public void setTradeMessage(String tradeMessage) {
		this.tradeMessage = tradeMessage;
	}
	
	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public void setValidity(String validity) {
		this.validity = validity;
	}
	
	public void setCardHolder(String cardHolder) {
		this.cardHolder = cardHolder;
	}
	public void setCardTail(String cardTail) {
		this.cardTail = cardTail;
	}

	
	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public void setFooter(String footer) {
		this.footer = footer;
	}

	public void setHelpText(String helpText) {
		this.helpText = helpText;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// The 1/0 marker lets the reader know whether a Parcelable follows, since a null payOrder
		// writes nothing else.
		if (payOrder != null) {
			parcel.writeInt(1);
			parcel.writeParcelable(payOrder, flags);
		} else {
			parcel.writeInt(0);
		}
		ParcelUtils.writeNullableString(parcel, orderId);
		ParcelUtils.writeNullableString(parcel, payUrl);
		ParcelUtils.writeNullableString(parcel, payTime);
		ParcelUtils.writeNullableString(parcel, payMethod);
		ParcelUtils.writeNullableString(parcel, payStatus);
		ParcelUtils.writeNullableString(parcel, bankName);
		ParcelUtils.writeNullableString(parcel, cardNo);
		ParcelUtils.writeNullableString(parcel, cardType);
		ParcelUtils.writeNullableString(parcel, validity);
		ParcelUtils.writeNullableString(parcel, cardHolder);
		ParcelUtils.writeNullableString(parcel, cardTail);
		// The size goes first so the reader loops exactly that many times. Items are written in
		// the Group's iteration order and read back into the same order.
		if (groupons!=null) {
			parcel.writeInt(groupons.size());
			for (GrouponGroup item : groupons) {
				parcel.writeParcelable(item, flags);
			}
		} else {
			parcel.writeInt(0);
		}
		ParcelUtils.writeNullableString(parcel, remark);
		ParcelUtils.writeNullableString(parcel, title);
		ParcelUtils.writeNullableString(parcel, contact);
		ParcelUtils.writeNullableString(parcel, detail);
		ParcelUtils.writeNullableString(parcel, summary);
		ParcelUtils.writeNullableString(parcel, hint);
		ParcelUtils.writeNullableString(parcel, subHint);
		ParcelUtils.writeNullableString(parcel, tip);
		ParcelUtils.writeNullableString(parcel, extraInfo);
		// prompt sits tenth in the trailing block of fourteen strings. Moving it here requires the
		// same move in the constructor.
		ParcelUtils.writeNullableString(parcel, prompt);
		ParcelUtils.writeNullableString(parcel, memo);
		ParcelUtils.writeNullableString(parcel, notice);
		ParcelUtils.writeNullableString(parcel, footer);
		ParcelUtils.writeNullableString(parcel, helpText);
		
	}
	
	/**
	 * Used by Android's Parcel machinery to rebuild results and arrays of results. It delegates to
	 * the Parcel constructor.
	 */
	public static final Parcelable.Creator<PayOrderResult> CREATOR = new Parcelable.Creator<PayOrderResult>(){


		@Override
		public PayOrderResult createFromParcel(Parcel src) {
			PayOrderResult result = new PayOrderResult(src);
			return result;
		}


		@Override
		public PayOrderResult[] newArray(int size) {
			return new PayOrderResult[size];
		}
		
	};


}
