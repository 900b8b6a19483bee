/*
 * Writes an int flag of 1 or 0 ahead of a string so that null survives a Parcel round trip, which
 * means reads must mirror the write order.
 */
package com.peltemex.hbgj.utility;

import android.os.Parcel;

public class ParcelUtils {
	public static String readNullableString(Parcel source) {
		String result = null;
		boolean notNull = source.readInt() == 1 ? true : false;
		if (notNull) {
			result = source.readString();
		}
		return result;
	}

	public static void writeNullableString(Parcel dest, String val) {
		if (val != null) {
			dest.writeInt(1);
			dest.writeString(val);
		} else {
			dest.writeInt(0);
		}
	}
}
