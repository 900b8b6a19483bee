/*
 * An advertisement entry (type, position, title, image URL, link URL, content) that can be passed
 * between Android components as a Parcelable. The Parcel constructor and writeToParcel must handle
 * the fields in the same order, two ints and then four strings through ParcelUtils, or each read
 * lands on the wrong field. The no-arg constructor leaves the ints at 0 and the strings null for
 * callers to fill through the setters.
 */
package com.peltemex.hbgj.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.peltemex.hbgj.utility.ParcelUtils;

public class AdInfo implements Parcelable, Tagged
{
	private int type;
	private int position;
	private String title;
	private String imageUrl;
	private String linkUrl;
	private String content;

	public AdInfo()
	{
	}

	/**
	 * Used by CREATOR; it reads exactly what writeToParcel wrote, in the same order.
	 */
	public AdInfo(Parcel in)
	{
		type = in.readInt();
		position = in.readInt();
		title = ParcelUtils.readNullableString(in);
		imageUrl = ParcelUtils.readNullableString(in);
		linkUrl = ParcelUtils.readNullableString(in);
		content = ParcelUtils.readNullableString(in);
	}

	public void setPosition(int position)
	{
		this.position = position;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public void setImageUrl(String imageUrl)
	{
		this.imageUrl = imageUrl;
	}

	public void setLinkUrl(String linkUrl)
	{
		this.linkUrl = linkUrl;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		out.writeInt(type);
		out.writeInt(position);
		ParcelUtils.writeNullableString(out, title);
		ParcelUtils.writeNullableString(out, imageUrl);
		ParcelUtils.writeNullableString(out, linkUrl);
		ParcelUtils.writeNullableString(out, content);
	}

	/**
	 * Required by the Parcelable contract; createFromParcel and newArray only delegate to readFrom
	 * and arrayOf.
	 */
	public static final Creator<AdInfo> CREATOR = new Creator<AdInfo>()
		{

			public AdInfo[] arrayOf(int size)
			{
				return new AdInfo[size];
			}

			public AdInfo readFrom(Parcel in)
			{
				return new AdInfo(in);
			}

			@Override
			public AdInfo createFromParcel(Parcel in)
			{
				return readFrom(in);
			}

			@Override
			public AdInfo[] newArray(int size)
			{
				return arrayOf(size);
			}

		};

}
