/*
 * Paged request for feels tied to one user, who is identified by a protected String user id.
 */
package com.norlefen.feelit.communication.requests;

import org.codehaus.jackson.annotate.JsonTypeInfo;

@JsonTypeInfo(include = JsonTypeInfo.As.PROPERTY, property = "_type", use = JsonTypeInfo.Id.NAME)
public class GetFeelsRequest extends PagedServiceRequest {

	protected String userID;

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}
}
