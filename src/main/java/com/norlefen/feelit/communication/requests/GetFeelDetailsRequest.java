/*
 * Request for the details of one feel, carrying only its numeric id beyond what ServiceRequest
 * holds.
 */
package com.norlefen.feelit.communication.requests;

import org.codehaus.jackson.annotate.JsonTypeInfo;

@JsonTypeInfo(include = JsonTypeInfo.As.PROPERTY, property = "_type", use = JsonTypeInfo.Id.NAME)
public class GetFeelDetailsRequest extends ServiceRequest {

	private long feelID;

	public long getFeelID() {
		return feelID;
	}

	public void setFeelID(long feelID) {
		this.feelID = feelID;
	}
	
}
