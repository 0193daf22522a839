/*
 * Request that names the followed member by a string ID, where the feel requests use a long. The
 * ID is null when the JSON leaves it out.
 */
package com.norlefen.feelit.communication.requests;

import org.codehaus.jackson.annotate.JsonTypeInfo;

@JsonTypeInfo(
        include = JsonTypeInfo.As.PROPERTY,
        property = "_type", use = JsonTypeInfo.Id.NAME)
public class UnFollowMemberRequest extends ServiceRequest {

	protected String followedID;

	public String getFollowedID() {
		return followedID;
	}

	public void setFollowedID(String followedID) {
		this.followedID = followedID;
	}
}
