/*
 * Formats durations with a fixed locale so the digits stay ASCII on every device.
 */
package com.norlefen.feelit.utils;

import java.util.Locale;

/**
 * Shows a time in milliseconds as minutes and seconds, e.g. 65000 as "1:05".
 */
public class MillisecToTimeConverter {

	public static String convert(int millisec) {
		// Integer division drops the remainder, so 65999 also shows "1:05"; minutes are never
		// carried into hours.
		int seconds = millisec / 1000;
		return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
	}
}
