/*
 * Paged response that lists MemberInfoDetails. Its fields match the followed-members response
 * exactly, so the "_type" value is the only thing that sets the two apart in the JSON.
 */
package com.norlefen.feelit.communication.responses;

import com.norlefen.feelit.communication.objects.MemberInfoDetails;

import java.util.List;

import org.codehaus.jackson.annotate.JsonTypeInfo;

@JsonTypeInfo(
        include = JsonTypeInfo.As.PROPERTY,
        property = "_type", use = JsonTypeInfo.Id.NAME)
public class GetFollowerMembersResponse extends PagedServiceResponse {
	protected List<MemberInfoDetails> members;
	

	public List<MemberInfoDetails> getMembers() {
		return members;
	}

	public void setMembers(List<MemberInfoDetails> members) {
		this.members = members;
	}
	
}
