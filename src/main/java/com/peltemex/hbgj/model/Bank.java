/*
 * A bank entry (code, name, default flag, logo) that can be parceled and used as a Tagged element.
 * Parceling order is code, name, default flag as an int, then logo, and the Parcel constructor
 * mirrors it. toString gives the bank name, so anything that renders the object through toString
 * shows that name.
 */
package com.peltemex.hbgj.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.peltemex.hbgj.utility.ParcelUtils;

public class Bank implements Parcelable, Tagged
{
	private String bankCode;
	private String bankName;
	private boolean isDefault;
	private String logo;

	public Bank()
	{
	}

	public Bank(Parcel in)
	{
		bankCode = ParcelUtils.readNullableString(in);
		bankName = ParcelUtils.readNullableString(in);
		// The default flag travels as an int, and only the value 1 reads back as true, matching
		// the 1 or 0 written by writeToParcel.
		isDefault = 1 == in.readInt();
		logo = ParcelUtils.readNullableString(in);
	}

	public String getBankCode()
	{
		return bankCode;
	}

	public void setLogo(String logo)
	{
		this.logo = logo;
	}
	
	public void setDefault(boolean isDefault)
	{
		this.isDefault = isDefault;
	}

	public String getBankName()
	{
		return bankName;
	}

	public void setBankCode(String bankCode)
	{
		this.bankCode = bankCode;
	}

	public void setBankName(String bankName)
	{
		this.bankName = bankName;
	}

	public static final Creator<Bank> CREATOR = new Creator<Bank>()
	{
		@Override
		public Bank createFromParcel(Parcel in)
		{
			return readFrom(in);
		}

		@Override
		public Bank[] newArray(int size)
		{
			return arrayOf(size);
		}

		public Bank readFrom(Parcel in)
		{
			return new Bank(in);
		}

		public Bank[] arrayOf(int size)
		{
			return new Bank[size];
		}

	};

	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Returns bankName as stored, so this is null when no name was set.
	 */
	@Override
	public String toString()
	{
		return bankName;
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		ParcelUtils.writeNullableString(out, bankCode);
		ParcelUtils.writeNullableString(out, bankName);
		out.writeInt(isDefault?1:0);
		ParcelUtils.writeNullableString(out, logo);
	}
}
