/*
 * Paged request that adds one numeric feel id to what PagedServiceRequest holds.
 */
package com.norlefen.feelit.communication.requests;

import org.codehaus.jackson.annotate.JsonTypeInfo;

@JsonTypeInfo(include = JsonTypeInfo.As.PROPERTY, property = "_type", use = JsonTypeInfo.Id.NAME)
public class GetFeltitUsersRequest extends PagedServiceRequest {

	private long feelID;

	public long getFeelID() {
		return feelID;
	}

	public void setFeelID(long feelID) {
		this.feelID = feelID;
	}
}
