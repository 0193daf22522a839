/*
 * Answer carrying a UserDetails under userDetails on top of ServiceResponse; only the property
 * name differs from memberDetails in GetMemberDetailsResponse.
 */
package com.norlefen.feelit.communication.responses;

import com.norlefen.feelit.communication.objects.UserDetails;

import org.codehaus.jackson.annotate.JsonTypeInfo;

@JsonTypeInfo(include = JsonTypeInfo.As.PROPERTY, property = "_type", use = JsonTypeInfo.Id.NAME)
public class GetUserDetailsResponse extends ServiceResponse {

	private UserDetails userDetails;

	public UserDetails getUserDetails() {
		return userDetails;
	}
	public void setUserDetails(UserDetails userDetails) {
		this.userDetails = userDetails;
	}
}
