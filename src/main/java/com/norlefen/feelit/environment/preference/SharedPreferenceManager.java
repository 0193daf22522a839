package com.norlefen.feelit.environment.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.norlefen.feelit.environment.Enviroment;

/**
 * Singleton class for access the shared preference
 *
 */
public class SharedPreferenceManager {

	/**
	 * "facebook_user_email"
	 */
	public static final String KEY_FACEBOOK_USER_EMAIL = "facebook_user_email";
	
	/**
	 * "facebook_user_username"
	 */
	public static final String KEY_FACEBOOK_USER_USERNAME = "facebook_user_username";
	
	/**
	 * "password"
	 */
	public static final String KEY_PASSWORD = "password";
	
	/**
	 * "first_logged_in_username"
	 */
	public static final String KEY_FIRST_LOGGED_IN_USERNAME = "first_logged_in_username";
	
	/**
	 * "last_facebook_friends_synch"
	 */
	public static final String KEY_LAST_FACEBOOK_FRIENDS_SYNCH = "last_facebook_friends_synch";
	
	/**
	 * "allowed_facebook_access"
	 */
	public static final String KEY_ALLOWED_FACEBOOK_ACCESS = "allowed_facebook_access";

	/**
	 * Tag for logging
	 */
	private static final String TAG = "SharedPreferenceManager";

	/**
	 * The SharedPreferenceManager instance the singleton way
	 */
	
	private static SharedPreferenceManager INSTANCE = null;
	
	private SharedPreferences appSharedPrefs;
	private SharedPreferences.Editor prefsEditor;

	/**
	 * If setup throws, both fields stay null. Every accessor then falls into its catch and returns
	 * its default.
	 */
	private SharedPreferenceManager(Context context) {
		
		try {
			appSharedPrefs = context.getSharedPreferences("feelit.pref", Context.MODE_PRIVATE);
			prefsEditor = appSharedPrefs.edit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Method to get the SharedPreferenceManager instance using the current activity
	 * 
	 * @return INSTANCE
	 */
	public static SharedPreferenceManager getInstance() {
		// The first call fixes the context. Later calls of either getInstance return that same
		// instance and ignore any context passed.
		if (INSTANCE == null)
			INSTANCE = new SharedPreferenceManager(Enviroment.getActivity());
		return INSTANCE;
	}

	/**
	 * Method to get the SharedPreferenceManager instance using the given context
	 * 
	 * @return INSTANCE
	 */
	public static SharedPreferenceManager getInstance(Context context) {
		if (INSTANCE == null)
			INSTANCE = new SharedPreferenceManager(context);
		return INSTANCE;
	}

	/**
	 * Method to get the Value of Preference Item by Key
	 * 
	 * @param key
	 *            unique key
	 * @return String value of key
	 */
	public String getValue(String key) {
		String ret = "";
		try {
			// A missing key reads as an empty string.
			ret = appSharedPrefs.getString(key, "");
		} catch (Exception ex) {
			// On failure the empty default is returned.
			ex.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Method to get the Value of Preference Item by Key
	 * 
	 * @param key
	 *            unique key
	 * @return boolean value of key
	 */
	public boolean getBoolean(String key) {
		boolean ret = false;
		try {
			// Both a missing key and a read failure give false.
			ret = appSharedPrefs.getBoolean(key, false);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return ret;
	}

	/**
	 * Method to set the Value of Preference Item by Name and Value
	 * 
	 * @param key
	 *            unique key
	 * @param value
	 *            new value
	 */
	public void setValue(String key, boolean value) {

		try {
			prefsEditor.putBoolean(key, value);
			// commit writes synchronously. Its success result is not checked.
			prefsEditor.commit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Method to set the Value of Preference Item by Name and Value
	 * 
	 * @param key
	 *            unique key
	 * @param value
	 *            new value
	 */
	public void setValue(String key, String value) {

		try {
			prefsEditor.putString(key, value);
			prefsEditor.commit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Method to delete a Key - Value pair by Key
	 * 
	 * @param key
	 *            unique key
	 */
	public void delValue(String key) {
		try {
			prefsEditor.remove(key);

			prefsEditor.commit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Method to check if there is a stored value
	 * @param key
	 * @return true if a value is stored for the key
	 */
	public boolean contains(String key) {
		// Gives false both when the key is absent and when the lookup fails.
		boolean contains = false;
		try {
			contains = appSharedPrefs.contains(key);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return contains;
	}
}
