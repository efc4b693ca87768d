/*
 * Writes debug and error lines under one tag; String.valueOf turns a null message into the text
 * "null".
 */
package com.zenmeren.commons.utils;

import android.util.Log;

public class LogUtils {

	private static final String TAG = "COI";

	public static void d(String message) {
		Log.d(TAG, String.valueOf(message));
	}

	public static void e(Throwable throwable) {
		Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
	}
}
