/*
 * Request bean for adding a comment to a feel. On top of what ServiceRequest holds, it carries the
 * numeric feel id, the comment text and a zoned timestamp, and Jackson tags it by name in "_type".
 */
package com.norlefen.feelit.communication.requests;

import com.norlefen.feelit.communication.objects.DateTimeWithZone;

import org.codehaus.jackson.annotate.JsonTypeInfo;

@JsonTypeInfo(include = JsonTypeInfo.As.PROPERTY, property = "_type", use = JsonTypeInfo.Id.NAME)
public class AddFeelCommentRequest extends ServiceRequest {

	private long feelID;
	private String comment;
	private DateTimeWithZone timestamp;

	public long getFeelID() {
		return feelID;
	}

	public void setFeelID(long feelID) {
		this.feelID = feelID;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public DateTimeWithZone getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(DateTimeWithZone timestamp) {
		this.timestamp = timestamp;
	}
}
