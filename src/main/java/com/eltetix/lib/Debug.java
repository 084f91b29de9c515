/*
 * Writes debug messages, and exceptions with their stack traces, to the Android log under one tag.
 */
package com.eltetix.lib;

import android.util.Log;

public class Debug {
	static final String TAG = "Debug";

	public static void Log(String Message) {
		Log.d(TAG, Message);
	}

	public static void Exception(Exception e) {
		Log.e(TAG, e.toString(), e);
	}
}
