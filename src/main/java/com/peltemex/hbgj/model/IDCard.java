/*
 * An identity document record holding a number and a name, parceled through the ParcelUtils
 * nullable-string helpers in the order number, then name. The Parcel constructor is private, so
 * instances come only from the no-arg constructor or from CREATOR. Both fields start null until
 * the setters fill them.
 */
package com.peltemex.hbgj.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.peltemex.hbgj.utility.ParcelUtils;

public class IDCard implements Parcelable, Tagged
{
	private String idNumber;
	private String name;

	public IDCard()
	{
	}

	/**
	 * Must read in the same order writeToParcel writes: idNumber first, then name.
	 */
	private IDCard(Parcel in)
	{
		idNumber = ParcelUtils.readNullableString(in);
		name = ParcelUtils.readNullableString(in);
	}

	public String getIdNumber()
	{
		return idNumber;
	}

	public void setIdNumber(String idNumber)
	{
		this.idNumber = idNumber;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		ParcelUtils.writeNullableString(out, idNumber);
		ParcelUtils.writeNullableString(out, name);
	}

	/**
	 * Required by the Parcelable contract; readFrom calls the private Parcel constructor, and
	 * createFromParcel and newArray delegate to readFrom and arrayOf.
	 */
	public static final Creator<IDCard> CREATOR = new Creator<IDCard>()
		{

			public IDCard[] arrayOf(int size)
			{
				return new IDCard[size];
			}

			public IDCard readFrom(Parcel in)
			{
				return new IDCard(in);
			}

            @Override
            public IDCard createFromParcel(Parcel in) {
                return readFrom(in);
            }

            @Override
            public IDCard[] newArray(int size) {
                return arrayOf(size);
            }
		};
}
