/*
 * Paged request bean for exploring feels. It adds to PagedServiceRequest a zoned timestamp, a
 * plain GPSPosition without details, and a filter key string.
 */
package com.norlefen.feelit.communication.requests;

import com.norlefen.feelit.communication.objects.DateTimeWithZone;
import com.norlefen.feelit.communication.objects.GPSPosition;

import org.codehaus.jackson.annotate.JsonTypeInfo;

@JsonTypeInfo(include = JsonTypeInfo.As.PROPERTY, property = "_type", use = JsonTypeInfo.Id.NAME)
public class ExploreRequest extends PagedServiceRequest {

	private DateTimeWithZone timestamp;
	private GPSPosition position;
	/**
	 * Held as a String; GetFeelsToplistRequest carries a filterKey of the same type.
	 */
	private String filterKey;
	
	public String getFilterKey() {
		return filterKey;
	}
	public void setFilterKey(String filterKey) {
		this.filterKey = filterKey;
	}
	public GPSPosition getPosition() {
		return position;
	}
	public void setPosition(GPSPosition position) {
		this.position = position;
	}
	public DateTimeWithZone getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(DateTimeWithZone timestamp) {
		this.timestamp = timestamp;
	}

}
