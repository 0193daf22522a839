/*
 * Wraps the app's private shared preferences file. It reads strings and ints with fallback
 * defaults and writes single values with an immediate commit. Any error is printed and swallowed
 * rather than thrown.
 */
package com.norlefen.feelit.environment.communication.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class AppPreferences {

	private static final String TAG = "appprefs";

	private static final String APP_SHARED_PREFS = "com.packcare.preferences"; // Name of the file -.xml

	private SharedPreferences appSharedPrefs;

	private SharedPreferences.Editor prefsEditor;

	public AppPreferences(Context context) {
		try {
			this.appSharedPrefs = context.getSharedPreferences(
					APP_SHARED_PREFS, Context.MODE_PRIVATE);
			// If setup fails, these fields stay null, and later calls then fail inside their try
			// blocks and return the defaults.
			this.prefsEditor = appSharedPrefs.edit();
		} catch (Exception e) {
			Log.i(TAG, "error pref constructor: " + e.getMessage());
			e.printStackTrace();
		}

	}

	/**
	 * A missing key or a failure both give "".
	 */
	public Object getData(String _name) {
		String ret = "";
		try {
			ret = appSharedPrefs.getString(_name, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Returns 0 for a missing key or any failure, so a stored 0 cannot be told apart from no
	 * value.
	 */
	public int getInt(String _name) {
		int ret = 0;
		try {
			ret = appSharedPrefs.getInt(_name, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	public void storeData(String _key, String _value) {
		try {
			prefsEditor.putString(_key, _value);
			// commit writes synchronously, and its success result is ignored.
			prefsEditor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void storeInt(String _key, int _value) {
		try {
			prefsEditor.putInt(_key, _value);
			prefsEditor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
