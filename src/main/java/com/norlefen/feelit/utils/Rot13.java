/*
 * Moves only ASCII letters and keeps their case; digits, punctuation and all other characters pass
 * through unchanged.
 */
package com.norlefen.feelit.utils;

/**
 * Rot13 of the stored password: each Latin letter moves 13 places, so encoding twice gives back
 * the text and decoding is the same step.
 */
public class Rot13 {

	public static String rot13Encode(String _text) {
		StringBuilder sb = new StringBuilder(_text.length());
		for (char c : _text.toCharArray()) {
			if (c >= 'a' && c <= 'z') {
				// For example, 'x' is 23 places after 'a'; 23 + 13 = 36, and 36 % 26 = 10, which
				// gives 'k'.
				c = (char) ('a' + (c - 'a' + 13) % 26);
			} else if (c >= 'A' && c <= 'Z') {
				c = (char) ('A' + (c - 'A' + 13) % 26);
			}
			sb.append(c);
		}
		return sb.toString();
	}

	public static String rot13Decode(String _text) {
		return rot13Encode(_text);
	}
}
