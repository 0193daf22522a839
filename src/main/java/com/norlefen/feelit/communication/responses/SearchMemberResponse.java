/*
 * Paged member search reply: a list of MemberInfoDetails plus the inherited totalCount, named in
 * JSON by the "_type" property.
 */
package com.norlefen.feelit.communication.responses;

import com.norlefen.feelit.communication.objects.MemberInfoDetails;

import java.util.List;

import org.codehaus.jackson.annotate.JsonTypeInfo;

@JsonTypeInfo(include = JsonTypeInfo.As.PROPERTY, property = "_type", use = JsonTypeInfo.Id.NAME)
public class SearchMemberResponse extends PagedServiceResponse {
    /**
     * The getter returns this same list object, so edits by callers change the response.
     */
    private List<MemberInfoDetails> members;

    public List<MemberInfoDetails> getMembers() {
        return members;
    }

    public void setMembers(List<MemberInfoDetails> members) {
        this.members = members;
    }
}
