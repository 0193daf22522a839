/*
 * Paged response that lists MemberInfoDetails under the property members. It has the same fields
 * as the follower response, so only the "_type" value written by its annotation tells the two
 * apart.
 */
package com.norlefen.feelit.communication.responses;

import com.norlefen.feelit.communication.objects.MemberInfoDetails;

import java.util.List;

import org.codehaus.jackson.annotate.JsonTypeInfo;

@JsonTypeInfo(
        include = JsonTypeInfo.As.PROPERTY,
        property = "_type", use = JsonTypeInfo.Id.NAME)
public class GetFollowedMembersResponse extends PagedServiceResponse {
	protected List<MemberInfoDetails> members;

	public List<MemberInfoDetails> getMembers() {
		return members;
	}

	public void setMembers(List<MemberInfoDetails> members) {
		this.members = members;
	}
	
}
