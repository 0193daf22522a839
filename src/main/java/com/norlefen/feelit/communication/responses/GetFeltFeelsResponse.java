/*
 * Paged response that lists FeelDetails. Its JSON differs from the other feel-list responses only
 * in the "_type" value, since each of them names the list property feels.
 */
package com.norlefen.feelit.communication.responses;

import com.norlefen.feelit.communication.objects.FeelDetails;

import java.util.List;

import org.codehaus.jackson.annotate.JsonTypeInfo;

@JsonTypeInfo(
        include = JsonTypeInfo.As.PROPERTY,
        property = "_type", use = JsonTypeInfo.Id.NAME)
public class GetFeltFeelsResponse extends PagedServiceResponse {
	private List<FeelDetails> feels;

	public List<FeelDetails> getFeels() {
		return feels;
	}

	public void setFeels(List<FeelDetails> feels) {
		this.feels = feels;
	}
}
