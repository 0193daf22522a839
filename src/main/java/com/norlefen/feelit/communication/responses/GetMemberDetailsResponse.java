/*
 * Answer carrying one member's details as a UserDetails on top of ServiceResponse; it is the same
 * bean type that GetUserDetailsResponse uses under another property name.
 */
package com.norlefen.feelit.communication.responses;

import com.norlefen.feelit.communication.objects.UserDetails;

import org.codehaus.jackson.annotate.JsonTypeInfo;

@JsonTypeInfo(include = JsonTypeInfo.As.PROPERTY, property = "_type", use = JsonTypeInfo.Id.NAME)
public class GetMemberDetailsResponse extends ServiceResponse {

	private UserDetails memberDetails;

	public UserDetails getMemberDetails() {
		return memberDetails;
	}
	public void setMemberDetails(UserDetails memberDetails) {
		this.memberDetails = memberDetails;
	}
}
