/*
 * Unfollow reply carrying two follow counts as ints alongside the inherited fields, tagged by
 * "_type" for Jackson.
 */
package com.norlefen.feelit.communication.responses;

import org.codehaus.jackson.annotate.JsonTypeInfo;

@JsonTypeInfo(include = JsonTypeInfo.As.PROPERTY, property = "_type", use = JsonTypeInfo.Id.NAME)
public class UnFollowMemberResponse extends ServiceResponse {
    /**
     * Both counts are plain ints that stay 0 when the JSON omits them, so an absent count cannot
     * be told from zero.
     */
    private int ownFollowedNumber;
    private int memberNewFollowedNumber;

    public int getOwnFollowedNumber() {
        return ownFollowedNumber;
    }

    public void setOwnFollowedNumber(int ownFollowedNumber) {
        this.ownFollowedNumber = ownFollowedNumber;
    }

    public int getMemberNewFollowedNumber() {
        return memberNewFollowedNumber;
    }

    public void setMemberNewFollowedNumber(int memberNewFollowedNumber) {
        this.memberNewFollowedNumber = memberNewFollowedNumber;
    }
}
