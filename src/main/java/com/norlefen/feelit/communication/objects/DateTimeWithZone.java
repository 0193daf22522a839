/*
 * Holds a Date and an int offset in hours through plain accessors. Jackson reads and writes it as
 * a JSON object tagged with a _type property naming the type.
 */
package com.norlefen.feelit.communication.objects;

import java.util.Date;

import org.codehaus.jackson.annotate.JsonTypeInfo;

/**
 * A local date and time with its offset from UTC in whole hours.
 */
@JsonTypeInfo(include = JsonTypeInfo.As.PROPERTY, property = "_type", use = JsonTypeInfo.Id.NAME)
public class DateTimeWithZone {

	private Date date;
	/**
	 * A primitive int, so a JSON object without zone reads as an offset of 0.
	 */
	private int zone;

	public Date getDate() {
		return date;
	}
	public void setDate(Date date) {
		this.date = date;
	}
	public int getZone() {
		return zone;
	}
	public void setZone(int zone) {
		this.zone = zone;
	}
}
