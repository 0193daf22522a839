/*
 * Adds to ServiceRequest the userID of the member asked about, a string sent in a _type-tagged
 * JSON object.
 */
package com.norlefen.feelit.communication.requests;

import org.codehaus.jackson.annotate.JsonTypeInfo;

@JsonTypeInfo(include = JsonTypeInfo.As.PROPERTY, property = "_type", use = JsonTypeInfo.Id.NAME)
public class GetMemberDetailsRequest extends ServiceRequest {

	private String userID;

	public String getUserID() {
		return userID;
	}
	public void setUserID(String userID) {
		this.userID = userID;
	}
}
