/*
 * Paged response that carries a list of FeelDetails. The paging fields live in the parent class,
 * and the list is null when the JSON leaves it out.
 */
package com.norlefen.feelit.communication.responses;

import com.norlefen.feelit.communication.objects.FeelDetails;

import java.util.List;

import org.codehaus.jackson.annotate.JsonTypeInfo;

@JsonTypeInfo(
        include = JsonTypeInfo.As.PROPERTY,
        property = "_type", use = JsonTypeInfo.Id.NAME)
public class ExploreResponse extends PagedServiceResponse {
	private List<FeelDetails> feels;

	public List<FeelDetails> getFeels() {
		return feels;
	}

	public void setFeels(List<FeelDetails> feels) {
		this.feels = feels;
	}
}
