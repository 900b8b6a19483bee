/*
 * Base for payment options that keeps checked, available, selected and active flags and a tag
 * string, and writes them to an Android Parcel. The protected Parcel constructor reads them back
 * in the same order for subclasses.
 */
package com.peltemex.hbgj.pay;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class AbstractPayWay implements Parcelable, PayStateHolder {
	public AbstractPayWay() {

	}

	/**
	 * The read order must match writeToParcel exactly: three bytes, then an int for active, then
	 * the tag string. Changing one side without the other shifts every later value.
	 */
	protected AbstractPayWay(android.os.Parcel source) {
		this.checked = source.readByte() != 0;
		this.available = source.readByte() != 0;
		this.selected = source.readByte() != 0;
		this.active = source.readInt() != 0;
		this.tag = source.readString();
	}

	private boolean checked = false;
	private boolean available = true;
	private boolean selected = false;
	private boolean active = true;
	private String tag = "";

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public boolean isAvailable() {
		return available;
	}

	@Override
	public boolean isSelected() {
		return selected;
	}

	/**
	 * Reports the checked flag, so isVerified and isChecked always agree.
	 */
	@Override
	public boolean isVerified() {
		return checked;
	}

	@Override
	public void setChecked(boolean v) {
		this.checked = v;
	}

	@Override
	public void setAvailable(boolean r) {
		this.available = r;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	@Override
	public void writeToParcel(android.os.Parcel dest, int flags) {
		dest.writeByte((byte) (checked ? 1 : 0));
		dest.writeByte((byte) (available ? 1 : 0));
		dest.writeByte((byte) (selected ? 1 : 0));
		dest.writeInt(active ? 1 : 0);
		dest.writeString(tag);
	}

}
