/*
 * Holds a payment order's details as set through its setters and carries its string fields across
 * Android Parcels. writeToParcel and the Parcel constructor must handle the same fields in the
 * same order, because a Parcel is read back by position and not by name. CREATOR rebuilds an
 * instance through that constructor.
 */
package com.peltemex.hbgj.pay;

import android.os.Parcel;
import android.os.Parcelable;

import com.peltemex.hbgj.model.Tagged;
import com.peltemex.hbgj.utility.ParcelUtils;

public class PayOrder implements Parcelable , Tagged {	
	private String orderNo;
	
	private String payType;
	
	private String payChannel;
	
	private String payerName;
	
	private float amount;
	
	private String remark;

	public PayOrder(){
	}
	
	/**
	 * Reads the five nullable strings in exactly the order writeToParcel writes them. A field
	 * added to one side must be added at the same position on the other, or every later value
	 * shifts.
	 */
	public PayOrder(Parcel src){
		orderNo = ParcelUtils.readNullableString(src);
		payType = ParcelUtils.readNullableString(src);			
		payChannel = ParcelUtils.readNullableString(src);		
		payerName = ParcelUtils.readNullableString(src);		
		remark = ParcelUtils.readNullableString(src);		
	}

	public void setAmount(float amount) {
		this.amount = amount;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public void setPayChannel(String payChannel) {
		this.payChannel = payChannel;
	}

	public void setPayerName(String payerName) {
		this.payerName = payerName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * The write order here (orderNo, payType, payChannel, payerName, remark) is the contract the
	 * Parcel constructor reads against.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		ParcelUtils.writeNullableString(parcel, orderNo);
		ParcelUtils.writeNullableString(parcel, payType);
		ParcelUtils.writeNullableString(parcel, payChannel);
		ParcelUtils.writeNullableString(parcel, payerName);
		ParcelUtils.writeNullableString(parcel, remark);		
	}
	
	/**
	 * Android finds this static CREATOR by reflection when a PayOrder is read with readParcelable,
	 * as PayOrderResult does.
	 */
	public static final Parcelable.Creator<PayOrder> CREATOR = new Parcelable.Creator<PayOrder>(){

		@Override
		public PayOrder createFromParcel(Parcel src) {
			PayOrder order = new PayOrder(src);
			return order;
		}

		@Override
		public PayOrder[] newArray(int size) {
			return new PayOrder[size];
		}
		
	};	
}
