/*
 * FeelitTextView.setFontStyle maps each value to a typeface and a bold flag.
 */
package com.norlefen.feelit.utils;

/**
 * Typeface choices of the Feelit text views: the medium or regular font, plain or bold.
 */
public enum FontStyle {
	MEDIUM,
	REGULAR,
	MEDIUM_BOLD,
	REGULAR_BOLD
}
