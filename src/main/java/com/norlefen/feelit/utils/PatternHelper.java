/*
 * Shared compiled patterns for use with matcher(...).matches(); the email pattern is Android's
 * own.
 */
package com.norlefen.feelit.utils;

import android.util.Patterns;

import java.util.regex.Pattern;

/**
 * Input patterns of the registration and profile forms.
 */
public class PatternHelper {

	public static final Pattern EMAIL_ADDRESS_PATTERN = Patterns.EMAIL_ADDRESS;

	/**
	 * A new password: at least 6 characters with at least one letter and one digit.
	 */
	public static final Pattern PASSWORD_PATTERN = Pattern.compile("^(?=.*[0-9])(?=.*[a-zA-Z]).{6,}$");

	/**
	 * A registration password: at least 6 characters.
	 */
	public static final Pattern PASSWORD_PATTERN_EASY = Pattern.compile("^.{6,}$");
}
