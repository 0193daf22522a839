/*
 * Builds a new list or map on every call, so a caller may change what it gets without affecting
 * the next caller; all values are English strings.
 */
package com.norlefen.feelit.utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Item lists of the date drop-down selectors. The month names of setMonth are the values of
 * getMonthMap, so a selected name maps back to its month number.
 */
public class DropDownSelectorHelper {

	private static final String[] MONTHS = { "January", "February", "March", "April", "May", "June", "July",
			"August", "September", "October", "November", "December" };

	/**
	 * Month number (1 to 12) to month name.
	 */
	public static HashMap<Integer, String> getMonthMap() {
		HashMap<Integer, String> map = new HashMap<Integer, String>();
		// i runs from 1 to 12 while MONTHS starts at 0, hence i - 1: month 1 maps to "January".
		for (int i = 1; i < 13; i++) {
			map.put(i, MONTHS[i - 1]);
		}
		return map;
	}

	/**
	 * "1" to "31", not zero-padded.
	 */
	public static ArrayList<String> setDay() {
		ArrayList<String> list = new ArrayList<String>();
		// The day list does not depend on the month, so 31 is offered for every month, including
		// February.
		for (int i = 1; i < 32; i++) {
			list.add(String.valueOf(i));
		}
		return list;
	}

	public static ArrayList<String> setMonth() {
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < 12; i++) {
			list.add(MONTHS[i]);
		}
		return list;
	}

	/**
	 * "2014" up to the current year.
	 */
	public static ArrayList<String> setYearFrom2014() {
		ArrayList<String> list = new ArrayList<String>();
		// The year comes from the device clock on every call, so in year Y the list holds 2014 up
		// to Y, and it is empty if the clock reads a year before 2014.
		int year = Calendar.getInstance().get(Calendar.YEAR);
		for (int i = 2014; i <= year; i++) {
			list.add(String.valueOf(i));
		}
		return list;
	}
}
