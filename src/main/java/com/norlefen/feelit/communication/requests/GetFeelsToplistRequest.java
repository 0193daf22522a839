/*
 * Paged request for the feels toplist that adds a filter key string to what PagedServiceRequest
 * holds.
 */
package com.norlefen.feelit.communication.requests;

import org.codehaus.jackson.annotate.JsonTypeInfo;

@JsonTypeInfo(include = JsonTypeInfo.As.PROPERTY, property = "_type", use = JsonTypeInfo.Id.NAME)
public class GetFeelsToplistRequest extends PagedServiceRequest {

	private String filterKey;

	public String getFilterKey() {
		return filterKey;
	}

	public void setFilterKey(String filterKey) {
		this.filterKey = filterKey;
	}
}
