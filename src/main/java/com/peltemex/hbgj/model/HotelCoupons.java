/*
 * A named set of Coupons for a hotel that can be parceled. Instead of parceling its Group whole,
 * it writes the name, a count, and then each coupon as a Parcelable. The private Parcel
 * constructor reads these back into a fresh Group.
 */
package com.peltemex.hbgj.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.peltemex.hbgj.pay.Coupons;
import com.peltemex.hbgj.utility.ParcelUtils;

import java.util.Iterator;

public class HotelCoupons implements Parcelable, Tagged
{
	private String name;
	private Group<Coupons> coupons;

	public HotelCoupons()
	{
	}

	private HotelCoupons(Parcel in)
	{
		this.name = ParcelUtils.readNullableString(in);

		// The count comes before the coupons. Since a null group is written as 0, it reads back as
		// an empty Group rather than null. Example: a count of 3 makes the loop read three
		// parcelables.
		int len = in.readInt();

		coupons = new Group<Coupons>();
		for (int i = 0; i < len; i++)
		{
			coupons.addItem((Coupons) in.readParcelable(Coupons.class.getClassLoader()));
		}
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		ParcelUtils.writeNullableString(out, name);

		// A null group still writes a count, 0, so the reader always finds the int it expects
		// after the name.
		if (coupons != null)
		{
			out.writeInt(coupons.size());

			for (Iterator<Coupons> iterator = coupons.iterator(); iterator.hasNext();)
			{
				Coupons item = iterator.next();
				out.writeParcelable(item, flags);
			}
		}
		else
		{
			out.writeInt(0);
		}
	}

	public static final Creator<HotelCoupons> CREATOR = new Creator<HotelCoupons>()
		{

			public HotelCoupons[] arrayOf(int size)
			{
				return new HotelCoupons[size];
			}

			public HotelCoupons readFrom(Parcel in)
			{
				return new HotelCoupons(in);
			}

            @Override
            public HotelCoupons createFromParcel(Parcel in) {
                return readFrom(in);
            }

            @Override
            public HotelCoupons[] newArray(int size) {
                return arrayOf(size);
            }
		};
}
