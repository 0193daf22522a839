/*
 * Paged response that lists members as MemberInfoDetails. The JSON property is feltitMembers,
 * taken from the getter and setter names, rather than members as in the follower and followed
 * responses.
 */
package com.norlefen.feelit.communication.responses;

import com.norlefen.feelit.communication.objects.MemberInfoDetails;

import java.util.List;

import org.codehaus.jackson.annotate.JsonTypeInfo;

@JsonTypeInfo(
        include = JsonTypeInfo.As.PROPERTY,
        property = "_type", use = JsonTypeInfo.Id.NAME)
public class GetFeltitUsersResponse extends PagedServiceResponse {
	private List<MemberInfoDetails> feltitMembers;

	public List<MemberInfoDetails> getFeltitMembers() {
		return feltitMembers;
	}

	public void setFeltitMembers(List<MemberInfoDetails> feltitMembers) {
		this.feltitMembers = feltitMembers;
	}
}
