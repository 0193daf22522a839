/*
 * Reply carrying one member's MemberInfoDetails, written and read by Jackson with the "_type"
 * property set to this class name.
 */
package com.norlefen.feelit.communication.responses;

import com.norlefen.feelit.communication.objects.MemberInfoDetails;

import org.codehaus.jackson.annotate.JsonTypeInfo;

@JsonTypeInfo(include = JsonTypeInfo.As.PROPERTY, property = "_type", use = JsonTypeInfo.Id.NAME)
public class GetMemberInfoResponse extends ServiceResponse {
    /**
     * Bound to the JSON property "memberInfo" through the getter and setter pair.
     */
    private MemberInfoDetails memberInfo;

    public MemberInfoDetails getMemberInfo() {
        return memberInfo;
    }

    /**
     * Null when absent.
     */
    public void setMemberInfo(MemberInfoDetails memberInfo) {
        this.memberInfo = memberInfo;
    }
}
