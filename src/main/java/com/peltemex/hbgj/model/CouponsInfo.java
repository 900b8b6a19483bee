/*
 * A titled Group of Coupons that can be parceled. The title is written first and the coupons group
 * follows as a nested Parcelable. On reading, the group is loaded with Group's class loader and
 * rebuilt by Group's CREATOR.
 */
package com.peltemex.hbgj.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.peltemex.hbgj.pay.Coupons;

public class CouponsInfo implements Parcelable, Tagged
{

	private String title;
	private Group<Coupons> coupons;

	public CouponsInfo()
	{
	}

	protected CouponsInfo(Parcel in)
	{
		title = in.readString();
		// The nested Group is rebuilt by Group.CREATOR, which reads each element back with
		// readValue; a null group written by writeToParcel reads back as null.
		coupons = in.readParcelable(Group.class.getClassLoader());
	}

	public String getTitle()
	{
		return title;
	}

	public void setCoupons(Group<Coupons> coupons)
	{
		this.coupons = coupons;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public Group<Coupons> getCoupons()
	{
		return coupons;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(title);
		dest.writeParcelable(coupons, 0);

	}

	public static final Parcelable.Creator<CouponsInfo> CREATOR = new Creator<CouponsInfo>()
		{
			@Override
			public CouponsInfo createFromParcel(Parcel in)
			{
				return readFrom(in);
			}

			@Override
			public CouponsInfo[] newArray(int size)
			{
				return arrayOf(size);
			}

			public CouponsInfo readFrom(Parcel in)
			{
				return new CouponsInfo(in);
			}

			public CouponsInfo[] arrayOf(int size)
			{
				return new CouponsInfo[size];
			}

		};
}
