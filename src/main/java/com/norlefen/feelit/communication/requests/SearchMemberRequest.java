/*
 * Paged request that holds a nickname fragment. The paging fields come from the parent class, and
 * this class adds only the fragment string.
 */
package com.norlefen.feelit.communication.requests;

import org.codehaus.jackson.annotate.JsonTypeInfo;

@JsonTypeInfo(
        include = JsonTypeInfo.As.PROPERTY,
        property = "_type", use = JsonTypeInfo.Id.NAME)
public class SearchMemberRequest extends PagedServiceRequest {
	protected String nickNamePart;

	public String getNickNamePart() {
		return nickNamePart;
	}

	public void setNickNamePart(String nickNamePart) {
		this.nickNamePart = nickNamePart;
	}
}
