/*
 * Stores a boolean in a Parcel as one byte, 1 or 0; reading treats any nonzero byte as true.
 */
package com.zenmeren.commons.utils;

import android.os.Parcel;

public class ParcelableUtils {

	public static void encodeBoolean(Parcel parcel, boolean value) {
		parcel.writeByte((byte) (value ? 1 : 0));
	}

	public static boolean decodeBoolean(Parcel parcel) {
		return parcel.readByte() != 0;
	}
}
