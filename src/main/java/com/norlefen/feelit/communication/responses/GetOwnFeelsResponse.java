/*
 * Paged reply listing OwnFeelDetails entries; totalCount comes from PagedServiceResponse, and the
 * "_type" property names this class in JSON.
 */
package com.norlefen.feelit.communication.responses;

import com.norlefen.feelit.communication.objects.OwnFeelDetails;

import java.util.List;

import org.codehaus.jackson.annotate.JsonTypeInfo;

@JsonTypeInfo(include = JsonTypeInfo.As.PROPERTY, property = "_type", use = JsonTypeInfo.Id.NAME)
public class GetOwnFeelsResponse extends PagedServiceResponse {
    /**
     * Null if the JSON carries no "feels" property; the getter hands back this same list.
     */
    private List<OwnFeelDetails> feels;

    public List<OwnFeelDetails> getFeels() {
        return feels;
    }

    public void setFeels(List<OwnFeelDetails> feels) {
        this.feels = feels;
    }
}
