/*
 * Paged response that carries a list of FeelDetails. It has the same shape as the toplist and
 * explore responses and differs only in its "_type" name.
 */
package com.norlefen.feelit.communication.responses;

import com.norlefen.feelit.communication.objects.FeelDetails;

import java.util.List;

import org.codehaus.jackson.annotate.JsonTypeInfo;

@JsonTypeInfo(
        include = JsonTypeInfo.As.PROPERTY,
        property = "_type", use = JsonTypeInfo.Id.NAME)
public class GetFeelsResponse extends PagedServiceResponse {
	protected List<FeelDetails> feels;

	public List<FeelDetails> getFeels() {
		return feels;
	}

	public void setFeels(List<FeelDetails> feels) {
		this.feels = feels;
	}
}
