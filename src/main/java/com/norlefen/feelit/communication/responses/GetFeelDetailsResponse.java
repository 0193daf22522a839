/*
 * Response that wraps a single FeelDetails object rather than a list. It extends the plain base
 * response, so it carries no paging fields.
 */
package com.norlefen.feelit.communication.responses;

import com.norlefen.feelit.communication.objects.FeelDetails;

import org.codehaus.jackson.annotate.JsonTypeInfo;

@JsonTypeInfo(
        include = JsonTypeInfo.As.PROPERTY,
        property = "_type", use = JsonTypeInfo.Id.NAME)
public class GetFeelDetailsResponse extends ServiceResponse {
	private FeelDetails feelDetails;

	public FeelDetails getFeelDetails() {
		return feelDetails;
	}

	public void setFeelDetails(FeelDetails feelDetails) {
		this.feelDetails = feelDetails;
	}
}
