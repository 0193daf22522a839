/*
 * Request for the comments of one feel, identified by a numeric feel id on top of what
 * ServiceRequest holds.
 */
package com.norlefen.feelit.communication.requests;

import org.codehaus.jackson.annotate.JsonTypeInfo;

@JsonTypeInfo(include = JsonTypeInfo.As.PROPERTY, property = "_type", use = JsonTypeInfo.Id.NAME)
public class GetFeelCommentsRequest extends ServiceRequest {

	private long feelID;

	public long getFeelID() {
		return feelID;
	}

	public void setFeelID(long feelID) {
		this.feelID = feelID;
	}
	
}
