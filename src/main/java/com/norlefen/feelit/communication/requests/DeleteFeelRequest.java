/*
 * Request bean that names the feel to delete by its numeric id, added to what ServiceRequest
 * holds.
 */
package com.norlefen.feelit.communication.requests;

import org.codehaus.jackson.annotate.JsonTypeInfo;

@JsonTypeInfo(include = JsonTypeInfo.As.PROPERTY, property = "_type", use = JsonTypeInfo.Id.NAME)
public class DeleteFeelRequest extends ServiceRequest {

	private long feelID;

	public long getFeelID() {
		return feelID;
	}

	public void setFeelID(long feelID) {
		this.feelID = feelID;
	}
}
