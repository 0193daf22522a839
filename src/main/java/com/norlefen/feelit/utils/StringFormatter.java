/*
 * Builds user-facing text from counts, member lists and timestamps. Each static method is
 * independent and holds no state. Each one picks a phrase by branching on the value of its input.
 */
package com.norlefen.feelit.utils;

import com.norlefen.feelit.communication.objects.DateTimeWithZone;
import com.norlefen.feelit.communication.objects.MemberInfoDetails;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class StringFormatter {
	

	
	/**
	 * Zero gives an empty string and anything above 1,000,000 shows whole millions, for example
	 * 5,200,000 gives "5 M". Values from 1001 to
	 * 1,000,000 get grouping separators, for example 12345 gives "12,345 felts" in an English
	 * locale, while 1000 stays "1000 felts".
	 */
	public static String formatFeltsStringWithNumber(long newNum) {
    	String newText;
        if (newNum == 0) {
            newText = "";
        }
        else if (newNum == 1) {
            newText = String.valueOf(newNum) + " felt";
        }
        else if (newNum > (1000*1000)) {
        	// Integer division truncates, so 1,999,999 shows "1 M".
        	newText = String.valueOf(newNum / (1000*1000)) + " M";
        }
        else if (newNum > 1000) {
        	DecimalFormat dFormat = new DecimalFormat("###,###");
            newText = dFormat.format(newNum) + " felts";
        }
        else {
        	// Covers 2 to 1000, and also negative numbers, which print as given, such as "-5
        	// felts".
        	newText = String.valueOf(newNum) + " felts";
            
        }
        
        return newText;
    }
    
    public static String formatFeltUsersFromMemberInfoDetailsList(List<MemberInfoDetails> memberInfoDetailsList) {
    	String newText;
    	// A null list and an empty list give the same text.
    	if (memberInfoDetailsList == null) {
            newText = "nobody felt it";
        }
        else if (memberInfoDetailsList.size() == 0) {
            newText = "nobody felt it";
        }
        else if (memberInfoDetailsList.size() == 1) {
            newText = memberInfoDetailsList.get(0).getNickName();
        }
        else {
            // Names the last entry and counts the rest, so three members give the third nickname
            // followed by " and 2 other...".
            newText = memberInfoDetailsList.get(memberInfoDetailsList.size()-1).getNickName() + " and " + (memberInfoDetailsList.size()-1) + " other...";
        }
    	return newText;
    }
    
    /**
     * Zero and one get worded phrases; every other value, including negatives, prints as the
     * number followed by " feels".
     */
    public static String formatFeelNumber(long num) {
    	String numberOfFeels;
    	if (num == 0) {
            numberOfFeels = "doesn't have any feels";
        }
        else if (num == 1) {
            numberOfFeels = "One feel";
        }
        else {
            numberOfFeels = String.valueOf(num) + " feels";
        }
    	return numberOfFeels;
    }
    
    /**
     * Compares the timestamp with the current local time using the Date field getters: the same
     * calendar day gives a relative phrase, the previous day gives "Yesterday", and anything else
     * gives an absolute stamp.
     */
    public static String formatDate(DateTimeWithZone dateTime) {
    	String dateString;
    	Date today = new Date();
    	// Date normalizes day 0 into the last day of the previous month, so on the first of a
    	// month this still finds the day before.
    	Date yesterday = new Date(today.getYear(), today.getMonth(), today.getDate() - 1);
    	if (today.getDate() == dateTime.getDate().getDate() && today.getMonth() == dateTime.getDate().getMonth() && today.getYear() == dateTime.getDate().getYear()) {
    		int notiHour = dateTime.getDate().getHours();
    		int notiMinute = dateTime.getDate().getMinutes();
    		int actualHour = today.getHours();
    		int actualMinute = today.getMinutes();
    		// Only the hour and minute fields are compared, so an event at 10:59 read at 11:01
    		// gives "One hour ago", not two minutes.
    		if (notiHour == actualHour) {
    			if(actualMinute == notiMinute) {
    				dateString = "Just now";
    			} else {
    				int minuteDifference = actualMinute - notiMinute;
    				if (minuteDifference == 1) {
    					dateString = "One minute ago";
    				} else {
    					dateString = String.valueOf(minuteDifference) + " minutes ago";
    				}
    			}
    		} else {
    			int hourDifference = actualHour - notiHour;
    			if (hourDifference == 1) {
    				dateString = "One hour ago";
    			} else {
    				dateString = String.valueOf(hourDifference) + " hours ago";
    			}
    		}
    	} else if (yesterday.getDate() == dateTime.getDate().getDate() && yesterday.getMonth() == dateTime.getDate().getMonth() && yesterday.getYear() == dateTime.getDate().getYear()) {
    		dateString = "Yesterday";
    	} else {
    		// Two spaces separate the date from the time, and the time is formatted in the default
    		// time zone.
    		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd  HH:mm");
    		dateString = sdf.format(dateTime.getDate());
    	}
    	return dateString;
    }
    
    private static int getRightGMTOffset() {
        TimeZone currentDateTimeZone = TimeZone.getDefault();
        int myGMT = currentDateTimeZone.getRawOffset() - currentDateTimeZone.getDSTSavings();
        return Math.round(myGMT / 60f / 60f);
    }
	
    /**
     * With no feels it returns at once and ignores the felt count; otherwise it joins both counts,
     * so 3 and 1 give "3 feels, 1 felt", and 0 felts reads "0 felt".
     */
    public static String makeTopViewTextFeelsNumber(long feelsNumber, long feltsNumber) {
    	String feelsNumberString;
    	if (feelsNumber == 0) {
    		feelsNumberString = "Doesn't have any feels";
    		return feelsNumberString;
    	} else if (feelsNumber == 1) {
    		feelsNumberString = "1 feel";
    	} else {
    		feelsNumberString = String.valueOf(feelsNumber) + " feels";
    	}
    	String feltsNumberString;
    	if (feltsNumber == 0) {
    		feltsNumberString = "0 felt";
    	} else if (feltsNumber == 1) {
    		feltsNumberString = "1 felt";
    	} else {
    		feltsNumberString = String.valueOf(feltsNumber) + " felts";
    	}
    	feelsNumberString += ", " + feltsNumberString;
    	return feelsNumberString;
    }
}
