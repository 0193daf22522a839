/*
 * Writes to logcat at debug level under a fixed tag and puts the name in front of the text.
 */
package com.norlefen.feelit.utils;

import android.util.Log;

/**
 * Logs the requests and responses of the service under the name given.
 */
public class FeelitLog {

	private static final String TAG = "FeelitLog";

	public static void LogtoSdcard(String text, String name) {
		Log.d(TAG, name + ": " + text);
	}
}
